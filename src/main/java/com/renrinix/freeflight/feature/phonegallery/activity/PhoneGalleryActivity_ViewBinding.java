/*
 * Connects the phone gallery activity to its layout. The constructor stores the delete-mode
 * button, delete bottom bar, media count text and delete button on the activity, and routes clicks
 * from five buttons to its handlers. The five clicked views are kept in fields that unbind later
 * walks to detach listeners, after first clearing the activity's four view fields. Binding must
 * happen after the content view is set, and unbind only once.
 */
package com.renrinix.freeflight.feature.phonegallery.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageButton;

public final class PhoneGalleryActivity_ViewBinding implements Unbinder {
  private PhoneGalleryActivity target;

  private View view2131362186;

  private View view2131361997;

  private View view2131362184;

  private View view2131362185;

  private View view2131361998;

  @UiThread
  public PhoneGalleryActivity_ViewBinding(PhoneGalleryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneGalleryActivity_ViewBinding(final PhoneGalleryActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler. castView then checks that the found
    // view is a CheckableImageButton and throws IllegalStateException otherwise.
    view = Utils.findRequiredView(source, R.id.gallery_delete_mode_btn, "field 'deleteModeButton' and method 'onDeleteModeClicked$FreeFlight6_release'");
    target.deleteModeButton = Utils.castView(view, R.id.gallery_delete_mode_btn, "field 'deleteModeButton'", CheckableImageButton.class);
    view2131362186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteModeClicked$FreeFlight6_release();
      }
    });
    // The bottom bar is bound as a plain View with no cast, so any view class is accepted for this
    // id.
    target.deleteBottomBar = Utils.findRequiredView(source, R.id.delete_bottom_bar, "field 'deleteBottomBar'");
    target.deleteMediaCount = Utils.findRequiredViewAsType(source, R.id.delete_media_count, "field 'deleteMediaCount'", TextView.class);
    // As with the delete-mode button, the same found view becomes the Button field and the click
    // source.
    view = Utils.findRequiredView(source, R.id.delete_button, "field 'deleteDeleteButton' and method 'onDeleteClicked$FreeFlight6_release'");
    target.deleteDeleteButton = Utils.castView(view, R.id.delete_button, "field 'deleteDeleteButton'", Button.class);
    view2131361997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_back_btn, "method 'onBackClicked$FreeFlight6_release'");
    view2131362184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.gallery_create_btn, "method 'onCreateModeClicked$FreeFlight6_release'");
    view2131362185 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateModeClicked$FreeFlight6_release();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_cancel_button, "method 'onDeleteCancelClicked$FreeFlight6_release'");
    view2131361998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteCancelClicked$FreeFlight6_release();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneGalleryActivity target = this.target;
    // Throws on a second call, before any field or listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deleteModeButton = null;
    target.deleteBottomBar = null;
    target.deleteMediaCount = null;
    target.deleteDeleteButton = null;

    // Listeners are detached because each captured the constructor's target; leaving them would
    // keep the activity reachable from these views.
    view2131362186.setOnClickListener(null);
    view2131362186 = null;
    view2131361997.setOnClickListener(null);
    view2131361997 = null;
    view2131362184.setOnClickListener(null);
    view2131362184 = null;
    view2131362185.setOnClickListener(null);
    view2131362185 = null;
    view2131361998.setOnClickListener(null);
    view2131361998 = null;
  }
}
