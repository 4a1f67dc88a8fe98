/*
 * Binds the AirData login fragment's views and click handlers from an inflated layout, and
 * releases them again. The constructor looks up each view under source, writes it into the
 * fragment's fields, and attaches debounced click listeners that call onConnectClicked and
 * onBackClicked. The binding keeps its own references to the fragment and to the two clickable
 * views so that unbind can reach them later. unbind nulls those fields and detaches the listeners,
 * and it may run only once, since a second call throws.
 */
package com.renrinix.freeflight.feature.externalservices.airdata;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class AirDataLoginFragment_ViewBinding implements Unbinder {
  private AirDataLoginFragment target;
  private View connectView;
  private View backView;

  public AirDataLoginFragment_ViewBinding(AirDataLoginFragment target, View source) {
    this.target = target;
    // findRequiredViewAsType throws IllegalStateException if the id is missing from source or
    // holds a view of another type, so a layout without airdata_login_root fails here at
    // construction.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.airdata_login_root, "field 'rootView'", ViewGroup.class);
    target.token = Utils.findRequiredViewAsType(source, R.id.airdata_login_token_field, "field 'token'", EditText.class);
    target.errorMessage = Utils.findRequiredViewAsType(source, R.id.airdata_login_error_message, "field 'errorMessage'", TextView.class);
    // A single lookup serves both the connectButton field and the click handler, and the
    // description names both so that a missing view reports which members needed it.
    View view = Utils.findRequiredView(source, R.id.airdata_login_connect, "field 'connectButton' and method 'onConnectClicked'");
    target.connectButton = Utils.castView(view, R.id.airdata_login_connect, "field 'connectButton'", Button.class);
    this.connectView = view;
    // The debouncing listener ignores further clicks until a re-enable task it posts to the view
    // has run, so a quick double tap reaches onConnectClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.airdata_back, "method 'onBackClicked'");
    this.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before anything else, so a repeated
    // unbind fails the null check instead of clearing the fields a second time.
    AirDataLoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.rootView = null;
    target.token = null;
    target.errorMessage = null;
    target.connectButton = null;
    connectView.setOnClickListener(null);
    connectView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
