/*
 * Binds the dialog_login layout to typed fields: two EditText inputs, two buttons, a
 * MaterialCheckBox, a ProgressBar and the ConstraintLayout root, which also serves as container.
 * inflate builds the tree and calls bind; bind resolves the children in a fixed order and throws
 * naming the first one it cannot find.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox cbSavePwd;

  /**
   * Same view as the root: bind takes it from the root cast, not from an id lookup, so it can
   * never be the missing view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button login;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button pwdVisible;

  @NonNull
  public final EditText username;

  private DialogLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox cbSavePwd, @NonNull ConstraintLayout container,
      @NonNull ProgressBar loading, @NonNull Button login, @NonNull EditText password,
      @NonNull Button pwdVisible, @NonNull EditText username) {
    this.rootView = rootView;
    this.cbSavePwd = cbSavePwd;
    this.container = container;
    this.loading = loading;
    this.login = login;
    this.password = password;
    this.pwdVisible = pwdVisible;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root joins parent only through addView below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of this labelled block with id still set to the view that was
    // not found; the return is reached only when all six looked-up children exist.
    missingId: {
      id = R.id.cb_save_pwd;
      MaterialCheckBox cbSavePwd = ViewBindings.findChildViewById(rootView, id);
      if (cbSavePwd == null) {
        break missingId;
      }

      // A cast rather than a lookup; if the root is not a ConstraintLayout this throws
      // ClassCastException before the remaining children are searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.pwd_visible;
      Button pwdVisible = ViewBindings.findChildViewById(rootView, id);
      if (pwdVisible == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      return new DialogLoginBinding((ConstraintLayout) rootView, cbSavePwd, container, loading,
          login, password, pwdVisible, username);
    }
    // getResourceName gives package:type/entry, so a missing pwd_visible yields a message ending
    // in id/pwd_visible.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
