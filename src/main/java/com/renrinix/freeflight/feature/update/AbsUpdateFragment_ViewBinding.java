/*
 * Binds the update screen of AbsUpdateFragment to its views: a title and description, a container,
 * animation views for drone, controller and battery, download, upload and reboot status views, an
 * additional group with its own title and description, and continue and cancel buttons. The
 * buttons forward debounced clicks to the fragment's continue and cancel methods. The constructor
 * fills all fields from the given source, and unbind clears them, detaches both listeners and may
 * run only once. The class is open, so a subclass binding can reuse this work.
 */
package com.renrinix.freeflight.feature.update;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.TaskTextView;
import com.renrinix.freeflight.feature.update.view.BatteryUpdateAnimationView;
import com.renrinix.freeflight.feature.update.view.DroneUpdateAnimationView;
import com.renrinix.freeflight.feature.update.view.SkyControllerUpdateAnimationView;

public class AbsUpdateFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as spent.
   */
  private AbsUpdateFragment target;

  /**
   * Kept only so unbind can remove the listener; the fragment's own continueButton field is
   * cleared separately.
   */
  private View continueButtonView;

  private View cancelButtonView;

  public AbsUpdateFragment_ViewBinding(final AbsUpdateFragment target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_device_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.update_description, "field 'descriptionView'", TextView.class);
    // Looked up without a type, so any View at this id is accepted.
    target.containerView = Utils.findRequiredView(source, R.id.update_device_container_view, "field 'containerView'");
    target.droneAnimationView = Utils.findRequiredViewAsType(source, R.id.update_drone_animation_view, "field 'droneAnimationView'", DroneUpdateAnimationView.class);
    target.remoteControlAnimationView = Utils.findRequiredViewAsType(source, R.id.update_controller_animation_view, "field 'remoteControlAnimationView'", SkyControllerUpdateAnimationView.class);
    target.batteryAnimationView = Utils.findRequiredViewAsType(source, R.id.update_battery_animation_view, "field 'batteryAnimationView'", BatteryUpdateAnimationView.class);
    target.downloadView = Utils.findRequiredViewAsType(source, R.id.update_status_download, "field 'downloadView'", TaskTextView.class);
    target.uploadView = Utils.findRequiredViewAsType(source, R.id.update_status_upload, "field 'uploadView'", TaskTextView.class);
    target.rebootingView = Utils.findRequiredViewAsType(source, R.id.update_status_reboot, "field 'rebootingView'", TaskTextView.class);
    // Bound as a ConstraintLayout Group, which sets the visibility of the views it references
    // rather than containing them.
    target.additionalLayout = Utils.findRequiredViewAsType(source, R.id.update_additional_group, "field 'additionalLayout'", Group.class);
    target.additionalTitleView = Utils.findRequiredViewAsType(source, R.id.update_additional_title, "field 'additionalTitleView'", TextView.class);
    target.additionalDescView = Utils.findRequiredViewAsType(source, R.id.update_additional_description, "field 'additionalDescView'", TextView.class);
    // Found once as a plain View and then cast to Button, so the same instance fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.update_continue, "field 'continueButton' and method 'onContinueClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.continueButton = Utils.castView(view, R.id.update_continue, "field 'continueButton'", Button.class);
    continueButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinueClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_cancel, "field 'cancelButton' and method 'onCancelClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // The cast accepts any TextView, a Button included, since Button extends TextView.
    target.cancelButton = Utils.castView(view, R.id.update_cancel, "field 'cancelButton'", TextView.class);
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    AbsUpdateFragment target = this.target;
    // A second call throws here, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.containerView = null;
    target.droneAnimationView = null;
    target.remoteControlAnimationView = null;
    target.batteryAnimationView = null;
    target.downloadView = null;
    target.uploadView = null;
    target.rebootingView = null;
    target.additionalLayout = null;
    target.additionalTitleView = null;
    target.additionalDescView = null;
    target.continueButton = null;
    target.cancelButton = null;

    // Removing the listeners drops the reference that each one keeps to the fragment through the
    // captured target.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}
