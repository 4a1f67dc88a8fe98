/*
 * Binds a MyParrotFragment to views under its root. The header, menu list, login label, login
 * button and app version text go into the fragment's fields, and the login and back buttons get
 * debounced listeners that call loginMyParrot and closeMyParrot. The back button has no field on
 * the fragment, so only this binding references it. unbind nulls the fields, detaches both
 * listeners and throws if called again.
 */
package com.renrinix.freeflight.myparrot;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.renrinix.freeflight.R;

public final class MyParrotFragment_ViewBinding implements Unbinder {
    private MyParrotFragment target;

    private View loginButtonView;
    /**
     * Held only so unbind can remove the back button's listener.
     */
    private View backButtonView;

    public MyParrotFragment_ViewBinding(final MyParrotFragment target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.myparrot_root, "field 'rootView'", ViewGroup.class);
        target.menuListView = Utils.findRequiredViewAsType(source, R.id.myparrot_menu_list_view, "field 'menuListView'", RecyclerView.class);
        target.menuTitle = Utils.findRequiredViewAsType(source, R.id.myparrot_header_title, "field 'menuTitle'", TextView.class);
        target.userAvatar = Utils.findRequiredViewAsType(source, R.id.myparrot_header_avatar, "field 'userAvatar'", ImageView.class);
        target.loginTitle = Utils.findRequiredViewAsType(source, R.id.myparrot_menu_login_label, "field 'loginTitle'", TextView.class);
        View view;
        // Throws, naming this field and method, if the layout lacks the id; castView then requires
        // a Button.
        view = Utils.findRequiredView(source, R.id.myparrot_menu_login_button, "field 'loginButton' and method 'loginMyParrot'");
        target.loginButton = Utils.castView(view, R.id.myparrot_menu_login_button, "field 'loginButton'", Button.class);
        loginButtonView = view;
        // Debounced, so a quick second tap does not call loginMyParrot again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.loginMyParrot();
            }
        });
        target.appVersion = Utils.findRequiredViewAsType(source, R.id.myparrot_menu_app_version_text, "field 'appVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.button_back, "method 'closeMyParrot'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeMyParrot();
            }
        });
    }

    @Override
    public void unbind() {
        MyParrotFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled before the cleanup below, so a repeat call fails at the check above rather than
        // on the already nulled loginButtonView.
        this.target = null;

        target.rootView = null;
        target.menuListView = null;
        target.menuTitle = null;
        target.userAvatar = null;
        target.loginTitle = null;
        target.loginButton = null;
        target.appVersion = null;

        loginButtonView.setOnClickListener(null);
        loginButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
