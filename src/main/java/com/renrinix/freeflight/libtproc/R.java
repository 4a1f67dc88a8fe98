package com.renrinix.freeflight.libtproc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class integer {

        private integer() {}

        public static final int arsdk_debug_usb_bridge_port = 2131427331;

    }
    public static final class string {

        private string() {}

        public static final int arsdk_debug_usb_bridge_address = 2131886228;

    }
}
