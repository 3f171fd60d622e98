/*
 * Wraps the grid item widget layout, whose root is a FrameLayout, and exposes final fields for a
 * habit icon, a habit name label, a habit text label, a check image and a background image. Both
 * inflate overloads inflate that layout and pass its root to bind, which looks up each child by id
 * and returns a complete binding or throws naming the first missing id. The root doubles as
 * itemRoot.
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

public final class WidgetItemGrid22Binding implements ViewBinding {
  /**
   * Same FrameLayout as itemRoot, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView habitIcon;

  @NonNull
  public final TextView habitName;

  @NonNull
  public final TextView habitText;

  /**
   * Holds the root view itself; bind does not search for it by id.
   */
  @NonNull
  public final FrameLayout itemRoot;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final ImageView widgetItemBackground;

  private WidgetItemGrid22Binding(@NonNull FrameLayout rootView, @NonNull ImageView habitIcon,
      @NonNull TextView habitName, @NonNull TextView habitText, @NonNull FrameLayout itemRoot,
      @NonNull ImageView ivCheck, @NonNull ImageView widgetItemBackground) {
    this.rootView = rootView;
    this.habitIcon = habitIcon;
    this.habitName = habitName;
    this.habitText = habitText;
    this.itemRoot = itemRoot;
    this.ivCheck = ivCheck;
    this.widgetItemBackground = widgetItemBackground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetItemGrid22Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetItemGrid22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the result is the layout root; a non-null parent only
    // contributes layout params.
    View root = inflater.inflate(R.layout.widget_item_grid22, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetItemGrid22Binding bind(@NonNull View rootView) {
    int id;
    // id is updated before every search, so leaving this block through a break keeps the missing
    // view's id for the error below.
    missingId: {
      id = R.id.habit_icon;
      ImageView habitIcon = ViewBindings.findChildViewById(rootView, id);
      if (habitIcon == null) {
        break missingId;
      }

      id = R.id.habit_name;
      TextView habitName = ViewBindings.findChildViewById(rootView, id);
      if (habitName == null) {
        break missingId;
      }

      id = R.id.habit_text;
      TextView habitText = ViewBindings.findChildViewById(rootView, id);
      if (habitText == null) {
        break missingId;
      }

      // Casting here means a non-FrameLayout root throws ClassCastException once habit_icon,
      // habit_name and habit_text have been found, before iv_check is searched.
      FrameLayout itemRoot = (FrameLayout) rootView;

      // After the cast, a root lacking iv_check is reported under that id.
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.widget_item_background;
      ImageView widgetItemBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetItemBackground == null) {
        break missingId;
      }

      return new WidgetItemGrid22Binding((FrameLayout) rootView, habitIcon, habitName, habitText,
          itemRoot, ivCheck, widgetItemBackground);
    }
    // Turns the missing numeric id into its resource name so the NullPointerException message
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
