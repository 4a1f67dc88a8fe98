/*
 * Binds DataConfidentialityFragment's radio group, continue button and two text views found under
 * source. Continue taps go to onClickContinue$FreeFlight6_worldPlaystoreWithFirmwaresRelease. At
 * bind time it also resolves R.color.white through source's context into textColor. unbind clears
 * the four view fields and the continue listener, and throws if it is called a second time.
 */
package com.renrinix.freeflight.feature.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class DataConfidentialityFragment_ViewBinding implements Unbinder {
    private DataConfidentialityFragment target;

    /**
     * The same view object as target.continueBtn, kept here so unbind can still remove its
     * listener after that field is nulled.
     */
    private View view2131361921;

    public DataConfidentialityFragment_ViewBinding(final DataConfidentialityFragment target,
                                                   View source) {
        this.target = target;

        View view;
        target.choices = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_radio_group, "field 'choices'", RadioGroup.class);
        // The quoted text names both the field and the handler, so a missing id reports both uses.
        view = Utils.findRequiredView(source, R.id.data_confidentiality_continue, "field 'continueBtn' and method 'onClickContinue$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.continueBtn = Utils.castView(view, R.id.data_confidentiality_continue, "field 'continueBtn'", Button.class);
        view2131361921 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickContinue$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        target.learnMore = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_learn_more, "field 'learnMore'", TextView.class);
        target.privacyPolicy = Utils.findRequiredViewAsType(source, R.id.data_confidentiality_privacy_policy, "field 'privacyPolicy'", TextView.class);
        // ContextCompat.getColor returns a resolved ARGB int rather than a resource id; because it
        // is a primitive, unbind leaves it as is.
        target.textColor = ContextCompat.getColor(source.getContext(), R.color.white);
    }

    @Override
    public void unbind() {
        DataConfidentialityFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.choices = null;
        target.continueBtn = null;
        target.learnMore = null;
        target.privacyPolicy = null;

        // Clearing the listener breaks the reference to the fragment that the anonymous listener
        // holds.
        view2131361921.setOnClickListener(null);
        view2131361921 = null;
    }
}
