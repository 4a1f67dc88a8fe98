package com.renrinix.freeflight.myparrot.model

import com.google.gson.annotations.SerializedName

/**
 * Model for User
 */
data class User(@SerializedName("email") val userEmail: String = "",
                @SerializedName("username") val userUsername: String = "")
