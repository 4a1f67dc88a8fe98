/*
 * Stores the ViewGroup with id myparrot_profile_root, found under the source view, in the
 * fragment's rootView, and unbind nulls it again. The lookup throws if the id is missing, and a
 * second unbind throws IllegalStateException.
 */
package com.renrinix.freeflight.myparrot.profile;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotProfileFragment_ViewBinding implements Unbinder {
  private MyParrotProfileFragment target;

  public MyParrotProfileFragment_ViewBinding(MyParrotProfileFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.myparrot_profile_root, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MyParrotProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
