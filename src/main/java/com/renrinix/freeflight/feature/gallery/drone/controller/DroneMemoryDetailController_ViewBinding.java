/*
 * Binds a DroneMemoryDetailController to its layout: a pie chart and a unit text for used
 * capacity, ten count labels for media kinds, and three action buttons for erase all, format and
 * cypher. Each button view is stored both in a controller field and in a private field here. A
 * debouncing click listener on each button forwards taps to the matching controller method. unbind
 * nulls all fifteen controller fields, then detaches the three listeners, and a second call
 * throws.
 */
package com.renrinix.freeflight.feature.gallery.drone.controller;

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

    /**
     * There is one field per button, in the order erase all, format, cypher, so unbind can remove
     * each listener after the controller fields are cleared.
     */
    private View view7f0a0261;
    private View view7f0a0262;
    private View view7f0a025d;

    public DroneMemoryDetailController_ViewBinding(final DroneMemoryDetailController target, View source) {
        this.target = target;

        // This variable is reused for each of the three button lookups below, and each result is
        // saved in its own field before the variable is overwritten.
        View view;
        // Lookups run in this order, and the first missing or mistyped id throws, leaving later
        // fields unset and no listeners attached.
        target.capacityChart = Utils.findRequiredViewAsType(source, R.id.drone_memory_capacity_chart, "field 'capacityChart'", PieChart.class);
        target.usedMemoryText = Utils.findRequiredViewAsType(source, R.id.drone_memory_capacity_text, "field 'usedMemoryText'", UnitTextView.class);
        target.videoCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_video_count, "field 'videoCountText'", TextView.class);
        target.photoCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_photo_count, "field 'photoCountText'", TextView.class);
        target.burstCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_burst_count, "field 'burstCountText'", TextView.class);
        target.bracketingCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_bracketing_count, "field 'bracketingCountText'", TextView.class);
        target.timelapseCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_timelapse_count, "field 'timelapseCountText'", TextView.class);
        target.gpslapseCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_gpslapse_count, "field 'gpslapseCountText'", TextView.class);
        target.panoramaCount360Text = Utils.findRequiredViewAsType(source, R.id.drone_memory_panorama_count_360, "field 'panoramaCount360Text'", TextView.class);
        target.panoramaCountVerticalText = Utils.findRequiredViewAsType(source, R.id.drone_memory_panorama_count_vertical, "field 'panoramaCountVerticalText'", TextView.class);
        target.panoramaCountHorizontalText = Utils.findRequiredViewAsType(source, R.id.drone_memory_panorama_count_horizontal, "field 'panoramaCountHorizontalText'", TextView.class);
        target.dngCountText = Utils.findRequiredViewAsType(source, R.id.drone_memory_dng_count, "field 'dngCountText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.drone_memory_erase_all, "field 'eraseAllButton' and method 'eraseAllClicked'");
        target.eraseAllButton = Utils.castView(view, R.id.drone_memory_erase_all, "field 'eraseAllButton'", Button.class);
        view7f0a0261 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread re-enables it
        // after the current one, so a rapid double tap calls eraseAllClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.eraseAllClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.drone_memory_format_sd_card, "field 'formatButton' and method 'formatSDClicked'");
        target.formatButton = Utils.castView(view, R.id.drone_memory_format_sd_card, "field 'formatButton'", Button.class);
        view7f0a0262 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.formatSDClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.drone_memory_cypher_sd_card, "field 'cypherButton' and method 'cypherSDClicked'");
        target.cypherButton = Utils.castView(view, R.id.drone_memory_cypher_sd_card, "field 'cypherButton'", Button.class);
        view7f0a025d = view;
        // The cypher button follows the same pattern, and its listener captures the final target
        // parameter rather than this.target, so it keeps reaching the controller until unbind
        // detaches it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.cypherSDClicked();
            }
        });
    }

    @Override
    public void unbind() {
        DroneMemoryDetailController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled in the same order they were bound in the constructor.
        target.capacityChart = null;
        target.usedMemoryText = null;
        target.videoCountText = null;
        target.photoCountText = null;
        target.burstCountText = null;
        target.bracketingCountText = null;
        target.timelapseCountText = null;
        target.gpslapseCountText = null;
        target.panoramaCount360Text = null;
        target.panoramaCountVerticalText = null;
        target.panoramaCountHorizontalText = null;
        target.dngCountText = null;
        target.eraseAllButton = null;
        target.formatButton = null;
        target.cypherButton = null;

        // Detaching the listeners matters because each one holds the controller, and leaving them
        // in place would keep it reachable from the views.
        view7f0a0261.setOnClickListener(null);
        view7f0a0261 = null;
        view7f0a0262.setOnClickListener(null);
        view7f0a0262 = null;
        view7f0a025d.setOnClickListener(null);
        view7f0a025d = null;
    }
}
