/*
 * Binds the shared views of AbsConfirmationFragment: drone and remote icons, a title, a
 * description, and a negative and a positive button. Both buttons are stored as fields and forward
 * debounced clicks to the fragment's discard and go-on methods. The class is not final, so a
 * subclass binding can extend it and reuse this constructor and unbind. unbind throws if it is
 * called twice.
 */
package com.renrinix.freeflight.feature.update;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public class AbsConfirmationFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; a null value marks the binding as already released.
   */
  private AbsConfirmationFragment target;

  private View negativeButtonView;

  private View positiveButtonView;

  public AbsConfirmationFragment_ViewBinding(final AbsConfirmationFragment target, View source) {
    this.target = target;

    View view;
    target.droneIconView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_drone_icon, "field 'droneIconView'", ImageView.class);
    target.remoteIconView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_remote_icon, "field 'remoteIconView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.update_confirmation_description, "field 'descriptionView'", TextView.class);
    // The quoted description appears in the error if the id is missing; the cast on the next line
    // then checks that the view is a Button.
    view = Utils.findRequiredView(source, R.id.update_confirmation_negative, "field 'negativeButton' and method 'onDiscardClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.negativeButton = Utils.castView(view, R.id.update_confirmation_negative, "field 'negativeButton'", Button.class);
    negativeButtonView = view;
    // The anonymous listener captures target, which is why the constructor parameter is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDiscardClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Same pattern as the negative button: one lookup fills the field and receives the listener.
    view = Utils.findRequiredView(source, R.id.update_confirmation_positive, "field 'positiveButton' and method 'onGoOnClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.positiveButton = Utils.castView(view, R.id.update_confirmation_positive, "field 'positiveButton'", Button.class);
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoOnClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    AbsConfirmationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.droneIconView = null;
    target.remoteIconView = null;
    target.titleView = null;
    target.descriptionView = null;
    target.negativeButton = null;
    target.positiveButton = null;

    // Detaching both listeners drops the references to the fragment that the buttons would
    // otherwise keep.
    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
