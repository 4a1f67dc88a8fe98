/* Stand-in for the mission-file library: the error its generator and parser raise. */
package com.renrinix.arsdk.armavlink;

public class ARMavlinkException extends Exception {

    public ARMavlinkException(String message) {
        super(message);
    }

    public ARMavlinkException(String message, Throwable cause) {
        super(message, cause);
    }
}
