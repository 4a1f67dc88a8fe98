/*
 * Binds SeProductDisclaimerActivity's accept button, helper text, scroll view and web view to the
 * activity's fields, and sends accept and cancel clicks to onAcceptClicked and onCancelClicked.
 * The one-argument constructor searches the activity's decor view. unbind clears the four fields
 * and both listeners and must be called only once.
 */
package com.renrinix.freeflight.feature.seactivation;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class SeProductDisclaimerActivity_ViewBinding implements Unbinder {
  private SeProductDisclaimerActivity target;

  private View view7f0a0007;

  private View view7f0a0102;

  public SeProductDisclaimerActivity_ViewBinding(SeProductDisclaimerActivity target) {
    // The content view must already be set, or the decor view holds none of the required ids and
    // construction throws.
    this(target, target.getWindow().getDecorView());
  }

  public SeProductDisclaimerActivity_ViewBinding(final SeProductDisclaimerActivity target, View source) {
    this.target = target;

    View view;
    // The accept button is both a field and a click source, so it is looked up once as a View and
    // then cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.accept_button, "field 'acceptButton' and method 'onAcceptClicked'");
    target.acceptButton = Utils.castView(view, R.id.accept_button, "field 'acceptButton'", Button.class);
    view7f0a0007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAcceptClicked();
      }
    });
    target.helperView = Utils.findRequiredViewAsType(source, R.id.helper_view, "field 'helperView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.disclaimer_scroll_view, "field 'scrollView'", ScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.disclaimer_web_view, "field 'webView'", WebView.class);
    // The lookup is scoped to this activity's source, so the cancel_button id used by other
    // screens resolves here to this layout's button.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'onCancelClicked'");
    view7f0a0102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SeProductDisclaimerActivity target = this.target;
    // Target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.acceptButton = null;
    target.helperView = null;
    target.scrollView = null;
    target.webView = null;

    // The fields were nulled above, but these kept references still reach the buttons, so their
    // listeners can be removed afterwards.
    view7f0a0007.setOnClickListener(null);
    view7f0a0007 = null;
    view7f0a0102.setOnClickListener(null);
    view7f0a0102 = null;
  }
}
