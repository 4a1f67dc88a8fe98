/* Stand-in for the drone SDK: a read-only value that may be unavailable. */
package com.renrinix.drone.groundsdk.internal;

public class Opt<T> {
    private final T value;

    public Opt(T value) { this.value = value; }

    public boolean isAvailable() { return value != null; }

    public T getValue() { return value; }
}
