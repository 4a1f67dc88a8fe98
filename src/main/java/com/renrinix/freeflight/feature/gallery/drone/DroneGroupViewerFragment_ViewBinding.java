/*
 * Adds the download bar to the base viewer binding. The superclass binds its own views first, then
 * this class fills the fragment's downloadBar, and unbind clears that field before passing on to
 * the base unbind.
 */
package com.renrinix.freeflight.feature.gallery.drone;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.gallery.viewer.AbsMediaGroupViewerFragment_ViewBinding;

public final class DroneGroupViewerFragment_ViewBinding extends AbsMediaGroupViewerFragment_ViewBinding {
    private DroneGroupViewerFragment target;

    public DroneGroupViewerFragment_ViewBinding(DroneGroupViewerFragment target, View source) {
        super(target, source);

        this.target = target;

        target.downloadBar = Utils.findRequiredViewAsType(source, R.id.media_download_bar, "field 'downloadBar'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        DroneGroupViewerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.downloadBar = null;

        // Called last and after this class's own guard, so a second unbind throws here before the
        // base class is reached.
        super.unbind();
    }
}
