/*
 * Connects a panorama generation fragment to the views of its inflated layout. The constructor
 * looks up five views by resource id under the given root and stores them in the fragment's
 * fields, and unbind later clears those fields. unbind may run only once per instance.
 */
package com.renrinix.freeflight.feature.gallery.panorama.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.TaskTextView;

public final class PanoramaGenerationFragment_ViewBinding implements Unbinder {
  private PanoramaGenerationFragment target;

  public PanoramaGenerationFragment_ViewBinding(PanoramaGenerationFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the field if the id is missing under source
    // or the view has the wrong class, so a layout change fails here rather than at first use.
    target.valueView = Utils.findRequiredViewAsType(source, R.id.panorama_generation_progress_value, "field 'valueView'", TextView.class);
    // dashedCircleView is kept as a plain View, so no class is checked for it.
    target.dashedCircleView = Utils.findRequiredView(source, R.id.panorama_generation_dashed_circle, "field 'dashedCircleView'");
    target.progressView = Utils.findRequiredViewAsType(source, R.id.panorama_generation_progress_circle, "field 'progressView'", ProgressBar.class);
    target.downloadTaskView = Utils.findRequiredViewAsType(source, R.id.panorama_generation_download_task, "field 'downloadTaskView'", TaskTextView.class);
    target.generationTaskView = Utils.findRequiredViewAsType(source, R.id.panorama_generation_task, "field 'generationTaskView'", TaskTextView.class);
  }

  @Override
  public void unbind() {
    PanoramaGenerationFragment target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.valueView = null;
    target.dashedCircleView = null;
    target.progressView = null;
    target.downloadTaskView = null;
    target.generationTaskView = null;
  }
}
