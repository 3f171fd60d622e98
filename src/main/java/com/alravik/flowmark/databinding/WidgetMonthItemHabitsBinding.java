/*
 * Binds the widget_month_item_habits layout: a FrameLayout root holding an image view and two text
 * views. inflate inflates the layout and passes the root to bind. bind looks up the three children
 * by id in a fixed order and stops at the first absent one, throwing with its resource name. A
 * binding exists only when all three were found, and the root is cast to FrameLayout only at that
 * point.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetMonthItemHabitsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView habitBg;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvHabit;

  private WidgetMonthItemHabitsBinding(@NonNull FrameLayout rootView, @NonNull ImageView habitBg,
      @NonNull TextView tvCount, @NonNull TextView tvHabit) {
    this.rootView = rootView;
    this.habitBg = habitBg;
    this.tvCount = tvCount;
    this.tvHabit = tvHabit;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetMonthItemHabitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   * When it is false, parent only supplies layout params during inflation.
   */
  @NonNull
  public static WidgetMonthItemHabitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_month_item_habits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetMonthItemHabitsBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    // Order of lookups is habit_bg, tv_count, tv_habit. For example, with tv_count and tv_habit
    // both absent, habit_bg is found, the break happens at tv_count, and the message names
    // tv_count.
    missingId: {
      id = R.id.habit_bg;
      ImageView habitBg = ViewBindings.findChildViewById(rootView, id);
      if (habitBg == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_habit;
      TextView tvHabit = ViewBindings.findChildViewById(rootView, id);
      if (tvHabit == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a root that is not a FrameLayout throws
      // ClassCastException only when all three children were present.
      return new WidgetMonthItemHabitsBinding((FrameLayout) rootView, habitBg, tvCount, tvHabit);
    }
    // Converts the failing integer id to its package:type/entry name, so the NullPointerException
    // message identifies which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
