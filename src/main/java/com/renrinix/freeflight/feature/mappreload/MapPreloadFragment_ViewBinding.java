/*
 * Binds the map preload screen of a MapPreloadFragment: it stores the map, title, search,
 * save-progress and button views in the fragment's fields, sends six button clicks to the
 * fragment's handlers, and reads one dimension into the fragment. Views that are both fields and
 * click sources are looked up once, cast for the field and reused for the listener. Holder fields
 * keep each clicked view so unbind can remove its listener. unbind nulls the fifteen view fields
 * and six listeners, leaves topBarHeight as it is, and throws on a second call.
 */
package com.renrinix.freeflight.feature.mappreload;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.map.GLMapLayout;

public final class MapPreloadFragment_ViewBinding implements Unbinder {
  private MapPreloadFragment target;

  /**
   * Six listener holders, one per clickable view; the back view is kept only here because the
   * fragment has no field for it.
   */
  private View searchButtonView;

  private View locateButtonView;

  private View saveButtonView;

  private View importButtonView;

  private View cancelSaveButtonView;

  private View backButtonView;

  /**
   * source must be the fragment's inflated view; every ID below must exist in it, or binding
   * throws naming the missing field or method.
   */
  public MapPreloadFragment_ViewBinding(MapPreloadFragment target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.map_preload_root, "field 'rootView'", ViewGroup.class);
    // GLMapLayout is the app's own map class; the lookup casts to it and throws if the view under
    // this ID is another type.
    target.map = Utils.findRequiredViewAsType(source, R.id.map_preload_map, "field 'map'", GLMapLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.map_preload_title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.map_preload_subtitle, "field 'subTitle'", TextView.class);
    target.searchBar = Utils.findRequiredViewAsType(source, R.id.map_preload_search_bar, "field 'searchBar'", EditText.class);
    target.searchImage = Utils.findRequiredViewAsType(source, R.id.map_preload_search_image, "field 'searchImage'", ImageView.class);
    target.searchProgress = Utils.findRequiredViewAsType(source, R.id.map_preload_search_progress, "field 'searchProgress'", ProgressBar.class);
    View view;
    // The search view is found once, cast to ImageButton for the field, then reused as the click
    // source, so both uses share one lookup.
    view = Utils.findRequiredView(source, R.id.map_preload_search, "field 'searchBtn' and method 'search$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.searchBtn = Utils.castView(view, R.id.map_preload_search, "field 'searchBtn'", ImageButton.class);
    searchButtonView = view;
    // Each debounced listener drops a quick repeated tap instead of calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.search$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_preload_locate, "field 'locateBtn' and method 'locate$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.locateBtn = Utils.castView(view, R.id.map_preload_locate, "field 'locateBtn'", ImageButton.class);
    locateButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.locate$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_preload_save, "field 'saveBtn' and method 'save$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    // Unlike the other buttons here, the save view is cast to Button rather than ImageButton, so
    // the layout must use that type under this ID.
    target.saveBtn = Utils.castView(view, R.id.map_preload_save, "field 'saveBtn'", Button.class);
    saveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.save$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_preload_import, "field 'importBtn' and method 'onImportButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.importBtn = Utils.castView(view, R.id.map_preload_import, "field 'importBtn'", ImageButton.class);
    importButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onImportButtonClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // These three save-bar views take no clicks and are plain field lookups; each lookup is
    // independent, so their place between the button bindings has no effect.
    target.saveBarLayout = Utils.findRequiredViewAsType(source, R.id.map_preload_save_bar, "field 'saveBarLayout'", FrameLayout.class);
    target.saveProgressBar = Utils.findRequiredViewAsType(source, R.id.map_preload_save_progress_bar, "field 'saveProgressBar'", ProgressBar.class);
    target.saveProgressText = Utils.findRequiredViewAsType(source, R.id.map_preload_save_progress_text, "field 'saveProgressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_preload_cancel_save, "field 'cancelSaveBtn' and method 'cancelSave$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    target.cancelSaveBtn = Utils.castView(view, R.id.map_preload_cancel_save, "field 'cancelSaveBtn'", ImageButton.class);
    cancelSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.cancelSave$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });
    // The back view uses the shared button_back ID and has no field, so only its holder keeps it
    // for unbind.
    view = Utils.findRequiredView(source, R.id.button_back, "method 'onButtonBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonBackClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
      }
    });

    // The dimension is read through the source view's context and converted to whole pixels with
    // rounding, a non-zero size giving at least one pixel; for example, 48dp at density 2.0 gives
    // 96.
    target.topBarHeight = source.getContext().getResources().getDimensionPixelSize(R.dimen.map_preload_to_bar_height);
  }

  @Override
  public void unbind() {
    MapPreloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view fields are cleared; topBarHeight is a plain number and keeps its value after
    // unbind.
    target.rootView = null;
    target.map = null;
    target.title = null;
    target.subTitle = null;
    target.searchBar = null;
    target.searchImage = null;
    target.searchProgress = null;
    target.searchBtn = null;
    target.locateBtn = null;
    target.saveBtn = null;
    target.importBtn = null;
    target.saveBarLayout = null;
    target.saveProgressBar = null;
    target.saveProgressText = null;
    target.cancelSaveBtn = null;

    // Detaching listeners releases the anonymous classes that capture the fragment, so the views
    // no longer keep it reachable.
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    locateButtonView.setOnClickListener(null);
    locateButtonView = null;
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
    importButtonView.setOnClickListener(null);
    importButtonView = null;
    cancelSaveButtonView.setOnClickListener(null);
    cancelSaveButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
