package com.renrinix.freeflight.commons;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's activities: sets the layout that the subclass names (none when null), binds
 * its views, then lets the subclass initialise its data.
 */
public abstract class AbsActivity extends AppCompatActivity {

    /** The state the activity is restored from, null when it is created anew. */
    protected Bundle savedInstanceState;

    private boolean mFirstCreation;

    private Unbinder mUnbinder;

    /** The layout of the activity, or null for an activity without content view. */
    public abstract Integer getLayoutResId();

    public abstract void initData();

    /** True when the activity is created anew, false when it is restored from a saved state. */
    public boolean isFirstCreation() {
        return mFirstCreation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        mFirstCreation = savedInstanceState == null;
        Integer layoutResId = getLayoutResId();
        if (layoutResId != null) {
            setContentView(layoutResId);
        }
        mUnbinder = ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        mUnbinder.unbind();
        super.onDestroy();
    }
}
