/*
 * Connects a HudMapUiController to views under a root view by filling its view fields and routing
 * clicks on four buttons and the compass to controller methods through debounced listeners. It
 * also reads one margin, in pixels, into the controller. The constructor must run before the
 * controller touches those fields. unbind detaches every listener, nulls the view fields and may
 * run only once.
 */
package com.renrinix.freeflight.map;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.piloting.widget.CenterOnImageButton;

public final class HudMapUiController_ViewBinding implements Unbinder {
    private HudMapUiController target;

    /**
     * The binding keeps its own reference to each clicked view so unbind can detach the listener,
     * including the compass, which has no field on the controller.
     */
    private View centerOnView;
    private View saintMaloView;
    private View undoView;
    private View redoView;
    private View compassView;

    public HudMapUiController_ViewBinding(final HudMapUiController target, View source) {
        this.target = target;

        target.radarMapLayout = Utils.findRequiredViewAsType(source, R.id.piloting_radar_map, "field 'radarMapLayout'", RadarMapLayout.class);
        View view;
        // findRequiredView throws if no view with this id exists under source, and the description
        // string only feeds that error message; castView then requires a CenterOnImageButton.
        view = Utils.findRequiredView(source, R.id.piloting_menu_map_center_on, "field 'centerOnImageButton' and method 'onCenterOnClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.centerOnImageButton = Utils.castView(view, R.id.piloting_menu_map_center_on, "field 'centerOnImageButton'", CenterOnImageButton.class);
        centerOnView = view;
        // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a fast
        // double tap runs the controller method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCenterOnClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_menu_map_saint_malo, "field 'saintMaloButton' and method 'onSaintMaloClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.saintMaloButton = view;
        saintMaloView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaintMaloClick$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_flightplan_undo, "field 'flightPlanUndo' and method 'undo$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.flightPlanUndo = view;
        undoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.undo$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_flightplan_redo, "field 'flightPlanRedo' and method 'redo$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        target.flightPlanRedo = view;
        redoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.redo$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });
        // Here the compass id only gets a click listener; RadarMapLayout_ViewBinding binds the
        // same id as its compassView field.
        view = Utils.findRequiredView(source, R.id.hud_piloting_compass, "method 'onCompassClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease'");
        compassView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCompassClicked$FreeFlight6_worldPlaystoreWithFirmwaresRelease();
            }
        });

        Context context = source.getContext();
        Resources resources = context.getResources();
        // Converted to whole pixels with the source view's resources; as an int it is left as is
        // by unbind.
        target.pilotingButtonMarginRight = resources.getDimensionPixelSize(R.dimen.piloting_bottom_buttons_horizontal_margin);
    }

    @Override
    public void unbind() {
        HudMapUiController target = this.target;
        // Clearing this.target first makes any repeat call throw here, before the view fields
        // below, already nulled, are dereferenced.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.radarMapLayout = null;
        target.centerOnImageButton = null;
        target.saintMaloButton = null;
        target.flightPlanUndo = null;
        target.flightPlanRedo = null;

        // Removing the listeners drops the anonymous classes, which hold the controller, from the
        // views.
        centerOnView.setOnClickListener(null);
        centerOnView = null;
        saintMaloView.setOnClickListener(null);
        saintMaloView = null;
        undoView.setOnClickListener(null);
        undoView = null;
        redoView.setOnClickListener(null);
        redoView = null;
        compassView.setOnClickListener(null);
        compassView = null;
    }
}
