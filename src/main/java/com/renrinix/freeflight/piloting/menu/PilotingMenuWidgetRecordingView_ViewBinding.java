/*
 * Wires a PilotingMenuWidgetRecordingView to its child views. The constructor looks up eight
 * children by resource id inside a source view, stores each one into a field of the target, and
 * loads a drawable from the source's context. unbind later clears those eight view fields. The
 * constructor must run before the target touches any of those fields, and unbind may run only once
 * per binding.
 */
package com.renrinix.freeflight.piloting.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.CheckableImageView;

public final class PilotingMenuWidgetRecordingView_ViewBinding implements Unbinder {
    private PilotingMenuWidgetRecordingView target;

    /**
     * Uses the target itself as the source, so every id is searched for in the target's own view
     * hierarchy.
     */
    public PilotingMenuWidgetRecordingView_ViewBinding(PilotingMenuWidgetRecordingView target) {
        this(target, target);
    }

    public PilotingMenuWidgetRecordingView_ViewBinding(PilotingMenuWidgetRecordingView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent under source or if the view found is not of the
        // requested class; the quoted description only names the field in that error message.
        target.remainingStorageView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_remaining_storage, "field 'remainingStorageView'", TextView.class);
        target.durationView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_duration, "field 'durationView'", TextView.class);
        target.errorView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_error_text, "field 'errorView'", TextView.class);
        target.recordButtonView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_button, "field 'recordButtonView'", CheckableImageView.class);
        target.sdErrorImageView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_error_image, "field 'sdErrorImageView'", ImageView.class);
        target.timerCounterView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_button_text, "field 'timerCounterView'", TextView.class);
        target.modeTextView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode_button_text, "field 'modeTextView'", TextView.class);
        target.modeImageView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_recording_mode_button_image, "field 'modeImageView'", ImageView.class);

        // The drawable is resolved through the source's context, so that context's theme and
        // configuration apply to it.
        Context context = source.getContext();
        target.sdCardDrawable = ContextCompat.getDrawable(context, R.drawable.sd_card_mini);
    }

    @Override
    public void unbind() {
        PilotingMenuWidgetRecordingView target = this.target;
        // A null target means unbind already ran, so a second call fails loudly instead of
        // silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.remainingStorageView = null;
        target.durationView = null;
        target.errorView = null;
        target.recordButtonView = null;
        target.sdErrorImageView = null;
        target.timerCounterView = null;
        target.modeTextView = null;
        target.modeImageView = null;
    }
}
