/*
 * Wires a PilotingCoordinatesEditionFragment to its layout. It binds three fields for the root,
 * coordinate text and icon, three checkable mode items that also forward clicks, and three buttons
 * that only forward clicks to the close, copy and export handlers. Every clickable view is kept in
 * its own viewSource field so that unbind can strip its listener after the fragment's fields are
 * nulled. Views are found under the source passed in, and unbind may be called once only.
 */
package com.renrinix.freeflight.piloting.coordinates.edition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PilotingCoordinatesEditionFragment_ViewBinding implements Unbinder {
  private PilotingCoordinatesEditionFragment target;

  /**
   * viewSource to viewSource6 hold the clickable views in binding order: dynamic, drone, reticle,
   * close, copy, export. unbind pairs each one with its listener removal.
   */
  private View viewSource;

  private View viewSource2;

  private View viewSource3;

  private View viewSource4;

  private View viewSource5;

  private View viewSource6;

  /**
   * target is final because the anonymous listeners capture it and call its handlers long after
   * this constructor returns.
   */
  public PilotingCoordinatesEditionFragment_ViewBinding(
      final PilotingCoordinatesEditionFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_fragment_root, "field 'rootView'", ViewGroup.class);
    target.coordinateText = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_edition_coordinate, "field 'coordinateText'", EditText.class);
    target.coordinateIcon = Utils.findRequiredViewAsType(source, R.id.piloting_coordinates_edition_icon, "field 'coordinateIcon'", ImageView.class);
    // findRequiredView followed by castView, rather than one typed lookup, keeps the untyped view
    // for the listener and puts both the field and the method into the error description.
    view = Utils.findRequiredView(source, R.id.piloting_coordinates_menu_dynamic, "field 'itemDynamic' and method 'onDynamicModeClick'");
    target.itemDynamic = Utils.castView(view, R.id.piloting_coordinates_menu_dynamic, "field 'itemDynamic'", CheckedTextView.class);
    viewSource = view;
    // ButterKnife's debouncing listener filters out clicks that follow one another too quickly
    // before it calls doClick, so rapid repeat taps on a mode item are dropped before reaching the
    // handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDynamicModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_coordinates_menu_drone, "field 'itemDrone' and method 'onDroneModeClick'");
    target.itemDrone = Utils.castView(view, R.id.piloting_coordinates_menu_drone, "field 'itemDrone'", CheckedTextView.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDroneModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_coordinates_menu_reticle, "field 'itemReticle' and method 'onReticleModeClick'");
    target.itemReticle = Utils.castView(view, R.id.piloting_coordinates_menu_reticle, "field 'itemReticle'", CheckedTextView.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onReticleModeClick();
      }
    });
    // The close, copy and export buttons get no field. They are looked up only to attach their
    // click handlers.
    view = Utils.findRequiredView(source, R.id.piloting_coordinates_edition_close, "method 'onCloseButtonClick'");
    viewSource4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_coordinates_edition_copy, "method 'onCopyButtonClick'");
    viewSource5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCopyButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.piloting_coordinates_edition_export, "method 'onExportButtonClick'");
    viewSource6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onExportButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    PilotingCoordinatesEditionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.coordinateText = null;
    target.coordinateIcon = null;
    target.itemDynamic = null;
    target.itemDrone = null;
    target.itemReticle = null;

    // Listeners are removed because they hold the fragment. Otherwise a view still referenced
    // elsewhere would keep the fragment reachable and could call its handlers after unbind.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
    viewSource4.setOnClickListener(null);
    viewSource4 = null;
    viewSource5.setOnClickListener(null);
    viewSource5 = null;
    viewSource6.setOnClickListener(null);
    viewSource6 = null;
  }
}
