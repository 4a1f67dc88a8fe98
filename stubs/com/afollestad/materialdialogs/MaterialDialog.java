/*
 * Stand-in for material-dialogs 0.9 (its AAR is built on the old support library, which does not
 * link beside androidx here): a plain dialog with a title, a text, a custom view, a progress bar,
 * an input field and up to three buttons, built the way the library's Builder builds it.
 */
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Builds its layout in code from framework widgets (text views, a progress bar, an edit text and
 * plain buttons) on the platform's default dialog theme, whereas the library inflates its own
 * themed layouts; the look and the view classes therefore differ, and getActionButton gives a
 * plain Button where the library gives its MDButton.
 */
public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    private final Builder mBuilder;
    private final Map<DialogAction, Button> mButtons = new EnumMap<>(DialogAction.class);
    private EditText mInput;

    protected MaterialDialog(Builder builder) {
        super(builder.mContext);
        mBuilder = builder;
        Context context = builder.mContext;
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        if (builder.mTitle != null) {
            TextView title = new TextView(context);
            title.setText(builder.mTitle);
            title.setTextSize(20);
            root.addView(title);
        }
        if (builder.mContent != null) {
            TextView content = new TextView(context);
            content.setText(builder.mContent);
            root.addView(content);
        }
        if (builder.mProgress) {
            ProgressBar progressBar = builder.mIndeterminate ? new ProgressBar(context)
                    : new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            if (!builder.mIndeterminate) {
                progressBar.setMax(builder.mProgressMax);
            }
            root.addView(progressBar);
        }
        if (builder.mCustomView != null) {
            if (builder.mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.mCustomView.getParent()).removeView(builder.mCustomView);
            }
            if (builder.mWrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(builder.mCustomView);
                root.addView(scrollView);
            } else {
                root.addView(builder.mCustomView);
            }
        }
        if (builder.mInputCallback != null) {
            mInput = new EditText(context);
            mInput.setInputType(InputType.TYPE_CLASS_TEXT);
            mInput.setHint(builder.mInputHint);
            mInput.setText(builder.mInputPrefill);
            root.addView(mInput);
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(builder.mButtonsGravity.gravity);
        addButton(buttons, DialogAction.NEUTRAL, builder.mNeutralText);
        addButton(buttons, DialogAction.NEGATIVE, builder.mNegativeText);
        addButton(buttons, DialogAction.POSITIVE, builder.mPositiveText);
        root.addView(buttons);
        setContentView(root);
        setCancelable(builder.mCancelable);
        if (builder.mCancelListener != null) {
            setOnCancelListener(builder.mCancelListener);
        }
        if (builder.mDismissListener != null) {
            setOnDismissListener(builder.mDismissListener);
        }
    }

    private void addButton(LinearLayout row, DialogAction action, CharSequence text) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> onButtonClick(action));
        mButtons.put(action, button);
        row.addView(button);
    }

    private void onButtonClick(DialogAction action) {
        SingleButtonCallback callback = mBuilder.mCallbacks.get(action);
        if (callback != null) {
            callback.onClick(this, action);
        }
        if (action == DialogAction.POSITIVE && mInput != null) {
            mBuilder.mInputCallback.onInput(this, mInput.getText());
        }
        if (mBuilder.mOnAny != null) {
            mBuilder.mOnAny.onClick(this, action);
        }
        if (mBuilder.mAutoDismiss) {
            dismiss();
        }
    }

    public EditText getInputEditText() {
        return mInput;
    }

    /** The button of an action, or null when the dialog has none. */
    public View getActionButton(DialogAction action) {
        return mButtons.get(action);
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public static class Builder {

        final Context mContext;
        CharSequence mTitle;
        CharSequence mContent;
        CharSequence mPositiveText;
        CharSequence mNegativeText;
        CharSequence mNeutralText;
        final Map<DialogAction, SingleButtonCallback> mCallbacks = new EnumMap<>(DialogAction.class);
        SingleButtonCallback mOnAny;
        View mCustomView;
        boolean mWrapInScrollView;
        boolean mProgress;
        boolean mIndeterminate;
        int mProgressMax;
        CharSequence mInputHint;
        CharSequence mInputPrefill;
        InputCallback mInputCallback;
        boolean mAutoDismiss = true;
        boolean mCancelable = true;
        DialogInterface.OnCancelListener mCancelListener;
        DialogInterface.OnDismissListener mDismissListener;
        GravityEnum mButtonsGravity = GravityEnum.END;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder title(int titleRes) {
            return title(mContext.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(mContext.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            mContent = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            mPositiveText = mContext.getText(textRes);
            return this;
        }

        public Builder negativeText(int textRes) {
            mNegativeText = mContext.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            mNeutralText = mContext.getText(textRes);
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            mCallbacks.put(DialogAction.POSITIVE, callback);
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            mCallbacks.put(DialogAction.NEGATIVE, callback);
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            mCallbacks.put(DialogAction.NEUTRAL, callback);
            return this;
        }

        public Builder onAny(SingleButtonCallback callback) {
            mOnAny = callback;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            mCustomView = view;
            mWrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            mProgress = true;
            mIndeterminate = indeterminate;
            mProgressMax = max;
            return this;
        }

        public Builder input(int hintRes, int prefillRes, InputCallback callback) {
            mInputHint = hintRes == 0 ? null : mContext.getText(hintRes);
            mInputPrefill = prefillRes == 0 ? null : mContext.getText(prefillRes);
            mInputCallback = callback;
            return this;
        }

        public Builder autoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder cancelListener(DialogInterface.OnCancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        public Builder dismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListener = listener;
            return this;
        }

        public Builder buttonsGravity(GravityEnum gravity) {
            mButtonsGravity = gravity;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
