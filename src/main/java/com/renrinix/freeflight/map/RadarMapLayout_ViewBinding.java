/*
 * Fills a RadarMapLayout's compass and circular layout fields from views under a root and copies
 * six size and margin dimensions, in pixels, into int fields. unbind clears only the two view
 * fields and can run once.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class RadarMapLayout_ViewBinding implements Unbinder {
    private RadarMapLayout target;

    /**
     * With one argument the layout searches its own descendants, so both ids must already be
     * present among its children.
     */
    public RadarMapLayout_ViewBinding(RadarMapLayout target) {
        this(target, target);
    }

    public RadarMapLayout_ViewBinding(RadarMapLayout target, View source) {
        this.target = target;

        target.compassView = Utils.findRequiredViewAsType(source, R.id.hud_piloting_compass, "field 'compassView'", ImageView.class);
        target.circularLayout = Utils.findRequiredViewAsType(source, R.id.hud_piloting_map_circular_layout, "field 'circularLayout'", CircularLayout.class);

        Context context = source.getContext();
        Resources resources = context.getResources();
        // getDimensionPixelSize scales by screen density and rounds, for example a 36dp resource
        // at density 1.5 gives 54.
        target.sizeTiny = resources.getDimensionPixelSize(R.dimen.hud_radarmap_tiny_size);
        target.sizeMini = resources.getDimensionPixelSize(R.dimen.hud_radarmap_mini_size);
        target.marginTiny = resources.getDimensionPixelSize(R.dimen.hud_radarmap_tiny_map_margin);
        target.marginMini = resources.getDimensionPixelSize(R.dimen.hud_radarmap_mini_map_margin);
        target.marginBottom = resources.getDimensionPixelSize(R.dimen.hud_radarmap_margin_bottom);
        target.marginRight = resources.getDimensionPixelSize(R.dimen.hud_radarmap_mini_margin_right);
    }

    @Override
    public void unbind() {
        RadarMapLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.compassView = null;
        target.circularLayout = null;
    }
}
