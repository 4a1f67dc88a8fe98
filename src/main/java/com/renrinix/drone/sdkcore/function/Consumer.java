package com.renrinix.drone.sdkcore.function;

public interface Consumer<T> {

    /**
     * Method which takes one parameter and returns nothing.
     *
     * @param value the parameter
     */
    void accept(T value);

    /**
     * Null object pattern for consumer.
     * Use it to avoid null assumptions
     *
     * @return nop consumer
     */
    static <T> Consumer<T> nop() {
        // Builds a new no-op lambda on each call; the value, null included, is ignored.
        return value -> {
        };
    }

}
