/*
 * Wraps the inflated week check-in widget layout and exposes typed references to its title divider
 * image, list, week date label, seven weekday labels and background image, all as final fields. A
 * caller gets an instance either from one of the two inflate overloads, which inflate the layout
 * themselves, or by passing an existing view tree to bind; both paths end in bind. bind resolves
 * every required child by id and either returns an instance with every field set or throws, so a
 * constructed binding never holds a null view.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class WidgetCheckIn42WeekBinding implements ViewBinding {
  /**
   * Holds the same FrameLayout object as widgetRoot; it stays private and is reached through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView dividerWeekTitle;

  @NonNull
  public final ListView list;

  @NonNull
  public final TextView tvWeekDate;

  /**
   * wday1 through wday7 are seven separately looked-up labels, and bind requires all seven, so a
   * layout providing only six of these ids cannot be bound.
   */
  @NonNull
  public final TextView wday1;

  @NonNull
  public final TextView wday2;

  @NonNull
  public final TextView wday3;

  @NonNull
  public final TextView wday4;

  @NonNull
  public final TextView wday5;

  @NonNull
  public final TextView wday6;

  @NonNull
  public final TextView wday7;

  @NonNull
  public final ImageView widgetBackground;

  /**
   * widgetRoot is not found by id: bind assigns it the root view itself.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetCheckIn42WeekBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView dividerWeekTitle, @NonNull ListView list, @NonNull TextView tvWeekDate,
      @NonNull TextView wday1, @NonNull TextView wday2, @NonNull TextView wday3,
      @NonNull TextView wday4, @NonNull TextView wday5, @NonNull TextView wday6,
      @NonNull TextView wday7, @NonNull ImageView widgetBackground,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.dividerWeekTitle = dividerWeekTitle;
    this.list = list;
    this.tvWeekDate = tvWeekDate;
    this.wday1 = wday1;
    this.wday2 = wday2;
    this.wday3 = wday3;
    this.wday4 = wday4;
    this.wday5 = wday5;
    this.wday6 = wday6;
    this.wday7 = wday7;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCheckIn42WeekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckIn42WeekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses attachToRoot false even when a parent is given, so the parent only supplies
    // layout params and the returned view is the layout root. With true, the inflater would return
    // the parent, and bind would then search the wrong tree.
    View root = inflater.inflate(R.layout.widget_check_in42_week, parent, false);
    // A caller passing true here must also pass a non-null parent, since parent is dereferenced
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckIn42WeekBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so when any check breaks out of this labeled
    // block, id still names the view that was not found. The lookup order also decides which id is
    // reported when several are absent.
    missingId: {
      id = R.id.divider_week_title;
      ImageView dividerWeekTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerWeekTitle == null) {
        break missingId;
      }

      id = R.id.list;
      ListView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.tv_week_date;
      TextView tvWeekDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekDate == null) {
        break missingId;
      }

      id = R.id.wday_1;
      TextView wday1 = ViewBindings.findChildViewById(rootView, id);
      if (wday1 == null) {
        break missingId;
      }

      id = R.id.wday_2;
      TextView wday2 = ViewBindings.findChildViewById(rootView, id);
      if (wday2 == null) {
        break missingId;
      }

      id = R.id.wday_3;
      TextView wday3 = ViewBindings.findChildViewById(rootView, id);
      if (wday3 == null) {
        break missingId;
      }

      id = R.id.wday_4;
      TextView wday4 = ViewBindings.findChildViewById(rootView, id);
      if (wday4 == null) {
        break missingId;
      }

      id = R.id.wday_5;
      TextView wday5 = ViewBindings.findChildViewById(rootView, id);
      if (wday5 == null) {
        break missingId;
      }

      id = R.id.wday_6;
      TextView wday6 = ViewBindings.findChildViewById(rootView, id);
      if (wday6 == null) {
        break missingId;
      }

      id = R.id.wday_7;
      TextView wday7 = ViewBindings.findChildViewById(rootView, id);
      if (wday7 == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // The root must be a FrameLayout; any other root type fails with ClassCastException, but
      // only after every child lookup above has succeeded.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckIn42WeekBinding((FrameLayout) rootView, dividerWeekTitle, list,
          tvWeekDate, wday1, wday2, wday3, wday4, wday5, wday6, wday7, widgetBackground,
          widgetRoot);
    }
    // getResourceName converts the numeric id into its package:type/entry form, so a missing
    // tv_week_date produces a message ending in id/tv_week_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
