/*
 * Binds the shop product screen of an InAppShopProductActivity: five display views go into its
 * fields, and the buy and back views forward clicks to its handlers. The buy view is looked up
 * once and serves as both the Button field and the click source. unbind clears the six fields and
 * both listeners and throws if run again.
 */
package com.renrinix.freeflight.feature.inapp;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.ViewPagerIndicator;

public final class InAppShopProductActivity_ViewBinding implements Unbinder {
  private InAppShopProductActivity target;

  /**
   * Kept only so unbind can detach listeners; the back view has no field on the activity at all.
   */
  private View buyButtonView;

  private View backButtonView;

  public InAppShopProductActivity_ViewBinding(InAppShopProductActivity target) {
    // Views are found under the window's decor view, so this must run after the activity's content
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public InAppShopProductActivity_ViewBinding(final InAppShopProductActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.in_app_shop_product_title, "field 'titleView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.in_app_shop_product_desc, "field 'descView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.in_app_shop_product_image, "field 'imageView'", ImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.in_app_shop_product_viewpager, "field 'viewPager'", ViewPager.class);
    // ViewPagerIndicator is the app's own class; the lookup throws unless the view under this ID
    // is of that type.
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.in_app_shop_product_viewpager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    View view;
    // The description names both the field and the handler, so a missing view reports each use of
    // it.
    view = Utils.findRequiredView(source, R.id.in_app_shop_product_buy, "field 'buyButton' and method 'onBuyClicked'");
    target.buyButton = Utils.castView(view, R.id.in_app_shop_product_buy, "field 'buyButton'", Button.class);
    buyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBuyClicked();
      }
    });
    // The back view is only a click source, so it is found without a cast.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackClicked'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InAppShopProductActivity target = this.target;
    // Nulling target on the first call makes any later call fail here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.descView = null;
    target.imageView = null;
    target.viewPager = null;
    target.viewPagerIndicator = null;
    target.buyButton = null;

    buyButtonView.setOnClickListener(null);
    buyButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
