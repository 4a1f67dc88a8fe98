/*
 * Binds the in-app shop screen's views to fields of an InAppShopActivity and routes four clicks to
 * its handler methods. The constructor looks each view up, stores some in the activity's fields,
 * and keeps its own reference to every clickable view so unbind can detach that view's listener.
 * unbind nulls the activity fields and removes all four listeners, so afterwards neither side
 * holds the other; a second call throws.
 */
package com.renrinix.freeflight.feature.inapp;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class InAppShopActivity_ViewBinding implements Unbinder {
  private InAppShopActivity target;

  /**
   * These four holders keep the clickable views only so unbind can remove their listeners; of
   * them, only the restore view is also stored on the activity.
   */
  private View restorePurchasesButtonView;

  private View backButtonView;

  private View followMeItemView;

  private View flightPlanItemView;

  public InAppShopActivity_ViewBinding(InAppShopActivity target) {
    // Lookups run under the window's decor view, so the activity's content must already be set, or
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public InAppShopActivity_ViewBinding(final InAppShopActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredView(source, R.id.in_app_shop_root_view, "field 'rootView'");
    target.followMeBuyView = Utils.findRequiredView(source, R.id.in_app_shop_item_follow_me_buy_btn, "field 'followMeBuyView'");
    target.flightPlanBuyView = Utils.findRequiredView(source, R.id.in_app_shop_item_flight_plan_buy_btn, "field 'flightPlanBuyView'");
    View view;
    // The restore view is both a field and a click source, so it is found once, cast to Button for
    // the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.in_app_shop_restore_purchases, "field 'restorePuchasesView' and method 'restorePurchases'");
    target.restorePuchasesView = Utils.castView(view, R.id.in_app_shop_restore_purchases, "field 'restorePuchasesView'", Button.class);
    restorePurchasesButtonView = view;
    // The debounced listener drops a quick repeated tap instead of running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.restorePurchases();
      }
    });
    // The back, follow-me and flight-plan views have no field on the activity, so they are not
    // cast and only the holders below keep them.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.in_app_shop_item_follow_me, "method 'onFollowMeClicked'");
    followMeItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFollowMeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.in_app_shop_item_flight_plan, "method 'onFlightPlanClicked'");
    flightPlanItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onFlightPlanClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InAppShopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.followMeBuyView = null;
    target.flightPlanBuyView = null;
    target.restorePuchasesView = null;

    // Removing listeners drops the anonymous classes' capture of the activity, which would
    // otherwise stay reachable from the views.
    restorePurchasesButtonView.setOnClickListener(null);
    restorePurchasesButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    followMeItemView.setOnClickListener(null);
    followMeItemView = null;
    flightPlanItemView.setOnClickListener(null);
    flightPlanItemView = null;
  }
}
