/* Stand-in for the Facebook SDK. */
package com.facebook;

public final class FacebookSdk {

    /** Request codes the SDK uses for its own screens. */
    static final int REQUEST_CODE_OFFSET = 0xface;
    static final int REQUEST_CODE_COUNT = 100;

    private FacebookSdk() {
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + REQUEST_CODE_COUNT;
    }
}
