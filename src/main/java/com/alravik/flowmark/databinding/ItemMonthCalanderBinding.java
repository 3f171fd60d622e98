/*
 * Binds the item_month_calander layout, holding a HabitsListView and a day TextView under a
 * LinearLayout root. inflate builds the tree and hands it to bind, which looks up list_habits and
 * then tv_day and builds the binding only if both exist.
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
import com.alravik.flowmark.ui.view.HabitsListView;

public final class ItemMonthCalanderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A view class from the app's ui.view package; bind stores it as found, with no further setup.
   */
  @NonNull
  public final HabitsListView listHabits;

  @NonNull
  public final TextView tvDay;

  private ItemMonthCalanderBinding(@NonNull LinearLayout rootView,
      @NonNull HabitsListView listHabits, @NonNull TextView tvDay) {
    this.rootView = rootView;
    this.listHabits = listHabits;
    this.tvDay = tvDay;
  }

  @NonNull
  public static ItemMonthCalanderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthCalanderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used for layout params only here; the root is added below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_month_calander, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthCalanderBinding bind(@NonNull View rootView) {
    int id;
    // If list_habits is absent the block exits at once, id stays R.id.list_habits, and tv_day is
    // not searched.
    missingId: {
      id = R.id.list_habits;
      HabitsListView listHabits = ViewBindings.findChildViewById(rootView, id);
      if (listHabits == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      return new ItemMonthCalanderBinding((LinearLayout) rootView, listHabits, tvDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
