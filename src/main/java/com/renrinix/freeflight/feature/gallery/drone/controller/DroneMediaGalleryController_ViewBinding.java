/*
 * Binds a DroneMediaGalleryController to its layout. The media list, the loader, the bottom bar
 * and the four message panels (not recognized, empty, card locked, busy) are stored in the
 * controller's fields. Two buttons get click handlers that call into the controller: the select
 * button is both stored and given a listener, while the unlock button only gets a listener. unbind
 * nulls every field and detaches both listeners, and it fails if called twice.
 */
package com.renrinix.freeflight.feature.gallery.drone.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.recyclerview.RecyclerViewEmptySupport;

public final class DroneMediaGalleryController_ViewBinding implements Unbinder {
    private DroneMediaGalleryController target;

    /**
     * These are the views whose listeners unbind must detach: view7f0a0274 holds the select button
     * and view7f0a027a the unlock button.
     */
    private View view7f0a0274;
    private View view7f0a027a;

    public DroneMediaGalleryController_ViewBinding(final DroneMediaGalleryController target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the click binding, and findRequiredView throws
        // IllegalStateException with this description if the id is absent from the layout.
        view = Utils.findRequiredView(source, R.id.drone_memory_select_btn, "field 'selectBtn' and method 'switchSelectMode$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        // castView then checks that the same view is a Button and fails with the field description
        // if it is not.
        target.selectBtn = Utils.castView(view, R.id.drone_memory_select_btn, "field 'selectBtn'", Button.class);
        view7f0a0274 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.switchSelectMode$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        target.messageViewNotRecognized = Utils.findRequiredViewAsType(source, R.id.drone_memory_message_not_recognized, "field 'messageViewNotRecognized'", ViewGroup.class);
        target.messageViewEmpty = Utils.findRequiredViewAsType(source, R.id.drone_memory_message_empty, "field 'messageViewEmpty'", ViewGroup.class);
        target.cardLockView = Utils.findRequiredViewAsType(source, R.id.drone_memory_sd_card_locked, "field 'cardLockView'", ViewGroup.class);
        target.sdBusyView = Utils.findRequiredViewAsType(source, R.id.drone_memory_busy_message, "field 'sdBusyView'", ViewGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.drone_memory_media_list, "field 'recyclerView'", RecyclerViewEmptySupport.class);
        // Stored as a plain View, so no type check is made for the loader.
        target.loaderView = Utils.findRequiredView(source, R.id.drone_memory_loader_progress_bar, "field 'loaderView'");
        target.bottomBar = Utils.findRequiredViewAsType(source, R.id.drone_memory_bottom_bar, "field 'bottomBar'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.drone_memory_unlock_button, "method 'unlockSdCard$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        view7f0a027a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.unlockSdCard$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
    }

    @Override
    public void unbind() {
        DroneMediaGalleryController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectBtn = null;
        target.messageViewNotRecognized = null;
        target.messageViewEmpty = null;
        target.cardLockView = null;
        target.sdBusyView = null;
        target.recyclerView = null;
        target.loaderView = null;
        target.bottomBar = null;

        // Both kept views are read without null checks, because the constructor either assigns
        // both or throws before unbind can exist.
        view7f0a0274.setOnClickListener(null);
        view7f0a0274 = null;
        view7f0a027a.setOnClickListener(null);
        view7f0a027a = null;
    }
}
