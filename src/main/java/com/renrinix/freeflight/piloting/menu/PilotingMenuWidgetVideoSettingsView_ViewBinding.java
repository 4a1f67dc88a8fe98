/*
 * Binds a PilotingMenuWidgetVideoSettingsView to the seven child views it shows its video settings
 * in. The constructor looks each one up by id under a source view, and unbind clears all seven
 * target fields. No listeners are attached, so unbind only has fields to reset.
 */
package com.renrinix.freeflight.piloting.menu;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.UnitTextView;

public final class PilotingMenuWidgetVideoSettingsView_ViewBinding implements Unbinder {
    private PilotingMenuWidgetVideoSettingsView target;

    public PilotingMenuWidgetVideoSettingsView_ViewBinding(PilotingMenuWidgetVideoSettingsView target) {
        this(target, target);
    }

    public PilotingMenuWidgetVideoSettingsView_ViewBinding(PilotingMenuWidgetVideoSettingsView target, View source) {
        this.target = target;

        // The fps field asks for UnitTextView rather than a plain TextView, so the layout element
        // at that id must be that class or the lookup throws.
        target.fpsTextView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_widget_video_settings_fps, "field 'fpsTextView'", UnitTextView.class);
        target.evTextView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_widget_video_settings_ev_compensation, "field 'evTextView'", TextView.class);
        target.formatTextView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_widget_video_settings_format, "field 'formatTextView'", TextView.class);
        target.resolutionTextView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_widget_video_settings_resolution, "field 'resolutionTextView'", TextView.class);
        target.shutterSpeedTextView = Utils.findRequiredViewAsType(source, R.id.piloting_menu_widget_video_settings_shutter_speed, "field 'shutterSpeedTextView'", TextView.class);
        // The bottom separator is requested as a TextView, so the layout must declare that element
        // as a TextView or a subclass of it.
        target.bottomSeparator = Utils.findRequiredViewAsType(source, R.id.piloting_menu_widget_video_settings_separator_bottom, "field 'bottomSeparator'", TextView.class);
        // This id lacks the widget prefix the others share, but it still must exist under source
        // or construction fails.
        target.photoDisabledOverlay = Utils.findRequiredViewAsType(source, R.id.settings_photo_disabled_overlay, "field 'photoDisabledOverlay'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        PilotingMenuWidgetVideoSettingsView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.fpsTextView = null;
        target.evTextView = null;
        target.formatTextView = null;
        target.resolutionTextView = null;
        target.shutterSpeedTextView = null;
        target.bottomSeparator = null;
        target.photoDisabledOverlay = null;
    }
}
