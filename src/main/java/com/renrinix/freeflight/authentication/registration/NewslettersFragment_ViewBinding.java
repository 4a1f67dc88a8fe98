/*
 * Binds a NewslettersFragment's views from a source view into its fields, routes two buttons'
 * clicks to fragment methods, and lets unbind undo all of it. The constructor first looks up three
 * plain fields. It then looks up the continue button, which is stored in a field and also given a
 * click listener, and finally the back button, which only gets a listener. Both clickable views
 * are also kept in this binding's own fields so that unbind can detach their listeners later.
 * unbind may be called once; a second call throws.
 */
package com.renrinix.freeflight.authentication.registration;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class NewslettersFragment_ViewBinding implements Unbinder {
  private NewslettersFragment target;

  private View view7f0a0628;

  private View view7f0a00d6;

  /**
   * Each required lookup throws if source lacks the view or the view has the wrong type, so the
   * fragment's layout must contain all five ids.
   */
  public NewslettersFragment_ViewBinding(final NewslettersFragment target, View source) {
    this.target = target;

    View view;
    target.learnMoreGeneral = Utils.findRequiredViewAsType(source, R.id.newsletters_general_info_link, "field 'learnMoreGeneral'", TextView.class);
    target.generalInfoRadioGroup = Utils.findRequiredViewAsType(source, R.id.newsletters_general_info_radio_group, "field 'generalInfoRadioGroup'", RadioGroup.class);
    target.learnMoreBottomLink = Utils.findRequiredViewAsType(source, R.id.newsletters_privacy_learn_more, "field 'learnMoreBottomLink'", TextView.class);
    view = Utils.findRequiredView(source, R.id.newsletters_continue_button, "field 'continueButton' and method 'onNewsletterChoiceValidated'");
    target.continueButton = Utils.castView(view, R.id.newsletters_continue_button, "field 'continueButton'", Button.class);
    view7f0a0628 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewsletterChoiceValidated$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The back button has no matching fragment field; only its listener refers to it, through
    // view7f0a00d6.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    view7f0a00d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    NewslettersFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.learnMoreGeneral = null;
    target.generalInfoRadioGroup = null;
    target.learnMoreBottomLink = null;
    target.continueButton = null;

    view7f0a0628.setOnClickListener(null);
    view7f0a0628 = null;
    view7f0a00d6.setOnClickListener(null);
    view7f0a00d6 = null;
  }
}
