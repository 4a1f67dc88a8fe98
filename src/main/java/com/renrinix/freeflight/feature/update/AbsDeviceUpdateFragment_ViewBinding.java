/*
 * Ties AbsDeviceUpdateFragment to its layout. It binds title and description text, the drone and
 * controller animation views, three TaskTextView status rows for download, upload and reboot, and
 * an additional info block. It also binds continue and cancel controls whose clicks call
 * onContinue$FreeFlight6_release and onCancel$FreeFlight6_release. The class is not final and
 * unbind carries @CallSuper, so subclasses extending it must call super.unbind, which nulls these
 * fields and detaches both listeners.
 */
package com.renrinix.freeflight.feature.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.update.view.DroneUpdateAnimationView;
import com.renrinix.freeflight.feature.update.view.SkyControllerUpdateAnimationView;
import com.renrinix.freeflight.feature.update.view.TaskTextView;

public class AbsDeviceUpdateFragment_ViewBinding implements Unbinder {
  private AbsDeviceUpdateFragment target;

  /**
   * Continue view, kept only to detach its listener in unbind; the next field serves the cancel
   * view the same way.
   */
  private View view2131363035;

  private View view2131363029;

  @UiThread
  public AbsDeviceUpdateFragment_ViewBinding(final AbsDeviceUpdateFragment target, View source) {
    this.target = target;

    View view;
    // Lookups run in this order, so the first missing or mistyped id throws and leaves the later
    // fields unset on the fragment.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.update_device_title, "field 'titleView'", TextView.class);
    target.descriptionView = Utils.findRequiredViewAsType(source, R.id.update_description, "field 'descriptionView'", TextView.class);
    target.containerView = Utils.findRequiredView(source, R.id.update_device_container_view, "field 'containerView'");
    target.droneAnimationView = Utils.findRequiredViewAsType(source, R.id.update_drone_animation_view, "field 'droneAnimationView'", DroneUpdateAnimationView.class);
    target.remoteControlAnimationView = Utils.findRequiredViewAsType(source, R.id.update_controller_animation_view, "field 'remoteControlAnimationView'", SkyControllerUpdateAnimationView.class);
    target.downloadView = Utils.findRequiredViewAsType(source, R.id.update_status_download, "field 'downloadView'", TaskTextView.class);
    target.uploadView = Utils.findRequiredViewAsType(source, R.id.update_status_upload, "field 'uploadView'", TaskTextView.class);
    target.rebootingView = Utils.findRequiredViewAsType(source, R.id.update_status_reboot, "field 'rebootingView'", TaskTextView.class);
    target.additionalLayout = Utils.findRequiredView(source, R.id.update_additional_layout, "field 'additionalLayout'");
    target.additionalTitleView = Utils.findRequiredViewAsType(source, R.id.update_additional_title, "field 'additionalTitleView'", TextView.class);
    target.additionalDescView = Utils.findRequiredViewAsType(source, R.id.update_additional_description, "field 'additionalDescView'", TextView.class);
    // One lookup serves both the field and the listener, and the description string names both, so
    // an error message points at each use.
    view = Utils.findRequiredView(source, R.id.update_continue, "field 'continueButton' and method 'onContinue$FreeFlight6_release'");
    // castView checks the view already found against Button and throws if the layout holds another
    // type.
    target.continueButton = Utils.castView(view, R.id.update_continue, "field 'continueButton'", Button.class);
    view2131363035 = view;
    // Debounced: rapid repeat taps on continue result in one onContinue call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onContinue$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_cancel, "field 'cancelButton' and method 'onCancel$FreeFlight6_release'");
    // The cast is to TextView, so the cancel control may be any TextView subclass, a Button
    // included.
    target.cancelButton = Utils.castView(view, R.id.update_cancel, "field 'cancelButton'", TextView.class);
    view2131363029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel$FreeFlight6_release();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AbsDeviceUpdateFragment target = this.target;
    // A null target means unbind already ran; a second call throws here, before any subclass state
    // is assumed cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descriptionView = null;
    target.containerView = null;
    target.droneAnimationView = null;
    target.remoteControlAnimationView = null;
    target.downloadView = null;
    target.uploadView = null;
    target.rebootingView = null;
    target.additionalLayout = null;
    target.additionalTitleView = null;
    target.additionalDescView = null;
    target.continueButton = null;
    target.cancelButton = null;

    // The listeners keep the constructor's target, so they are removed to stop clicks reaching the
    // fragment after unbind.
    view2131363035.setOnClickListener(null);
    view2131363035 = null;
    view2131363029.setOnClickListener(null);
    view2131363029 = null;
  }
}
