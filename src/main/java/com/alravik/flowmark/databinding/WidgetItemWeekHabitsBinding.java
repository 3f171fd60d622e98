/*
 * Binds the widget_item_week_habits layout: a LinearLayout root holding a text view and a
 * LinearLayout named linearHabits. inflate inflates the layout and hands its root to bind. bind
 * finds both children by id before building the binding, and throws with the resource name of the
 * first one it cannot find.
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

public final class WidgetItemWeekHabitsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemText;

  @NonNull
  public final LinearLayout linearHabits;

  private WidgetItemWeekHabitsBinding(@NonNull LinearLayout rootView, @NonNull TextView itemText,
      @NonNull LinearLayout linearHabits) {
    this.rootView = rootView;
    this.itemText = itemText;
    this.linearHabits = linearHabits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemWeekHabitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   * The inflater itself never attaches the root.
   */
  @NonNull
  public static WidgetItemWeekHabitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_item_week_habits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemWeekHabitsBinding bind(@NonNull View rootView) {
    // The last id looked up is kept so a missing view can be reported by name.
    int id;
    // item_text is looked up before linear_habits, so if both are absent only item_text is
    // reported. id always holds the id that failed when the break is taken.
    missingId: {
      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      id = R.id.linear_habits;
      LinearLayout linearHabits = ViewBindings.findChildViewById(rootView, id);
      if (linearHabits == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups succeed, so a missing child is reported
      // before a root of the wrong type would raise ClassCastException.
      return new WidgetItemWeekHabitsBinding((LinearLayout) rootView, itemText, linearHabits);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
