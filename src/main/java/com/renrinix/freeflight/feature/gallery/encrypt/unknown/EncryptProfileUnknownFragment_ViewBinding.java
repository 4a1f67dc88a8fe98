/*
 * Binds the unknown-encryption-profile fragment's root view and three click targets, and releases
 * them again in unbind. The close view and the cancel button both call the same back handler,
 * while a third view opens the profile list. Each goes through a debouncing listener, so rapid
 * taps are not delivered twice. Only rootView is written on the fragment, so unbind clears that
 * one field plus the three listeners, and it throws if called again.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.unknown;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class EncryptProfileUnknownFragment_ViewBinding implements Unbinder {
    private EncryptProfileUnknownFragment target;
    private View view7f0a02f9;
    private View view7f0a02fa;
    private View view7f0a02fd;

    public EncryptProfileUnknownFragment_ViewBinding(final EncryptProfileUnknownFragment target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_unknown_root_view, "field 'rootView'", ViewGroup.class);
        // Close and cancel share onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease, so
        // both dismiss the same way; neither view is stored on the fragment.
        View view = Utils.findRequiredView(source, R.id.encrypt_profile_unknown_close, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        this.view7f0a02fa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.encrypt_profile_unknown_cancel_button, "method 'onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        this.view7f0a02f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        // A missing profile list view makes this lookup throw IllegalStateException, so the layout
        // must contain all three views as well as the root.
        view = Utils.findRequiredView(source, R.id.encrypt_profile_unknown_profile_list_button, "method 'onProfileListClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        this.view7f0a02fd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProfileListClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
    }

    @Override
    public void unbind() {
        EncryptProfileUnknownFragment target = this.target;
        // A second unbind throws here rather than dereferencing the view fields that the first
        // call set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.rootView = null;
        // Removing each listener drops its captured reference to the fragment, so these views no
        // longer keep it alive.
        this.view7f0a02fa.setOnClickListener(null);
        this.view7f0a02fa = null;
        this.view7f0a02f9.setOnClickListener(null);
        this.view7f0a02f9 = null;
        this.view7f0a02fd.setOnClickListener(null);
        this.view7f0a02fd = null;
    }
}
