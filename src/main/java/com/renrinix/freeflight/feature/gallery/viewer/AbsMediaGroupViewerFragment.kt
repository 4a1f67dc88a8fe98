/*
 * Base fragment for screens that show a group of media resources and open a clicked resource in
 * GalleryViewerActivity. Subclasses fill `resources` and set up `mediaGroupController`, whose
 * listener callbacks arrive here. When the fragment is attached, it picks up a deletion listener
 * from its host. Requests to download resources are accepted and ignored.
 */
package com.renrinix.freeflight.feature.gallery.viewer

import android.content.Context
import android.view.ViewGroup

import butterknife.BindView
import butterknife.OnClick

import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.freeflight.R
import com.renrinix.freeflight.feature.gallery.MediaDeletionListener
import com.renrinix.freeflight.feature.gallery.viewer.controller.MediaResourceGroupController

abstract class AbsMediaGroupViewerFragment : AbsViewerFragment(), MediaResourceGroupController.MediaResourceGroupListener {

    @BindView(R.id.media_group_root_view)
    protected lateinit var rootView: ViewGroup

    private var deletionListener: MediaDeletionListener? = null

    // Getter renamed so it does not clash with Fragment.getResources()
    @get:JvmName("getResources_2")
    protected var resources: List<MediaItem.Resource> = emptyList()

    protected lateinit var mediaGroupController: MediaResourceGroupController

    override fun getLayoutResId() = R.layout.fragment_media_group_viewer

    protected fun getDeletionListener(): MediaDeletionListener? = deletionListener

    protected fun setDeletionListener(listener: MediaDeletionListener?) {
        deletionListener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is used when there is one, and the activity only when there is none.
        // If the chosen host does not implement MediaDeletionListener, the safe cast leaves the
        // listener null.
        deletionListener = (parentFragment ?: activity) as? MediaDeletionListener
    }

    @OnClick(R.id.media_group_button_back)
    fun onBackPressed() {
        activity?.onBackPressed()
    }

    override fun onDownloadResources(resources: Set<MediaItem.Resource>) {}

    override fun onResourceClicked(resource: MediaItem.Resource) {
        // indexOf compares by equals and returns the first match within `resources`.
        val resourceIndex = resources.indexOf(resource)

        // No activity is started while the fragment is detached and `context` is null.
        context?.let { context ->
            startActivity(GalleryViewerActivity.newIntent(context, resourceIndex, resources))
        }
    }
}
