/*
 * Looks up the four choice-group rows of the fragment in its root view and stores each in its own
 * typed field, after the parent binding has done its own lookups on the same target. The same four
 * ids are fetched again as the shared row base type and collected into rowViews, so each row is
 * reachable both through its typed field and through the list. unbind clears these fields, then
 * hands off to the parent, and works only once per binding.
 */
package com.renrinix.freeflight.feature.fpv.settings;

import android.view.View;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.fpv.settings.view.AbsFpvSettingsRowView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvDoubleChoiceGroupView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvQuadrupleChoiceGroupView;

public final class FpvSettingsInterfaceFragment_ViewBinding extends AbsFpvSettingsFragment_ViewBinding {
	private FpvSettingsInterfaceFragment      target;

	public FpvSettingsInterfaceFragment_ViewBinding(FpvSettingsInterfaceFragment target, View source) {
		// The parent constructor runs first, so its bindings on the same target exist before these
		// fields are set.
		super(target, source);

		this.target = target;

		target.speedGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_speed, "field 'speedGroupView'", FpvQuadrupleChoiceGroupView.class);
		target.interfaceModeGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_interface_mode, "field 'interfaceModeGroupView'", FpvDoubleChoiceGroupView.class);
		target.pilotingStyleGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_piloting_style, "field 'pilotingStyleGroupView'", FpvDoubleChoiceGroupView.class);
		target.geofenceGroupView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_geofence, "field 'geofenceGroupView'", FpvDoubleChoiceGroupView.class);
		// Each entry is looked up again as AbsFpvSettingsRowView; listFilteringNull builds the
		// list while skipping null entries, and the list keeps the speed, interface mode, piloting
		// style, geofence order.
		target.rowViews = Utils.listFilteringNull(
				Utils.<AbsFpvSettingsRowView>findRequiredViewAsType(source, R.id.fpv_settings_speed, "field 'rowViews'", AbsFpvSettingsRowView.class),
				Utils.<AbsFpvSettingsRowView>findRequiredViewAsType(source, R.id.fpv_settings_interface_mode, "field 'rowViews'", AbsFpvSettingsRowView.class),
				Utils.<AbsFpvSettingsRowView>findRequiredViewAsType(source, R.id.fpv_settings_piloting_style, "field 'rowViews'", AbsFpvSettingsRowView.class),
				Utils.<AbsFpvSettingsRowView>findRequiredViewAsType(source, R.id.fpv_settings_geofence, "field 'rowViews'", AbsFpvSettingsRowView.class));
	}

	@Override
	public void unbind() {
		FpvSettingsInterfaceFragment target = this.target;
		// A second unbind throws here, because the first one nulled target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.speedGroupView = null;
		target.interfaceModeGroupView = null;
		target.pilotingStyleGroupView = null;
		target.geofenceGroupView = null;
		target.rowViews = null;

		// The parent unbind runs last, after this class's fields are cleared.
		super.unbind();
	}
}
