/*
 * Binds R.layout.widget_check_in21, whose views come in two numbered sets, each with a container,
 * count text, icon, label text and ring image, plus a background image and the FrameLayout root.
 * bind looks up the ten numbered views and then widget_background, grouped by kind so each _1 ID
 * is checked just before its _2 counterpart. The first absent one ends the lookup with a
 * NullPointerException carrying its resource name. widgetRoot is the root cast to FrameLayout, the
 * same object getRoot() returns.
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

public final class WidgetCheckIn21Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Slot 1 and slot 2 views are separate fields with no indexed access, so code that fills both
   * slots must set each numbered field itself.
   */
  @NonNull
  public final FrameLayout habitContainer1;

  @NonNull
  public final FrameLayout habitContainer2;

  @NonNull
  public final TextView habitCount1;

  @NonNull
  public final TextView habitCount2;

  @NonNull
  public final ImageView habitIcon1;

  @NonNull
  public final ImageView habitIcon2;

  @NonNull
  public final TextView habitText1;

  @NonNull
  public final TextView habitText2;

  @NonNull
  public final ImageView ring1;

  @NonNull
  public final ImageView ring2;

  @NonNull
  public final ImageView widgetBackground;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Private; bind calls it only after all eleven lookups returned non-null, so every field is set.
   */
  private WidgetCheckIn21Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout habitContainer1, @NonNull FrameLayout habitContainer2,
      @NonNull TextView habitCount1, @NonNull TextView habitCount2, @NonNull ImageView habitIcon1,
      @NonNull ImageView habitIcon2, @NonNull TextView habitText1, @NonNull TextView habitText2,
      @NonNull ImageView ring1, @NonNull ImageView ring2, @NonNull ImageView widgetBackground,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.habitContainer1 = habitContainer1;
    this.habitContainer2 = habitContainer2;
    this.habitCount1 = habitCount1;
    this.habitCount2 = habitCount2;
    this.habitIcon1 = habitIcon1;
    this.habitIcon2 = habitIcon2;
    this.habitText1 = habitText1;
    this.habitText2 = habitText2;
    this.ring1 = ring1;
    this.ring2 = ring2;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCheckIn21Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no LayoutParams and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckIn21Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to derive LayoutParams; attachment is done below, and a true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.widget_check_in21, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckIn21Binding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup so the throw below can name it after a break.
    int id;
    missingId: {
      // Lookups run container, count, icon, text, ring, each slot 1 then slot 2. Example: if only
      // habit_count_2 is absent, the two containers and habit_count_1 are found, the fourth lookup
      // breaks, and the error names habit_count_2.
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

      // Checked last, so it is reported only when all ten numbered views were found.
      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // The root cast to FrameLayout rather than looked up; a root of another type throws
      // ClassCastException here, after all lookups have passed.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckIn21Binding((FrameLayout) rootView, habitContainer1, habitContainer2,
          habitCount1, habitCount2, habitIcon1, habitIcon2, habitText1, habitText2, ring1, ring2,
          widgetBackground, widgetRoot);
    }
    // The message uses the full resource name of the first missing ID, not its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
