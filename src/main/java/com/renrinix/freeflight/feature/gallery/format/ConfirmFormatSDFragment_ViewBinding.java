/*
 * Binds the SD card format confirmation fragment. The constructor stores the title, description,
 * image, progress bar and two buttons on the fragment. It wires the format button to
 * onConfirmFormatClicked and the cancel button to onCancelClicked through debouncing listeners.
 * Both buttons are held twice, on the fragment for its own use and here so unbind can detach their
 * listeners. unbind nulls all six fragment fields and both listeners, and it throws if the
 * bindings were already cleared.
 */
package com.renrinix.freeflight.feature.gallery.format;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class ConfirmFormatSDFragment_ViewBinding implements Unbinder {
    private ConfirmFormatSDFragment target;
    private View view7f0a0589;
    private View view7f0a0587;

    public ConfirmFormatSDFragment_ViewBinding(final ConfirmFormatSDFragment target, View source) {
        this.target = target;
        target.title = Utils.findRequiredViewAsType(source, R.id.media_confirm_format_sd_title, "field 'title'", TextView.class);
        target.description = Utils.findRequiredViewAsType(source, R.id.media_confirm_format_sd_description, "field 'description'", TextView.class);
        target.formatImage = Utils.findRequiredViewAsType(source, R.id.media_confirm_format_sd_image, "field 'formatImage'", ImageView.class);
        target.formatProgress = Utils.findRequiredViewAsType(source, R.id.media_confirm_format_sd_progress, "field 'formatProgress'", ProgressBar.class);
        // The description mentions both the field and the handler, so a missing view reports both
        // uses in one IllegalStateException; the Button type is checked afterwards by castView.
        View view = Utils.findRequiredView(source, R.id.media_confirm_format_sd_format_button, "field 'formatButton' and method 'onConfirmFormatClicked'");
        target.formatButton = Utils.castView(view, R.id.media_confirm_format_sd_format_button, "field 'formatButton'", Button.class);
        this.view7f0a0589 = view;
        // Debouncing drops a second tap that arrives before the main thread re-enables clicks, so
        // a double tap on the format button calls onConfirmFormatClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmFormatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.media_confirm_format_sd_cancel_button, "field 'cancelButton' and method 'onCancelClicked'");
        target.cancelButton = Utils.castView(view, R.id.media_confirm_format_sd_cancel_button, "field 'cancelButton'", Button.class);
        this.view7f0a0587 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ConfirmFormatSDFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling this.target first is what makes a later unbind throw instead of calling
        // setOnClickListener on a null field.
        this.target = null;
        target.title = null;
        target.description = null;
        target.formatImage = null;
        target.formatProgress = null;
        target.formatButton = null;
        target.cancelButton = null;
        // The listeners capture the fragment, so they must be removed as well as the fields
        // nulled, or the views would still reference it.
        this.view7f0a0589.setOnClickListener(null);
        this.view7f0a0589 = null;
        this.view7f0a0587.setOnClickListener(null);
        this.view7f0a0587 = null;
    }
}
