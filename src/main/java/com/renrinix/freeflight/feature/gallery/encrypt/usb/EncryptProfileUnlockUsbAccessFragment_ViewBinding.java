/*
 * Binds the USB access unlock fragment by setting its rootView and wiring the close, refuse and
 * authorize views to its handlers through debouncing listeners. Close and refuse both call
 * onClosePressed, so declining and dismissing take one path, while authorize calls
 * onAuthorisePressed. unbind clears rootView and the three listeners, and a second call throws.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.usb;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class EncryptProfileUnlockUsbAccessFragment_ViewBinding implements Unbinder {
    private EncryptProfileUnlockUsbAccessFragment target;
    /**
     * This field and the two below exist only so unbind can reach the three clickable views, none
     * of which is stored on the fragment.
     */
    private View view7f0a0315;
    private View view7f0a0316;
    private View view7f0a0318;

    public EncryptProfileUnlockUsbAccessFragment_ViewBinding(final EncryptProfileUnlockUsbAccessFragment target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_usb_access_root_view, "field 'rootView'", ViewGroup.class);
        // Each lookup throws IllegalStateException when its id is absent under source, so a layout
        // missing any of these views fails at bind time rather than on the first click.
        View view = Utils.findRequiredView(source, R.id.encrypt_profile_usb_access_button_close, "method 'onClosePressed'");
        this.view7f0a0316 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClosePressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.encrypt_profile_usb_access_refuse_button, "method 'onClosePressed'");
        this.view7f0a0318 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClosePressed();
            }
        });
        view = Utils.findRequiredView(source, R.id.encrypt_profile_usb_access_authorize_button, "method 'onAuthorisePressed'");
        this.view7f0a0315 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAuthorisePressed();
            }
        });
    }

    @Override
    public void unbind() {
        EncryptProfileUnlockUsbAccessFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // The local copy of target keeps the fragment available to clear rootView after the field
        // is nulled.
        this.target = null;
        target.rootView = null;
        this.view7f0a0316.setOnClickListener(null);
        this.view7f0a0316 = null;
        this.view7f0a0318.setOnClickListener(null);
        this.view7f0a0318 = null;
        this.view7f0a0315.setOnClickListener(null);
        this.view7f0a0315 = null;
    }
}
