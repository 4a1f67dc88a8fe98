/*
 * Binds the terms-of-use screen of a TermOfUseActivity to six views: ok, cancel and debug text
 * views that act as buttons, plus a warning text, a scroll view and a web view. Each of the three
 * buttons fills a field and also routes its clicks to the matching activity method. unbind clears
 * all six fields and detaches the three listeners; calling it a second time throws.
 */
package com.renrinix.freeflight.feature.tou;

import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class TermOfUseActivity_ViewBinding implements Unbinder {
  private TermOfUseActivity target;

  private View okView;

  private View cancelView;

  private View debugView;

  public TermOfUseActivity_ViewBinding(TermOfUseActivity target) {
    // For an activity the search root is the window's decor view, which contains the whole content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public TermOfUseActivity_ViewBinding(final TermOfUseActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required, so a layout missing any of these ids makes construction
    // throw, with the quoted description naming the field in the message.
    view = Utils.findRequiredView(source, R.id.ok_textview, "field 'okTextView' and method 'onOkClick'");
    target.okTextView = Utils.castView(view, R.id.ok_textview, "field 'okTextView'", TextView.class);
    okView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a fast double
    // tap normally reaches onOkClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_textview, "field 'cancelTextView' and method 'onCancelClick'");
    target.cancelTextView = Utils.castView(view, R.id.cancel_textview, "field 'cancelTextView'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.debug_textview, "field 'debugTextView' and method 'onDebugClick'");
    target.debugTextView = Utils.castView(view, R.id.debug_textview, "field 'debugTextView'", TextView.class);
    debugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDebugClick();
      }
    });
    // These three views are plain fields with no click handling.
    target.warningTextView = Utils.findRequiredViewAsType(source, R.id.warning_textview, "field 'warningTextView'", TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.tou_scrollview, "field 'scrollView'", ScrollView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.tou_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    TermOfUseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.okTextView = null;
    target.cancelTextView = null;
    target.debugTextView = null;
    target.warningTextView = null;
    target.scrollView = null;
    target.webView = null;

    // Each listener captures the activity, so removing them keeps the views from holding the
    // activity after unbind.
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    debugView.setOnClickListener(null);
    debugView = null;
  }
}
