/*
 * Finds the icon image and action-values text view inside a TimelineActionCell by resource id and
 * stores them in the cell's fields. unbind later clears those fields and the binding's own
 * reference to the cell.
 */
package com.renrinix.freeflight.flightplan.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TimelineActionCell_ViewBinding implements Unbinder {
    private TimelineActionCell target;

    public TimelineActionCell_ViewBinding(TimelineActionCell target) {
        // The cell itself is the view that gets searched, so it must already contain both child
        // views when this constructor runs.
        this(target, target);
    }

    public TimelineActionCell_ViewBinding(TimelineActionCell target, View source) {
        this.target = target;

        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.image_action_icon, "field 'iconImageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.text_action_values, "field 'nameTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        TimelineActionCell target = this.target;
        // Clearing target on the first call makes a second unbind throw here instead of quietly
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconImageView = null;
        target.nameTextView = null;
    }
}
