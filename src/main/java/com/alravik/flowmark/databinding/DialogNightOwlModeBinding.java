/*
 * Binds the dialog_night_owl_mode layout's LinearLayout root, one MaterialButton and one TextView
 * to fields, either by inflating the layout or by wrapping a tree inflated elsewhere. bind
 * requires both children and throws naming the first one missing.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.button.MaterialButton;

public final class DialogNightOwlModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSelectTime;

  @NonNull
  public final TextView tvNightOwlDescription;

  private DialogNightOwlModeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSelectTime, @NonNull TextView tvNightOwlDescription) {
    this.rootView = rootView;
    this.btnSelectTime = btnSelectTime;
    this.tvNightOwlDescription = tvNightOwlDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNightOwlModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNightOwlModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and attached below only on request; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_night_owl_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNightOwlModeBinding bind(@NonNull View rootView) {
    int id;
    // The button is searched first, so if both children are absent the message names
    // btn_select_time; id keeps the failing value when the labelled block is left.
    missingId: {
      id = R.id.btn_select_time;
      MaterialButton btnSelectTime = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectTime == null) {
        break missingId;
      }

      id = R.id.tv_night_owl_description;
      // Like the button, found among the root's descendants only; a match of another class throws
      // ClassCastException.
      TextView tvNightOwlDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvNightOwlDescription == null) {
        break missingId;
      }

      return new DialogNightOwlModeBinding((LinearLayout) rootView, btnSelectTime,
          tvNightOwlDescription);
    }
    // getResourceName turns the id into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
