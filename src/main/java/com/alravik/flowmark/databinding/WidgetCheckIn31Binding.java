/*
 * Wraps an inflated widget_check_in31 layout so callers get typed references to its views. Both
 * inflate overloads inflate the layout detached, add it to a parent if asked, then hand the root
 * to bind. bind looks up sixteen required children by id and only then calls the private
 * constructor. The root also serves as widgetRoot, so the object holds seventeen distinct views.
 * Any absent child stops binding with a NullPointerException naming that id, so a binding instance
 * never exists with a missing view.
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

public final class WidgetCheckIn31Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Fields ending in 1, 2 and 3 form three parallel slots, each with a container, count, icon,
   * text and ring view; the suffix is the only thing that ties a slot's views together.
   */
  @NonNull
  public final FrameLayout habitContainer1;

  @NonNull
  public final FrameLayout habitContainer2;

  @NonNull
  public final FrameLayout habitContainer3;

  @NonNull
  public final TextView habitCount1;

  @NonNull
  public final TextView habitCount2;

  @NonNull
  public final TextView habitCount3;

  @NonNull
  public final ImageView habitIcon1;

  @NonNull
  public final ImageView habitIcon2;

  @NonNull
  public final ImageView habitIcon3;

  @NonNull
  public final TextView habitText1;

  @NonNull
  public final TextView habitText2;

  @NonNull
  public final TextView habitText3;

  @NonNull
  public final ImageView ring1;

  @NonNull
  public final ImageView ring2;

  @NonNull
  public final ImageView ring3;

  @NonNull
  public final ImageView widgetBackground;

  /**
   * Same object as rootView, taken from the cast in bind rather than from an id lookup, so it is
   * always the layout's top-level FrameLayout.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  private WidgetCheckIn31Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout habitContainer1, @NonNull FrameLayout habitContainer2,
      @NonNull FrameLayout habitContainer3, @NonNull TextView habitCount1,
      @NonNull TextView habitCount2, @NonNull TextView habitCount3, @NonNull ImageView habitIcon1,
      @NonNull ImageView habitIcon2, @NonNull ImageView habitIcon3, @NonNull TextView habitText1,
      @NonNull TextView habitText2, @NonNull TextView habitText3, @NonNull ImageView ring1,
      @NonNull ImageView ring2, @NonNull ImageView ring3, @NonNull ImageView widgetBackground,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.habitContainer1 = habitContainer1;
    this.habitContainer2 = habitContainer2;
    this.habitContainer3 = habitContainer3;
    this.habitCount1 = habitCount1;
    this.habitCount2 = habitCount2;
    this.habitCount3 = habitCount3;
    this.habitIcon1 = habitIcon1;
    this.habitIcon2 = habitIcon2;
    this.habitIcon3 = habitIcon3;
    this.habitText1 = habitText1;
    this.habitText2 = habitText2;
    this.habitText3 = habitText3;
    this.ring1 = ring1;
    this.ring2 = ring2;
    this.ring3 = ring3;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view that was passed to bind, whether or not it was attached to a parent.
    return rootView;
  }

  @NonNull
  public static WidgetCheckIn31Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root
    // keeps none until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckIn31Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent, which bind
    // needs in order to cast it to FrameLayout. Passing parent still lets the inflater derive
    // layout params.
    View root = inflater.inflate(R.layout.widget_check_in31, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with null the call fails here,
      // before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckIn31Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in declaration order and stop at the first gap, so a layout lacking several
    // views reports only the earliest, for example habit_count_1 rather than ring_3.
    missingId: {
      id = R.id.habit_container_1;
      FrameLayout habitContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (habitContainer1 == null) {
        break missingId;
      }

      id = R.id.habit_container_2;
      FrameLayout habitContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (habitContainer2 == null) {
        break missingId;
      }

      id = R.id.habit_container_3;
      FrameLayout habitContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (habitContainer3 == null) {
        break missingId;
      }

      id = R.id.habit_count_1;
      TextView habitCount1 = ViewBindings.findChildViewById(rootView, id);
      if (habitCount1 == null) {
        break missingId;
      }

      id = R.id.habit_count_2;
      TextView habitCount2 = ViewBindings.findChildViewById(rootView, id);
      if (habitCount2 == null) {
        break missingId;
      }

      id = R.id.habit_count_3;
      TextView habitCount3 = ViewBindings.findChildViewById(rootView, id);
      if (habitCount3 == null) {
        break missingId;
      }

      id = R.id.habit_icon_1;
      ImageView habitIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (habitIcon1 == null) {
        break missingId;
      }

      id = R.id.habit_icon_2;
      ImageView habitIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (habitIcon2 == null) {
        break missingId;
      }

      id = R.id.habit_icon_3;
      ImageView habitIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (habitIcon3 == null) {
        break missingId;
      }

      id = R.id.habit_text_1;
      TextView habitText1 = ViewBindings.findChildViewById(rootView, id);
      if (habitText1 == null) {
        break missingId;
      }

      id = R.id.habit_text_2;
      TextView habitText2 = ViewBindings.findChildViewById(rootView, id);
      if (habitText2 == null) {
        break missingId;
      }

      id = R.id.habit_text_3;
      TextView habitText3 = ViewBindings.findChildViewById(rootView, id);
      if (habitText3 == null) {
        break missingId;
      }

      id = R.id.ring_1;
      ImageView ring1 = ViewBindings.findChildViewById(rootView, id);
      if (ring1 == null) {
        break missingId;
      }

      id = R.id.ring_2;
      ImageView ring2 = ViewBindings.findChildViewById(rootView, id);
      if (ring2 == null) {
        break missingId;
      }

      id = R.id.ring_3;
      ImageView ring3 = ViewBindings.findChildViewById(rootView, id);
      if (ring3 == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // The root is not looked up by id but cast directly, and a root that is not a FrameLayout
      // throws ClassCastException here.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckIn31Binding((FrameLayout) rootView, habitContainer1, habitContainer2,
          habitContainer3, habitCount1, habitCount2, habitCount3, habitIcon1, habitIcon2, habitIcon3,
          habitText1, habitText2, habitText3, ring1, ring2, ring3, widgetBackground, widgetRoot);
    }
    // Turns the numeric id into its package:type/name resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is the failure callers see when the layout does not match this class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
