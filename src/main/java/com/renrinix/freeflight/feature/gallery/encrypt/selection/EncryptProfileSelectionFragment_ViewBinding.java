/*
 * Binds the encryption profile selection fragment's views and click handlers to a layout, and
 * undoes that binding. The constructor looks up each required view under source and stores it in
 * the fragment's fields. It also wires the cypher, create and back buttons to fragment methods
 * through debouncing listeners. The three view fields here keep those buttons so unbind can later
 * detach their listeners. unbind must run at most once after construction: it clears the
 * fragment's view fields and the listeners, and it throws on a second call.
 */
package com.renrinix.freeflight.feature.gallery.encrypt.selection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class EncryptProfileSelectionFragment_ViewBinding implements Unbinder {
    private EncryptProfileSelectionFragment target;
    /**
     * Holds the cypher button only so unbind can remove its listener; the same view is also stored
     * in target.cypherButton.
     */
    private View view7f0a02ed;
    private View view7f0a02ec;
    private View view7f0a02eb;

    public EncryptProfileSelectionFragment_ViewBinding(final EncryptProfileSelectionFragment target, View source) {
        this.target = target;
        target.rootView = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_selection_root_view, "field 'rootView'", ViewGroup.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.encrypt_profile_selection_spinner, "field 'spinner'", Spinner.class);
        target.loaderView = Utils.findRequiredView(source, R.id.encrypt_profile_selection_loader_progress_bar, "field 'loaderView'");
        // findRequiredView throws IllegalStateException when the id is absent under source, and
        // this description names both the field and the handler, so the message points at either
        // use; castView then checks the Button type separately.
        View view = Utils.findRequiredView(source, R.id.encrypt_profile_selection_cypher_button, "field 'cypherButton' and method 'onCypherPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.cypherButton = Utils.castView(view, R.id.encrypt_profile_selection_cypher_button, "field 'cypherButton'", Button.class);
        this.view7f0a02ed = view;
        // The anonymous listener captures target, so the view keeps the fragment reachable until
        // unbind clears the listener; debouncing drops a further click that arrives before the
        // main thread re-enables clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCypherPressed$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.encrypt_profile_selection_create_button, "field 'createButton' and method 'onAddProfileClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.createButton = Utils.castView(view, R.id.encrypt_profile_selection_create_button, "field 'createButton'", Button.class);
        this.view7f0a02ec = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddProfileClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        // The back button gets no field on the fragment, so this binding's own field is its only
        // holder.
        view = Utils.findRequiredView(source, R.id.encrypt_profile_selection_button_back, "method 'onBackPressed'");
        this.view7f0a02eb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        EncryptProfileSelectionFragment target = this.target;
        // Because this.target is nulled before anything else, a repeat call fails here instead of
        // dereferencing view fields that were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.rootView = null;
        target.spinner = null;
        target.loaderView = null;
        target.cypherButton = null;
        target.createButton = null;
        this.view7f0a02ed.setOnClickListener(null);
        this.view7f0a02ed = null;
        this.view7f0a02ec.setOnClickListener(null);
        this.view7f0a02ec = null;
        this.view7f0a02eb.setOnClickListener(null);
        this.view7f0a02eb = null;
    }
}
