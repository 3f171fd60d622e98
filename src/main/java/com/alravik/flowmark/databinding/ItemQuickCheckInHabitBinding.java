/*
 * Holds the item_quick_check_in_habit layout, a LinearLayout root with an IconView and a TextView
 * for the habit name. Both inflate overloads inflate the layout and return through bind. bind
 * resolves the two children by ID and either returns the holder or throws with the name of the
 * first missing ID.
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
import com.alravik.flowmark.ui.component.IconView;

public final class ItemQuickCheckInHabitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind assigns the found view to this IconView type, so a view with ID iv_icon of another class
   * would fail with ClassCastException.
   */
  @NonNull
  public final IconView ivIcon;

  @NonNull
  public final TextView tvHabitName;

  private ItemQuickCheckInHabitBinding(@NonNull LinearLayout rootView, @NonNull IconView ivIcon,
      @NonNull TextView tvHabitName) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvHabitName = tvHabitName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuickCheckInHabitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuickCheckInHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the flag is applied afterwards through addView, which requires
    // parent to be non-null.
    View root = inflater.inflate(R.layout.item_quick_check_in_habit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuickCheckInHabitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_icon;
      IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_habit_name;
      TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitName == null) {
        break missingId;
      }

      // The root cast assumes the layout root is a LinearLayout.
      return new ItemQuickCheckInHabitBinding((LinearLayout) rootView, ivIcon, tvHabitName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
