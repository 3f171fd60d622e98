/*
 * Wraps the widget_item_week_day layout, whose root is itself a TextView. bind does no child
 * lookups: it casts the root and exposes that single view both through getRoot and as itemText.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.alravik.flowmark.R;

public final class WidgetItemWeekDayBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView itemText;

  private WidgetItemWeekDayBinding(@NonNull TextView rootView, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemWeekDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemWeekDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_item_week_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemWeekDayBinding bind(@NonNull View rootView) {
    // With no child ids to check, this null test and the cast below are the only ways bind can
    // fail. A non-TextView root throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // itemText and rootView are the same object, so setting text through either changes the one
    // view.
    TextView itemText = (TextView) rootView;
    return new WidgetItemWeekDayBinding((TextView) rootView, itemText);
  }
}
