/*
 * Connects a MyParrotProfileController to its profile layout. The constructor finds the avatar
 * image, the upload progress bar, the edit-photo button and the first-name, last-name and email
 * fields under the source view and stores them in the controller. It also attaches click listeners
 * that call onEditAvatarClicked and logout. unbind works only once: it nulls the six fields and
 * detaches both listeners, and a second call throws IllegalStateException.
 */
package com.renrinix.freeflight.myparrot.profile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotProfileController_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; null afterwards means the bindings are already cleared.
   */
  private MyParrotProfileController target;

  /**
   * Edit-photo button, kept only so unbind can remove its click listener.
   */
  private View view7f0a0617;

  private View view7f0a061c;

  public MyParrotProfileController_ViewBinding(final MyParrotProfileController target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws instead of returning null when the id is missing, so the layout
    // must contain every view bound here.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.myparrot_profile_avatar, "field 'avatarView'", ImageView.class);
    target.avatarUploadProgress = Utils.findRequiredViewAsType(source, R.id.myparrot_profile_avatar_progress, "field 'avatarUploadProgress'", ProgressBar.class);
    // One lookup serves both the field and the click method, so the same View is cast for
    // editAvatarButton and given the listener.
    view = Utils.findRequiredView(source, R.id.myparrot_profile_editphoto_button, "field 'editAvatarButton' and method 'onEditAvatarClicked'");
    target.editAvatarButton = Utils.castView(view, R.id.myparrot_profile_editphoto_button, "field 'editAvatarButton'", TextView.class);
    view7f0a0617 = view;
    // DebouncingOnClickListener ignores clicks that follow another too quickly, so a burst of taps
    // calls onEditAvatarClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onEditAvatarClicked();
      }
    });
    target.firstNameView = Utils.findRequiredViewAsType(source, R.id.myparrot_profile_firstname_text, "field 'firstNameView'", EditText.class);
    target.lastNameView = Utils.findRequiredViewAsType(source, R.id.myparrot_profile_lastname_text, "field 'lastNameView'", EditText.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.myparrot_profile_mail_text, "field 'emailView'", EditText.class);
    // The logout button has no field on the controller; the view is kept here only so its listener
    // can be detached later.
    view = Utils.findRequiredView(source, R.id.myparrot_profile_logout_button, "method 'logout'");
    view7f0a061c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.logout();
      }
    });
  }

  @Override
  public void unbind() {
    MyParrotProfileController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.avatarUploadProgress = null;
    target.editAvatarButton = null;
    target.firstNameView = null;
    target.lastNameView = null;
    target.emailView = null;

    // Detaching the listeners stops the views from calling into the controller after unbinding.
    view7f0a0617.setOnClickListener(null);
    view7f0a0617 = null;
    view7f0a061c.setOnClickListener(null);
    view7f0a061c = null;
  }
}
