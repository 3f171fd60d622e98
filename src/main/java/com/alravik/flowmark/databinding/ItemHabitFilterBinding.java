/*
 * Wraps the habit filter row, a LinearLayout root with a MaterialCheckBox and a TextView, in typed
 * fields. inflate builds the layout and passes its root to bind, which returns an instance only
 * when both children are found and otherwise throws a NullPointerException naming the missing id.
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
import com.google.android.material.checkbox.MaterialCheckBox;

public final class ItemHabitFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkbox;

  @NonNull
  public final TextView tvHabitName;

  private ItemHabitFilterBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox checkbox, @NonNull TextView tvHabitName) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.tvHabitName = tvHabitName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHabitFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHabitFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the row root, not the parent, is returned; the parent, if
    // any, only supplies layout params and is added to on the next line.
    View root = inflater.inflate(R.layout.item_habit_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHabitFilterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The checkbox is looked up first, so if both views are absent the error names checkbox.
      id = R.id.checkbox;
      MaterialCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.tvHabitName;
      TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitName == null) {
        break missingId;
      }

      // Casting assumes the layout's root element is a LinearLayout.
      return new ItemHabitFilterBinding((LinearLayout) rootView, checkbox, tvHabitName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
