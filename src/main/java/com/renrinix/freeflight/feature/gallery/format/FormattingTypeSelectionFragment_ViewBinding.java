/*
 * Wires the formatting type choice fragment's back, quick-format and full-format views to
 * onBackPressed, onQuickFormatClicked and onFullFormatClicked through debouncing listeners. No
 * fragment fields are set, so unbind only detaches the three listeners and clears its own
 * references, and a second call throws.
 */
package com.renrinix.freeflight.feature.gallery.format;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class FormattingTypeSelectionFragment_ViewBinding implements Unbinder {
    private FormattingTypeSelectionFragment target;
    private View view7f0a00d6;
    private View view7f0a0387;
    private View view7f0a0384;

    public FormattingTypeSelectionFragment_ViewBinding(final FormattingTypeSelectionFragment target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
        this.view7f0a00d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
        // The debounce flag is shared by every such listener, so a quick-format tap followed at
        // once by a full-format tap invokes only the first handler until clicks are re-enabled on
        // the main thread.
        view = Utils.findRequiredView(source, R.id.formatting_type_choice_quick_button, "method 'onQuickFormatClicked'");
        this.view7f0a0387 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onQuickFormatClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.formatting_type_choice_full_button, "method 'onFullFormatClicked'");
        this.view7f0a0384 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFullFormatClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // With no fragment fields to clear, the check reads this.target directly, and nulling it
        // makes a repeat call fail here.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        this.view7f0a00d6.setOnClickListener(null);
        this.view7f0a00d6 = null;
        this.view7f0a0387.setOnClickListener(null);
        this.view7f0a0387 = null;
        this.view7f0a0384.setOnClickListener(null);
        this.view7f0a0384 = null;
    }
}
