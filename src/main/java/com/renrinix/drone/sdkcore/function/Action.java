package com.renrinix.drone.sdkcore.function;

/**
 * Functional interface with one abstract method, so a lambda can implement it.
 */
public interface Action {

    /**
     * NOP Action.
     */
    Action NOP = new Action() {

        @Override
        public void execute() {
        }

    };

    /**
     * Method which takes no parameter and returns nothing.
     */
    void execute();

}
