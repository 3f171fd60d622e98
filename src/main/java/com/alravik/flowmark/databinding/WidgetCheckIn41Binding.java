/*
 * Gives typed access to the views of the widget_check_in41 layout, which carries four numbered
 * habit slots instead of three. The inflate overloads inflate the layout unattached, optionally
 * add it to the given parent, and pass the root to bind. bind resolves twenty-one required
 * children by id in a fixed order, casts the root to FrameLayout for widgetRoot, and only then
 * builds the instance. Views are held in final public fields and are never looked up again, so one
 * instance stays tied to one inflated tree. The first child id that cannot be found aborts binding
 * with a NullPointerException carrying its resource name.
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

/**
 * Holds no state beyond the view references. Every field is set once in the constructor, and the
 * class cannot be subclassed.
 */
public final class WidgetCheckIn41Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The numeric suffix 1 to 4 groups a slot's container, count, icon, text and ring; slot 4 has
   * one view of each kind, just like slots 1 to 3.
   */
  @NonNull
  public final FrameLayout habitContainer1;

  @NonNull
  public final FrameLayout habitContainer2;

  @NonNull
  public final FrameLayout habitContainer3;

  @NonNull
  public final FrameLayout habitContainer4;

  @NonNull
  public final TextView habitCount1;

  @NonNull
  public final TextView habitCount2;

  @NonNull
  public final TextView habitCount3;

  @NonNull
  public final TextView habitCount4;

  @NonNull
  public final ImageView habitIcon1;

  @NonNull
  public final ImageView habitIcon2;

  @NonNull
  public final ImageView habitIcon3;

  @NonNull
  public final ImageView habitIcon4;

  @NonNull
  public final TextView habitText1;

  @NonNull
  public final TextView habitText2;

  @NonNull
  public final TextView habitText3;

  @NonNull
  public final TextView habitText4;

  @NonNull
  public final ImageView ring1;

  @NonNull
  public final ImageView ring2;

  @NonNull
  public final ImageView ring3;

  @NonNull
  public final ImageView ring4;

  /**
   * Resolved by id like the slot views and separately from widgetRoot, so the background image is
   * a child of the root rather than the root itself.
   */
  @NonNull
  public final ImageView widgetBackground;

  /**
   * Refers to the same FrameLayout as rootView; getRoot and this field are two routes to one
   * object.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Private so that bind is the only way in, which ensures that all twenty-three references passed
   * here were checked or cast first.
   */
  private WidgetCheckIn41Binding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout habitContainer1, @NonNull FrameLayout habitContainer2,
      @NonNull FrameLayout habitContainer3, @NonNull FrameLayout habitContainer4,
      @NonNull TextView habitCount1, @NonNull TextView habitCount2, @NonNull TextView habitCount3,
      @NonNull TextView habitCount4, @NonNull ImageView habitIcon1, @NonNull ImageView habitIcon2,
      @NonNull ImageView habitIcon3, @NonNull ImageView habitIcon4, @NonNull TextView habitText1,
      @NonNull TextView habitText2, @NonNull TextView habitText3, @NonNull TextView habitText4,
      @NonNull ImageView ring1, @NonNull ImageView ring2, @NonNull ImageView ring3,
      @NonNull ImageView ring4, @NonNull ImageView widgetBackground,
      @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.habitContainer1 = habitContainer1;
    this.habitContainer2 = habitContainer2;
    this.habitContainer3 = habitContainer3;
    this.habitContainer4 = habitContainer4;
    this.habitCount1 = habitCount1;
    this.habitCount2 = habitCount2;
    this.habitCount3 = habitCount3;
    this.habitCount4 = habitCount4;
    this.habitIcon1 = habitIcon1;
    this.habitIcon2 = habitIcon2;
    this.habitIcon3 = habitIcon3;
    this.habitIcon4 = habitIcon4;
    this.habitText1 = habitText1;
    this.habitText2 = habitText2;
    this.habitText3 = habitText3;
    this.habitText4 = habitText4;
    this.ring1 = ring1;
    this.ring2 = ring2;
    this.ring3 = ring3;
    this.ring4 = ring4;
    this.widgetBackground = widgetBackground;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Satisfies ViewBinding with the narrower FrameLayout type, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static WidgetCheckIn41Binding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent-derived layout params; the caller must add it to
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckIn41Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the returned view is the layout root. Attaching happens on the
    // next lines instead, which keeps bind working on the right view when a parent is given.
    View root = inflater.inflate(R.layout.widget_check_in41, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true fails at addView, before any lookup.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckIn41Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups go through the containers, counts, icons, texts and rings, then the background. If
    // only ring_2 were absent, the first seventeen lookups would succeed, id would end as
    // R.id.ring_2, and nothing after it would be tried.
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

      id = R.id.habit_container_4;
      FrameLayout habitContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (habitContainer4 == null) {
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

      id = R.id.habit_count_4;
      TextView habitCount4 = ViewBindings.findChildViewById(rootView, id);
      if (habitCount4 == null) {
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

      id = R.id.habit_icon_4;
      ImageView habitIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (habitIcon4 == null) {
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

      id = R.id.habit_text_4;
      TextView habitText4 = ViewBindings.findChildViewById(rootView, id);
      if (habitText4 == null) {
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

      id = R.id.ring_4;
      ImageView ring4 = ViewBindings.findChildViewById(rootView, id);
      if (ring4 == null) {
        break missingId;
      }

      id = R.id.widget_background;
      ImageView widgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (widgetBackground == null) {
        break missingId;
      }

      // No check guards this cast; a root of another view type fails with ClassCastException after
      // all child lookups have already passed.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WidgetCheckIn41Binding((FrameLayout) rootView, habitContainer1, habitContainer2,
          habitContainer3, habitContainer4, habitCount1, habitCount2, habitCount3, habitCount4,
          habitIcon1, habitIcon2, habitIcon3, habitIcon4, habitText1, habitText2, habitText3,
          habitText4, ring1, ring2, ring3, ring4, widgetBackground, widgetRoot);
    }
    // id is definitely assigned here because every break follows an assignment, which is why it
    // needs no initial value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
