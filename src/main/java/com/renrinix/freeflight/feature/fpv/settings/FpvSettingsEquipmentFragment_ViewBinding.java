/*
 * Adds the goggles choice row to the shared settings binding. The base constructor binds the
 * scroll view and container first, and unbind clears this class's two fields before calling the
 * base unbind.
 */
package com.renrinix.freeflight.feature.fpv.settings;

import android.view.View;

import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.feature.fpv.settings.view.AbsFpvSettingsRowView;
import com.renrinix.freeflight.feature.fpv.settings.view.FpvGogglesGroupView;

public final class FpvSettingsEquipmentFragment_ViewBinding extends AbsFpvSettingsFragment_ViewBinding {
  private FpvSettingsEquipmentFragment target;

  public FpvSettingsEquipmentFragment_ViewBinding(FpvSettingsEquipmentFragment target,
      View source) {
    super(target, source);
    this.target = target;

    target.gogglesChoiceView = Utils.findRequiredViewAsType(source, R.id.fpv_settings_goggles_choice, "field 'gogglesChoiceView'", FpvGogglesGroupView.class);
    // rowViews here is a one-element list holding the same view as gogglesChoiceView. It is looked
    // up again to check that it is an AbsFpvSettingsRowView.
    target.rowViews = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.fpv_settings_goggles_choice, "field 'rowViews'", AbsFpvSettingsRowView.class));
  }

  @Override
  public void unbind() {
    FpvSettingsEquipmentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gogglesChoiceView = null;
    target.rowViews = null;

    super.unbind();
  }
}
