/*
 * Holds the top-level Skyward user response, which Gson fills from the JSON keys content and
 * included.
 */
package com.renrinix.freeflight.feature.externalservices.skyward.client.user

import com.google.gson.annotations.SerializedName

class SkywardUserResponse(
    @SerializedName(PERSON_INCLUDED_KEY)
    var included: Included,
    @SerializedName(PERSON_CONTENT_KEY)
    var content: Content
) {

    companion object {

        private const val PERSON_CONTENT_KEY = "content"
        private const val PERSON_INCLUDED_KEY = "included"

    }

}
