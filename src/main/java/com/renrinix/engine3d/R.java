package com.renrinix.engine3d;

/**
 * This class provides access to Android resources.
 */
public final class R {

    @SuppressWarnings("unused")
    private R() {
    }

    /**
     * Resources related to raw.
     */
    public static final class raw {

        private raw() {
        }

        public static final int texture_fragment_shader = 2131820561;
        public static final int texture_vertex_shader = 2131820562;
    }
}
