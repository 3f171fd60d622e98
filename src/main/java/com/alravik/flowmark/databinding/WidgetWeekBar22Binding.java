/*
 * Wraps the widget_week_bar22 layout in typed references to its FrameLayout root and seven
 * required descendants: images, texts and an inner FrameLayout. The inflate methods create the
 * tree and delegate to bind. bind resolves each descendant by id and throws a NullPointerException
 * naming the first one missing. Every field is final and set once in the private constructor, so
 * bind is the only path that produces an instance.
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

public final class WidgetWeekBar22Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addOne;

  @NonNull
  public final FrameLayout fmTime;

  @NonNull
  public final TextView habitMaxVal;

  @NonNull
  public final TextView habitName;

  @NonNull
  public final ImageView ivBar;

  @NonNull
  public final TextView tvCheckTime;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetWeekBar22Binding(@NonNull FrameLayout rootView, @NonNull ImageView addOne,
      @NonNull FrameLayout fmTime, @NonNull TextView habitMaxVal, @NonNull TextView habitName,
      @NonNull ImageView ivBar, @NonNull TextView tvCheckTime, @NonNull ImageView widgetBackground,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.addOne = addOne;
    this.fmTime = fmTime;
    this.habitMaxVal = habitMaxVal;
    this.habitName = habitName;
    this.ivBar = ivBar;
    this.tvCheckTime = tvCheckTime;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeekBar22Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the view gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeekBar22Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never requested from the inflater, so the returned view is always the layout
    // root. The requested attachment is done separately by addView.
    View root = inflater.inflate(R.layout.widget_week_bar22, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeekBar22Binding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // The seven lookups run in the order add_one, fm_time, habit_max_val, habit_name, iv_bar,
    // tv_check_time, widget_background. Any null breaks out with id set to the failing one.
    // Example: if only iv_bar is absent, four lookups succeed, the fifth breaks, and the message
    // names iv_bar.
    missingId: {
      id = R.id.add_one;
      ImageView addOne = ViewBindings.findChildViewById(rootView, id);
      if (addOne == null) {
        break missingId;
      }

      id = R.id.fm_time;
      // The found view is cast to the declared variable type, so a view with the fm_time id that
      // is not a FrameLayout raises ClassCastException rather than the missing-view error.
      FrameLayout fmTime = ViewBindings.findChildViewById(rootView, id);
      if (fmTime == null) {
        break missingId;
      }

      id = R.id.habit_max_val;
      TextView habitMaxVal = ViewBindings.findChildViewById(rootView, id);
      if (habitMaxVal == null) {
        break missingId;
      }

      id = R.id.habit_name;
      TextView habitName = ViewBindings.findChildViewById(rootView, id);
      if (habitName == null) {
        break missingId;
      }

      id = R.id.iv_bar;
      ImageView ivBar = ViewBindings.findChildViewById(rootView, id);
      if (ivBar == null) {
        break missingId;
      }

      id = R.id.tv_check_time;
      TextView tvCheckTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckTime == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // The root serves as widget_root directly, so this reference and rootView are the same
      // object.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetWeekBar22Binding((FrameLayout) rootView, addOne, fmTime, habitMaxVal,
          habitName, ivBar, tvCheckTime, widgetBackground, widgetRoot);
    }
    // The numeric id is turned into its qualified resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
