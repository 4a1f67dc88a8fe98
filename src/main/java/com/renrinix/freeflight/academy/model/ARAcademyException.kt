/*
 * Exception that carries an ARAcademyError code, possibly null, and no message.
 */
package com.renrinix.freeflight.academy.model

import com.renrinix.freeflight.academy.ARAcademyError

data class ARAcademyException(var error: ARAcademyError?) : Exception()
