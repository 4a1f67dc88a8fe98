/*
 * Wires the formatting error fragment's cancel button to onCancelClicked through a debouncing
 * listener and removes that listener in unbind. No fragment fields are written, so unbind only
 * clears its own target and the one stored view, and it throws when called twice.
 */
package com.renrinix.freeflight.feature.gallery.format;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FormattingErrorFragment_ViewBinding implements Unbinder {
    private FormattingErrorFragment target;
    private View view7f0a037b;

    public FormattingErrorFragment_ViewBinding(final FormattingErrorFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.formatting_error_cancel_button, "method 'onCancelClicked'");
        this.view7f0a037b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // The check reads this.target directly because there are no fragment fields to clear
        // through a local copy.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        this.view7f0a037b.setOnClickListener(null);
        this.view7f0a037b = null;
    }
}
