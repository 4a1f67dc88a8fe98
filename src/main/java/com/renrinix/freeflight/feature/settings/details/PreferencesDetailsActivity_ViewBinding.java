/*
 * Connects a PreferencesDetailsActivity to its views: a title, then a top block and a bottom
 * block, each made of a container, an image, a title and a description, plus a back button whose
 * clicks call onBackPressed. The fields are set only once construction finishes. unbind nulls all
 * nine of them and detaches the back listener, and it may run only once per binding.
 */
package com.renrinix.freeflight.feature.settings.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PreferencesDetailsActivity_ViewBinding implements Unbinder {
  private PreferencesDetailsActivity target;

  private View view7f0b00de;

  /**
   * Searches from the window's decor view, so the activity layout must already be in the window;
   * otherwise each required lookup fails and throws.
   */
  public PreferencesDetailsActivity_ViewBinding(PreferencesDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PreferencesDetailsActivity_ViewBinding(final PreferencesDetailsActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException if the id is missing under source or the
    // view is not of the stated class, and the quoted string names the field in that message.
    target.detailsTitle = Utils.findRequiredViewAsType(source, R.id.preferences_details_behaviour_title, "field 'detailsTitle'", TextView.class);
    target.detailsTopContent = Utils.findRequiredViewAsType(source, R.id.preferences_details_top_content, "field 'detailsTopContent'", ViewGroup.class);
    target.detailsTopImage = Utils.findRequiredViewAsType(source, R.id.preferences_details_top_image, "field 'detailsTopImage'", ImageView.class);
    target.detailsTopTitle = Utils.findRequiredViewAsType(source, R.id.preferences_details_top_title, "field 'detailsTopTitle'", TextView.class);
    target.detailsTopDescription = Utils.findRequiredViewAsType(source, R.id.preferences_details_top_description, "field 'detailsTopDescription'", TextView.class);
    target.detailsBottomContent = Utils.findRequiredViewAsType(source, R.id.preferences_details_bottom_content, "field 'detailsBottomContent'", ViewGroup.class);
    target.detailsBottomImage = Utils.findRequiredViewAsType(source, R.id.preferences_details_bottom_image, "field 'detailsBottomImage'", ImageView.class);
    target.detailsBottomTitle = Utils.findRequiredViewAsType(source, R.id.preferences_details_bottom_title, "field 'detailsBottomTitle'", TextView.class);
    target.detailsBottomDescription = Utils.findRequiredViewAsType(source, R.id.preferences_details_bottom_description, "field 'detailsBottomDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
    view7f0b00de = view;
    // The debounced listener drops a tap that follows the first one too quickly, so a fast double
    // tap does not call onBackPressed twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    PreferencesDetailsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else makes a repeated unbind hit the check above instead of
    // nulling fields on an object already released.
    this.target = null;

    target.detailsTitle = null;
    target.detailsTopContent = null;
    target.detailsTopImage = null;
    target.detailsTopTitle = null;
    target.detailsTopDescription = null;
    target.detailsBottomContent = null;
    target.detailsBottomImage = null;
    target.detailsBottomTitle = null;
    target.detailsBottomDescription = null;

    view7f0b00de.setOnClickListener(null);
    view7f0b00de = null;
  }
}
