/*
 * Binds a PilotingMenuSubmenuBehaviourControl to six behaviour-control items and three plain
 * children. Each of the four preset ids and the two control-mode ids is found once and cast to
 * PilotingMenuSubmenuBehaviourControlItem for the target's field. Each of those six views also
 * gets a debounced click listener that calls the matching on…ModeClick method on the target. The
 * same views are kept in this binding's own fields, so unbind can clear the target's nine fields
 * and then strip the six listeners.
 */
package com.renrinix.freeflight.piloting.menu.submenu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingMenuSubmenuBehaviourControl_ViewBinding implements Unbinder {
    private PilotingMenuSubmenuBehaviourControl target;

    /**
     * The same view object as target.itemFilm, held separately because unbind nulls the target
     * field before it detaches the listener.
     */
    private View filmView;

    private View sportView;

    private View cinematicView;

    private View racingView;

    private View classicView;

    private View arcadeView;

    public PilotingMenuSubmenuBehaviourControl_ViewBinding(PilotingMenuSubmenuBehaviourControl target) {
        this(target, target);
    }

    public PilotingMenuSubmenuBehaviourControl_ViewBinding(final PilotingMenuSubmenuBehaviourControl target, View source) {
        this.target = target;

        View view;
        // One lookup serves both the field and the listener, and the description names both, so a
        // missing id is reported against each.
        view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_behaviour_mode_film, "field 'itemFilm' and method 'onFilmModeClick'");
        // castView only checks the class of the view already found; if it is not a
        // PilotingMenuSubmenuBehaviourControlItem, construction fails here even though the lookup
        // succeeded.
        target.itemFilm = Utils.castView(view, R.id.piloting_menu_submenu_behaviour_mode_film, "field 'itemFilm'", PilotingMenuSubmenuBehaviourControlItem.class);
        filmView = view;
        // Debounced: a second tap delivered before the main thread processes the re-enable posted
        // by the first is dropped, so one quick double tap triggers one mode change.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFilmModeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_behaviour_mode_sport, "field 'itemSport' and method 'onSportModeClick'");
        target.itemSport = Utils.castView(view, R.id.piloting_menu_submenu_behaviour_mode_sport, "field 'itemSport'", PilotingMenuSubmenuBehaviourControlItem.class);
        sportView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSportModeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_behaviour_mode_cinematic, "field 'itemCinematic' and method 'onCinematicModeClick'");
        target.itemCinematic = Utils.castView(view, R.id.piloting_menu_submenu_behaviour_mode_cinematic, "field 'itemCinematic'", PilotingMenuSubmenuBehaviourControlItem.class);
        cinematicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCinematicModeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_behaviour_mode_racing, "field 'itemRacing' and method 'onRacingModeClick'");
        target.itemRacing = Utils.castView(view, R.id.piloting_menu_submenu_behaviour_mode_racing, "field 'itemRacing'", PilotingMenuSubmenuBehaviourControlItem.class);
        racingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRacingModeClick();
            }
        });
        // From here the ids switch from the preset-mode group to the control-mode group, but the
        // steps of lookup, cast and listener stay the same.
        view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_control_mode_classic, "field 'itemClassic' and method 'onClassicModeClick'");
        target.itemClassic = Utils.castView(view, R.id.piloting_menu_submenu_control_mode_classic, "field 'itemClassic'", PilotingMenuSubmenuBehaviourControlItem.class);
        classicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClassicModeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.piloting_menu_submenu_control_mode_arcade, "field 'itemArcade' and method 'onArcadeModeClick'");
        target.itemArcade = Utils.castView(view, R.id.piloting_menu_submenu_control_mode_arcade, "field 'itemArcade'", PilotingMenuSubmenuBehaviourControlItem.class);
        arcadeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onArcadeModeClick();
            }
        });
        // The section titles and the separator have no handlers, so only their fields are set.
        target.controlText = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_control_mode_title, "field 'controlText'", TextView.class);
        target.presetText = Utils.findRequiredViewAsType(source, R.id.piloting_menu_submenu_preset_mode_title, "field 'presetText'", TextView.class);
        // The separator is bound as a plain View, so any view type at this id is accepted.
        target.separatorView = Utils.findRequiredView(source, R.id.piloting_menu_submenu_separator, "field 'separatorView'");
    }

    @Override
    public void unbind() {
        PilotingMenuSubmenuBehaviourControl target = this.target;
        // A second unbind throws here; without the check it would fail on the already-null
        // filmView below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Target fields are cleared first; the listeners are still reachable through this
        // binding's own copies of the views.
        target.itemFilm = null;
        target.itemSport = null;
        target.itemCinematic = null;
        target.itemRacing = null;
        target.itemClassic = null;
        target.itemArcade = null;
        target.controlText = null;
        target.presetText = null;
        target.separatorView = null;

        // Each listener captures target, so removing it keeps all six views from holding the
        // control or calling it after unbind.
        filmView.setOnClickListener(null);
        filmView = null;
        sportView.setOnClickListener(null);
        sportView = null;
        cinematicView.setOnClickListener(null);
        cinematicView = null;
        racingView.setOnClickListener(null);
        racingView = null;
        classicView.setOnClickListener(null);
        classicView = null;
        arcadeView.setOnClickListener(null);
        arcadeView = null;
    }
}
