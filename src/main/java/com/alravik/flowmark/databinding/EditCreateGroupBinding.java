/*
 * Binds the edit_create_group layout, whose root is a ConstraintLayout. inflate builds the tree,
 * may attach it, and passes the root to bind. bind looks up one TextInputEditText and two plain
 * View children by id. It builds the binding only when all three exist; otherwise it throws a
 * NullPointerException that names the first missing id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.textfield.TextInputEditText;

public final class EditCreateGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText etGroupName;

  /**
   * Typed as plain View, so callers get only the View API here unless they cast.
   */
  @NonNull
  public final View viewColorPick;

  @NonNull
  public final View viewInputBg;

  private EditCreateGroupBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etGroupName, @NonNull View viewColorPick,
      @NonNull View viewInputBg) {
    this.rootView = rootView;
    this.etGroupName = etGroupName;
    this.viewColorPick = viewColorPick;
    this.viewInputBg = viewInputBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent: nothing is attached and the root gets no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCreateGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_create_group, parent, false);
    // If attachToParent is true and parent is null, this call throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCreateGroupBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // The order of these checks decides which id is reported when more than one is absent;
      // et_group_name is checked first.
      id = R.id.et_group_name;
      TextInputEditText etGroupName = ViewBindings.findChildViewById(rootView, id);
      if (etGroupName == null) {
        break missingId;
      }

      id = R.id.view_color_pick;
      View viewColorPick = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPick == null) {
        break missingId;
      }

      id = R.id.view_input_bg;
      View viewInputBg = ViewBindings.findChildViewById(rootView, id);
      if (viewInputBg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed to bind is not a ConstraintLayout.
      return new EditCreateGroupBinding((ConstraintLayout) rootView, etGroupName, viewColorPick,
          viewInputBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
