/*
 * Looks up four views of a FlightPlanTimelineActivity by resource id and stores them in the
 * activity's fields: the action list, the timeline group view, the total-time label and the flying
 * image. unbind releases those four references and also drops the binding's own reference to the
 * activity.
 */
package com.renrinix.freeflight.flightplan.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.flightplan.timeline.TimelineGroupView;

public final class FlightPlanTimelineActivity_ViewBinding implements Unbinder {
    private FlightPlanTimelineActivity target;

    public FlightPlanTimelineActivity_ViewBinding(FlightPlanTimelineActivity target) {
        // The window's decor view is searched, so the activity's content view must be set before
        // this constructor runs, or the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public FlightPlanTimelineActivity_ViewBinding(FlightPlanTimelineActivity target, View source) {
        this.target = target;

        // Each lookup is required. A missing id, or a view that is not of the given class, throws
        // with the quoted field name in the message.
        target.mActionListView = Utils.findRequiredViewAsType(source, R.id.recycler_action_list, "field 'mActionListView'", RecyclerView.class);
        target.mTimelineGroupView = Utils.findRequiredViewAsType(source, R.id.group_view_timeline_actions, "field 'mTimelineGroupView'", TimelineGroupView.class);
        target.mTotalTimeTextView = Utils.findRequiredViewAsType(source, R.id.text_timeline_total_time, "field 'mTotalTimeTextView'", TextView.class);
        target.mFlyingImage = Utils.findRequiredViewAsType(source, R.id.image_fly_view, "field 'mFlyingImage'", ImageView.class);
    }

    @Override
    public void unbind() {
        FlightPlanTimelineActivity target = this.target;
        // A binding can be unbound only once, because target is nulled before the fields are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mActionListView = null;
        target.mTimelineGroupView = null;
        target.mTotalTimeTextView = null;
        target.mFlyingImage = null;
    }
}
