/*
 * Binds the formatting progress fragment. It looks up two progress views, three TaskTextView rows,
 * a continue button and a back view under source, and stores the first six on the fragment. The
 * continue button is both kept on the fragment and wired to onContinueClicked. The back view,
 * found by the shared id button_back, only calls onBackPressed. unbind nulls the six fragment
 * fields and both listeners, and it throws on a second call.
 */
package com.renrinix.freeflight.feature.gallery.format;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;
import com.renrinix.freeflight.commons.view.TaskTextView;

public final class FormattingFragment_ViewBinding implements Unbinder {
    private FormattingFragment target;
    private View view7f0a0379;
    private View view7f0a00d6;

    public FormattingFragment_ViewBinding(final FormattingFragment target, View source) {
        this.target = target;
        target.dashedProgressView = Utils.findRequiredViewAsType(source, R.id.formatting_dashed_progress_circle, "field 'dashedProgressView'", ImageView.class);
        target.progressView = Utils.findRequiredViewAsType(source, R.id.formatting_progress_circle, "field 'progressView'", ProgressBar.class);
        // Each TaskTextView lookup throws IllegalStateException when the view is missing or is not
        // a TaskTextView, naming the field in the message.
        target.erasingPartitionTask = Utils.findRequiredViewAsType(source, R.id.formatting_task_erasing_partition, "field 'erasingPartitionTask'", TaskTextView.class);
        target.resettingMemoryTask = Utils.findRequiredViewAsType(source, R.id.formatting_task_resetting_memory, "field 'resettingMemoryTask'", TaskTextView.class);
        target.creatingPartitionTask = Utils.findRequiredViewAsType(source, R.id.formatting_task_creating_partition, "field 'creatingPartitionTask'", TaskTextView.class);
        View view = Utils.findRequiredView(source, R.id.formatting_continue_button, "field 'continueButton' and method 'onContinueClicked'");
        target.continueButton = Utils.castView(view, R.id.formatting_continue_button, "field 'continueButton'", Button.class);
        this.view7f0a0379 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onContinueClicked();
            }
        });
        // The back view is found under the generic id button_back and gets no field on the
        // fragment, so this binding's field is its only holder.
        view = Utils.findRequiredView(source, R.id.button_back, "method 'onBackPressed'");
        this.view7f0a00d6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackPressed();
            }
        });
    }

    @Override
    public void unbind() {
        // The local copy lets the fragment's six fields be cleared after this.target is set to
        // null.
        FormattingFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.dashedProgressView = null;
        target.progressView = null;
        target.erasingPartitionTask = null;
        target.resettingMemoryTask = null;
        target.creatingPartitionTask = null;
        target.continueButton = null;
        // Removing both listeners drops the references they captured to the fragment, so the views
        // no longer keep it alive.
        this.view7f0a0379.setOnClickListener(null);
        this.view7f0a0379 = null;
        this.view7f0a00d6.setOnClickListener(null);
        this.view7f0a00d6 = null;
    }
}
