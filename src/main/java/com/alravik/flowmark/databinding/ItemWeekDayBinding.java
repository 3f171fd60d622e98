/*
 * Wraps the item_week_day layout: a FrameLayout root with a single required TextView. Inflating
 * and binding both end in bind, which checks for that one child and throws if it is absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemWeekDayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvWeekDay;

  private ItemWeekDayBinding(@NonNull FrameLayout rootView, @NonNull TextView tvWeekDay) {
    this.rootView = rootView;
    this.tvWeekDay = tvWeekDay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeekDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeekDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps attach false so that the inflated root, not parent, reaches bind. A true
    // attachToParent requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_week_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeekDayBinding bind(@NonNull View rootView) {
    // With only one child there is no labeled block, and a missing view throws directly with its
    // resource name.
    int id = R.id.tv_week_day;
    TextView tvWeekDay = ViewBindings.findChildViewById(rootView, id);
    if (tvWeekDay == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // rootView must be a FrameLayout, or this cast throws ClassCastException.
    return new ItemWeekDayBinding((FrameLayout) rootView, tvWeekDay);
  }
}
