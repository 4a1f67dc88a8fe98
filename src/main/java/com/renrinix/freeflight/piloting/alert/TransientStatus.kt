package com.renrinix.freeflight.piloting.alert

/**
 * Utility class to monitor any error status.
 *
 * @param <T> error type
 */
interface TransientStatus<T> {

    /**
     * Current running errors.
     */
    val errors: MutableSet<T>

    /**
     * Adds a new error.
     *
     * @param errorState error state
     */
    fun addError(errorState: T) {
        // Adding an error already present leaves the set unchanged. The add result is ignored.
        errors.add(errorState)
    }

    /**
     * Clears current errors.
     */
    fun clearErrors() = errors.clear()

    /**
     * Returns error test.
     *
     * @param errorState error state
     *
     * @return `true` wether error state is running
     */
    fun hasError(errorState: T) = errors.contains(errorState)
}
