package com.renrinix.drone.sdkcore.function;

/**
 * Functional interface with one abstract method, so lambdas and method references fit.
 */
public interface Supplier<R> {

    /**
     * Method which takes no parameter, and returns a result.
     *
     * @return the result
     */
    R get();

}
