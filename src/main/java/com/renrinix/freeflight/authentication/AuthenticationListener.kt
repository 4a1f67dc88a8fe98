/*
 * Callback that receives an authentication outcome flag together with the matching UserResponse.
 */
package com.renrinix.freeflight.authentication

import com.renrinix.freeflight.authentication.model.UserResponse

interface AuthenticationListener {

    fun onAuthenticationSucceed(isSuccess: Boolean, userResponse: UserResponse)

}
