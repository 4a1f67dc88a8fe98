package com.renrinix.freeflight.feature.splash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

/**
 * Binds the splash screen: the background, its replacement, the logo and the version text.
 */
public final class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    target.backgroundImageView = Utils.findRequiredViewAsType(source, R.id.background, "field 'backgroundImageView'", ImageView.class);
    target.backgroundFilterImageView = Utils.findRequiredViewAsType(source, R.id.background_replacement, "field 'backgroundFilterImageView'", ImageView.class);
    target.appLogoImageView = Utils.findRequiredViewAsType(source, R.id.app_logo, "field 'appLogoImageView'", ImageView.class);
    target.appVersionTextView = Utils.findRequiredViewAsType(source, R.id.app_version, "field 'appVersionTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundImageView = null;
    target.backgroundFilterImageView = null;
    target.appLogoImageView = null;
    target.appVersionTextView = null;
  }
}
