/*
 * Unchecked exception for panorama generation failures, optionally wrapping the causing exception.
 */
package com.renrinix.freeflight.feature.gallery.panorama.util

class GenerationException : RuntimeException {

    constructor(message: String, ex: Exception) : super(message, ex)

    constructor(message: String) : super(message)

    constructor(ex: Exception) : super(ex)
}
