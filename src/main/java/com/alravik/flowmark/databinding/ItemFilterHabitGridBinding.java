/*
 * Binds the item_filter_habit_grid layout, a LinearLayout holding a checkbox and a name label, to
 * typed fields. Both inflate overloads end in bind, which looks up the two children and throws if
 * either is absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemFilterHabitGridBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbHabit;

  @NonNull
  public final TextView tvHabitName;

  private ItemFilterHabitGridBinding(@NonNull LinearLayout rootView, @NonNull CheckBox cbHabit,
      @NonNull TextView tvHabitName) {
    this.rootView = rootView;
    this.cbHabit = cbHabit;
    this.tvHabitName = tvHabitName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static ItemFilterHabitGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterHabitGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. The optional attach
    // happens below, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_filter_habit_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFilterHabitGridBinding bind(@NonNull View rootView) {
    // After a failed lookup, id still holds the one that was missing. cbHabit is checked before
    // tvHabitName, so if both are absent the message names cbHabit.
    int id;
    missingId: {
      id = R.id.cbHabit;
      CheckBox cbHabit = ViewBindings.findChildViewById(rootView, id);
      if (cbHabit == null) {
        break missingId;
      }

      id = R.id.tvHabitName;
      TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitName == null) {
        break missingId;
      }

      // The cast requires rootView to be the LinearLayout root of this layout.
      return new ItemFilterHabitGridBinding((LinearLayout) rootView, cbHabit, tvHabitName);
    }
    // Turns the missing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
