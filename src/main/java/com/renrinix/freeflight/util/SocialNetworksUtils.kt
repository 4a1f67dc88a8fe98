/*
 * Turns YouTube page links into thumbnail image URLs and returns any other string unchanged.
 */
package com.renrinix.freeflight.util

class SocialNetworksUtils {

    companion object {

        /** Returns the YouTube thumbnail URL for a video link, or [url] itself otherwise. */
        @JvmStatic
        fun getThumbnailUrl(url: String): String = when {
            url.startsWith("http://www.youtube.com")
                    || url.startsWith("https://www.youtube.com")
                    || url.startsWith("http://youtu.be")
                    || url.startsWith("https://youtu.be") -> {
                // Everything after the first "?v=" becomes the video id, e.g. "…/watch?v=abc"
                // gives ".../vi/abc/0.jpg"; a link without "?v=" is returned as is.
                url.indexOf("?v=").takeIf { it != -1 }?.let {
                    val substring = url.substring(it + 3, url.length)
                    "http://img.youtube.com/vi/$substring/0.jpg"
                } ?: url
            }
            else -> url
        }
    }
}
