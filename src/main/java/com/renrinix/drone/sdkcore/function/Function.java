package com.renrinix.drone.sdkcore.function;

public interface Function<T, R> {

    /**
     * Method which takes one parameter and returns a result.
     *
     * @param value the parameter
     *
     * @return the result
     */
    R apply(T value);

    /**
     * Method which takes one parameter and returns a result, identical to the parameter.
     *
     * @param value the parameter
     *
     * @return the parameter
     */
    @SuppressWarnings("unchecked")
    static <R, T extends R> R identity(T value) {
        // The cast always succeeds because T is bounded by R; it only widens the static type.
        return (R) value;
    }

}
