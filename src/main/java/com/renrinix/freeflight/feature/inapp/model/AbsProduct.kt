/*
 * Describes a product's paged presentation: page count, per-page video URLs, image, title and
 * content resources, plus a note resource and optional link.
 */
package com.renrinix.freeflight.feature.inapp.model

import com.renrinix.freeflight.util.InAppProduct

abstract class AbsProduct {

    abstract val inAppProduct : InAppProduct

    abstract val pageCount: Int

    abstract val videosUrl: List<String?>

    abstract val imagesId: List<Int>

    abstract val titlesId: List<Int>

    abstract val contentsId: List<Int>

    abstract val noteId: Int

    abstract val linkUrl: String?
}
