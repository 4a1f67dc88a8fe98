/*
 * Binds the panorama editor's root ViewGroup, resolution TextView, ratio-menu ViewStub and a list
 * of four toggleable views into a PanoramaEditorFragment. It also wires the resolution button to
 * onRatioClicked and the generate button to onGenerateClicked. The resolution and generate buttons
 * each appear twice: once as click targets and again inside toggableViews. unbind nulls the four
 * fields, including the list, and detaches both listeners.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class PanoramaEditorFragment_ViewBinding implements Unbinder {
  private PanoramaEditorFragment target;

  private View view7f0a065f;

  private View view7f0a065d;

  public PanoramaEditorFragment_ViewBinding(final PanoramaEditorFragment target, View source) {
    this.target = target;

    View view;
    target.rootView = Utils.findRequiredViewAsType(source, R.id.panorama_editor_root_view, "field 'rootView'", ViewGroup.class);
    // The message lists both the field and the method, since this one view is stored and also
    // receives clicks.
    view = Utils.findRequiredView(source, R.id.panorama_editor_resolution_button, "field 'resolutionTextButton' and method 'onRatioClicked'");
    target.resolutionTextButton = Utils.castView(view, R.id.panorama_editor_resolution_button, "field 'resolutionTextButton'", TextView.class);
    view7f0a065f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onRatioClicked receives the tapped view, which here is always resolutionTextButton.
        target.onRatioClicked(v);
      }
    });
    // The ViewStub is found like any other required view, so a layout without this id throws here.
    target.ratiosMenuStub = Utils.findRequiredViewAsType(source, R.id.panorama_editor_menu_ratio_stub, "field 'ratiosMenuStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.panorama_editor_generate_button, "method 'onGenerateClicked'");
    view7f0a065d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGenerateClicked();
      }
    });
    // listFilteringNull drops null entries, but findRequiredView throws instead of returning null.
    // The list therefore always holds four views, in the order title, subtitle, resolution button,
    // generate button.
    target.toggableViews = Utils.listFilteringNull(Utils.findRequiredView(source, R.id.panorama_editor_title, "field 'toggableViews'"), Utils.findRequiredView(source, R.id.panorama_editor_subtitle, "field 'toggableViews'"), Utils.findRequiredView(source, R.id.panorama_editor_resolution_button, "field 'toggableViews'"), Utils.findRequiredView(source, R.id.panorama_editor_generate_button, "field 'toggableViews'"));
  }

  @Override
  public void unbind() {
    PanoramaEditorFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.resolutionTextButton = null;
    target.ratiosMenuStub = null;
    // Nulling the list removes the fragment's hold on all four views at once, including the two
    // that also carry listeners.
    target.toggableViews = null;

    // The resolution and generate buttons still have listeners after the list is cleared, so those
    // are removed through the references kept here.
    view7f0a065f.setOnClickListener(null);
    view7f0a065f = null;
    view7f0a065d.setOnClickListener(null);
    view7f0a065d = null;
  }
}
