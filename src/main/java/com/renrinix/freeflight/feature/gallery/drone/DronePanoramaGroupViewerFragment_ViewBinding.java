/*
 * The panorama counterpart of the group viewer binding. The panorama base binding runs first, then
 * the view with id media_download_bar is stored in the fragment as a ViewGroup, and unbind clears
 * it before calling the base unbind.
 */
package com.renrinix.freeflight.feature.gallery.drone;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.gallery.viewer.AbsPanoramaGroupViewerFragment_ViewBinding;

public final class DronePanoramaGroupViewerFragment_ViewBinding extends AbsPanoramaGroupViewerFragment_ViewBinding {
    private DronePanoramaGroupViewerFragment target;

    public DronePanoramaGroupViewerFragment_ViewBinding(DronePanoramaGroupViewerFragment target, View source) {
        super(target, source);

        this.target = target;

        target.downloadBar = Utils.findRequiredViewAsType(source, R.id.media_download_bar, "field 'downloadBar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        DronePanoramaGroupViewerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind call hit the guard above and throw.
        this.target = null;

        target.downloadBar = null;

        super.unbind();
    }
}
