package com.renrinix.freeflight.libphotopano;

public final class R {

    private R() {
    }

    /**
     * Identifiers for integer typed resources.
     */
    public static final class integer {

        private integer() {
        }

        @SuppressWarnings("PMD.ShortVariable")
        public static final int arsdk_debug_usb_bridge_port = 2131427331;
    }

    /**
     * Identifiers for string typed resources.
     */
    public static final class string {

        private string() {
        }

        @SuppressWarnings("PMD.ShortVariable")
        public static final int arsdk_debug_usb_bridge_address = 2131886228;
    }
}
