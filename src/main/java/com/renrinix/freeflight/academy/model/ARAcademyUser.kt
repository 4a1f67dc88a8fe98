/*
 * Holds a user's email and username, both defaulting to empty strings, each tied to its serialized
 * key through @SerializedName.
 */
package com.renrinix.freeflight.academy.model

import com.google.gson.annotations.SerializedName

data class ARAcademyUser(
        @SerializedName(EMAIL_KEY)
        var email: String = "",

        @SerializedName(USERNAME_KEY)
        var username: String = ""){

    companion object {
        private const val EMAIL_KEY = "email"
        private const val USERNAME_KEY = "username"
    }

}
