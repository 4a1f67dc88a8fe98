/*
 * Wires a DroneGalleryFragment to its layout. The constructor finds the radio group, the root
 * container and the download bar in the source view and stores them in the fragment's fields. It
 * also attaches a click handler to the back button. unbind reverses this by nulling those fields
 * and detaching the listener, and calling it a second time throws.
 */
package com.renrinix.freeflight.feature.gallery.drone;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.DoubleChoiceRadioGroup;

public final class DroneGalleryFragment_ViewBinding implements Unbinder {
    private DroneGalleryFragment target;

    /**
     * Kept so unbind can clear the back button's listener, since the fragment itself holds no
     * field for that view.
     */
    private View view7f0a025a;

    public DroneGalleryFragment_ViewBinding(final DroneGalleryFragment target, View source) {
        this.target = target;

        View view;
        target.switchType = Utils.findRequiredViewAsType(source, R.id.drone_memory_switch_type, "field 'switchType'", DoubleChoiceRadioGroup.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.drone_memory_fragment_root, "field 'rootView'", ViewGroup.class);
        target.downloadBar = Utils.findRequiredViewAsType(source, R.id.drone_memory_download_bar, "field 'downloadBar'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.drone_memory_button_back, "method 'onBackButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        view7f0a025a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBackButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
    }

    @Override
    public void unbind() {
        DroneGalleryFragment target = this.target;
        // A null target means unbind already ran, so a repeated call fails loudly rather than
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.switchType = null;
        target.rootView = null;
        target.downloadBar = null;

        view7f0a025a.setOnClickListener(null);
        view7f0a025a = null;
    }
}
