/*
 * Inflates the habit_empty layout, or wraps one that already exists, and exposes its TextView and
 * ImageView with the LinearLayout root. bind resolves item_text, then iv_add, and throws on the
 * first one missing, so both fields of a returned holder are set.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class HabitEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public static HabitEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HabitEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root itself; when attachToParent is true the parent
    // must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.habit_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private HabitEmptyBinding(@NonNull LinearLayout rootView, @NonNull TextView itemText,
      @NonNull ImageView ivAdd) {
    this.rootView = rootView;
    this.itemText = itemText;
    this.ivAdd = ivAdd;
  }

  @NonNull
  public static HabitEmptyBinding bind(@NonNull View rootView) {
    // Whichever id was assigned last before a break is the one reported; with item_text present
    // and iv_add absent, the message names iv_add.
    int id;
    missingId: {
      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new HabitEmptyBinding((LinearLayout) rootView, itemText, ivAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
