/*
 * Binds the drone memory detail screen's views into the controller's fields. These are a capacity
 * pie chart, used-memory and remaining-video-time texts, video and photo counts, and erase-all,
 * format and go-to-gallery buttons. The constructor fills the fields and gives each of the three
 * buttons a debounced listener that forwards to eraseAllClicked, formatSDClicked or
 * goToGalleryClicked. The gallery button has no field on the controller and is kept here only for
 * unbind, which clears the seven fields and all three listeners, once.
 */
package com.renrinix.freeflight.feature.dronememory;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.PieChart;
import com.renrinix.freeflight.commons.view.UnitTextView;

public final class DroneMemoryDetailController_ViewBinding implements Unbinder {
  private DroneMemoryDetailController target;

  private View view2131558565;

  private View view2131558566;

  private View view2131558567;

  @UiThread
  public DroneMemoryDetailController_ViewBinding(final DroneMemoryDetailController target,
      View source) {
    this.target = target;

    View view;
    target.capacityChart = Utils.findRequiredViewAsType(source, R.id.drone_memory_capacity_chart, "field 'capacityChart'", PieChart.class);
    // usedMemoryText must be a UnitTextView; a plain TextView under this id fails the type check
    // and throws IllegalStateException.
    target.usedMemoryText = Utils.findRequiredViewAsType(source, R.id.drone_memory_capacity_text, "field 'usedMemoryText'", UnitTextView.class);
    target.remainingVideoTimeText = Utils.findRequiredViewAsType(source, R.id.drone_memory_remaining_time_text, "field 'remainingVideoTimeText'", TextView.class);
    target.videoCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_video_count, "field 'videoCountText'", TextView.class);
    target.photoCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_photo_count, "field 'photoCountText'", TextView.class);
    // The erase and format buttons are each found once and then cast to Button, so one view backs
    // both the field and its click listener.
    view = Utils.findRequiredView(source, R.id.drone_memory_erase_all, "field 'eraseAllButton' and method 'eraseAllClicked'");
    target.eraseAllButton = Utils.castView(view, R.id.drone_memory_erase_all, "field 'eraseAllButton'", Button.class);
    view2131558565 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.eraseAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.drone_memory_format_sd_card, "field 'formatButton' and method 'formatSDClicked'");
    target.formatButton = Utils.castView(view, R.id.drone_memory_format_sd_card, "field 'formatButton'", Button.class);
    view2131558566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.formatSDClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.drone_memory_go_to_gallery, "method 'goToGalleryClicked'");
    view2131558567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToGalleryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DroneMemoryDetailController target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.capacityChart = null;
    target.usedMemoryText = null;
    target.remainingVideoTimeText = null;
    target.videoCountText = null;
    target.photoCountText = null;
    target.eraseAllButton = null;
    target.formatButton = null;

    // Each listener holds the controller, so it is removed before the reference to its view is
    // dropped.
    view2131558565.setOnClickListener(null);
    view2131558565 = null;
    view2131558566.setOnClickListener(null);
    view2131558566 = null;
    view2131558567.setOnClickListener(null);
    view2131558567 = null;
  }
}
