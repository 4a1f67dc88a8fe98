/*
 * Connects the home screen fragment to its layout by finding seven views under the given root and
 * storing them in the fragment's fields. It also wires four views to click handlers, two of which
 * are also kept as fields. The caller supplies the root view, so binding can only happen once the
 * fragment's layout exists. Unbind undoes both the fields and the listeners and fails if called
 * twice.
 */
package com.renrinix.freeflight.feature.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableConstraintLayout;
import com.renrinix.freeflight.feature.home.view.HomeMyParrotView;

public final class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as cleared.
   */
  private HomeFragment target;

  private View view2131362945;

  private View view2131362933;

  private View view2131362942;

  private View view2131362940;

  /**
   * There is no single-argument constructor here, so the caller must pass the inflated view that
   * contains every id below.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'rootView'", ViewGroup.class);
    target.statusBarView = Utils.findRequiredViewAsType(source, R.id.home_status_bar_container, "field 'statusBarView'", ViewGroup.class);
    target.menuView = Utils.findRequiredViewAsType(source, R.id.home_menu_tiles, "field 'menuView'", ViewGroup.class);
    // One findRequiredView result serves both the field and the listener; castView throws if the
    // view with this id is not a HomeMyParrotView.
    view = Utils.findRequiredView(source, R.id.home_user_bar, "field 'userView' and method 'onUserClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.userView = Utils.castView(view, R.id.home_user_bar, "field 'userView'", HomeMyParrotView.class);
    view2131362945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // Binding fails at castView if the layout gives home_piloting a type other than
    // CheckableConstraintLayout, rather than later in the fragment.
    view = Utils.findRequiredView(source, R.id.home_piloting, "field 'pilotingButton' and method 'onPilotingClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.pilotingButton = Utils.castView(view, R.id.home_piloting, "field 'pilotingButton'", CheckableConstraintLayout.class);
    view2131362933 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPilotingClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The text and image are looked up under source by their own ids, independently of the
    // pilotingButton lookup.
    target.pilotingButtonText = Utils.findRequiredViewAsType(source, R.id.home_piloting_text, "field 'pilotingButtonText'", TextView.class);
    target.pilotingButtonImage = Utils.findRequiredViewAsType(source, R.id.home_piloting_image, "field 'pilotingButtonImage'", ImageView.class);
    // The settings and register views get only listeners; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.home_settings_button, "method 'onSettingsClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131362942 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_profile_bar_register, "method 'onRegisterClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    view2131362940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegisterClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // A fragment can outlive its view, so dropping these references lets the old view hierarchy be
    // collected after unbind.
    target.rootView = null;
    target.statusBarView = null;
    target.menuView = null;
    target.userView = null;
    target.pilotingButton = null;
    target.pilotingButtonText = null;
    target.pilotingButtonImage = null;

    // Each view saved at bind time is detached here, which releases the listeners that capture the
    // fragment.
    view2131362945.setOnClickListener(null);
    view2131362945 = null;
    view2131362933.setOnClickListener(null);
    view2131362933 = null;
    view2131362942.setOnClickListener(null);
    view2131362942 = null;
    view2131362940.setOnClickListener(null);
    view2131362940 = null;
  }
}
