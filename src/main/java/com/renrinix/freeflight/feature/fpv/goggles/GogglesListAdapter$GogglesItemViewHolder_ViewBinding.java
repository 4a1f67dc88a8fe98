/*
 * Links a goggles list row's check icon and label to its view holder and releases them again: the
 * constructor looks up both views by id in the row view, and unbind clears them.
 */
package com.renrinix.freeflight.feature.fpv.goggles;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class GogglesListAdapter$GogglesItemViewHolder_ViewBinding implements Unbinder {

    private GogglesListAdapter.GogglesItemViewHolder target;

    public GogglesListAdapter$GogglesItemViewHolder_ViewBinding(GogglesListAdapter.GogglesItemViewHolder target, View view) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted field name goes into that error message.
        target.gogglesCheckView = Utils.findRequiredViewAsType(view, R.id.fpv_goggles_check, "field 'gogglesCheckView'", ImageView.class);
        target.gogglesLabel = Utils.findRequiredViewAsType(view, R.id.fpv_goggles_label, "field 'gogglesLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        GogglesListAdapter.GogglesItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before clearing the fields makes any second unbind throw the exception
        // above.
        this.target = null;

        target.gogglesCheckView = null;
        target.gogglesLabel = null;
    }
}
