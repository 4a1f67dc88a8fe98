package com.renrinix.freeflight.libiproc;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {
        // hide constructor
    }

    public static final class string {
        private string() {
            // hide constructor
        }

        public static final int arsdk_debug_usb_bridge_address = 2131886228;
    }

    public static final class integer {
        private integer() {
            // hide constructor
        }

        public static final int arsdk_debug_usb_bridge_port = 2131427331;
    }
}
