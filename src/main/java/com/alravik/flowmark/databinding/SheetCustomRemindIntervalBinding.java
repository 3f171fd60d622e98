/*
 * Binds the custom remind-interval sheet to typed fields. The sheet has a LinearLayout root
 * holding two MaterialButtons, two shawnlin NumberPicker widgets, two TextViews and a plain View.
 * Both inflate overloads inflate the layout and end in bind, and bind also accepts a root that is
 * already inflated. bind looks up each child by id in a fixed order and builds the instance only
 * when all seven are found; otherwise it throws with the resource name of the first missing id.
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
import com.google.android.material.button.MaterialButton;
import com.shawnlin.numberpicker.NumberPicker;

public final class SheetCustomRemindIntervalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * Typed as plain View, so a widget of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View guideCenter;

  @NonNull
  public final NumberPicker pickerInterval;

  @NonNull
  public final NumberPicker pickerUnit;

  @NonNull
  public final TextView tvRemindPriority;

  @NonNull
  public final TextView tvTitle;

  private SheetCustomRemindIntervalBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnConfirm,
      @NonNull View guideCenter, @NonNull NumberPicker pickerInterval,
      @NonNull NumberPicker pickerUnit, @NonNull TextView tvRemindPriority,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.guideCenter = guideCenter;
    this.pickerInterval = pickerInterval;
    this.pickerUnit = pickerUnit;
    this.tvRemindPriority = tvRemindPriority;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root that bind received, already cast to LinearLayout, so callers get the whole
    // sheet tree.
    return rootView;
  }

  @NonNull
  public static SheetCustomRemindIntervalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCustomRemindIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the parent only supplies layout
    // parameters; the addView below does the attaching, and bind always gets the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.sheet_custom_remind_interval, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetCustomRemindIntervalBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.guide_center;
      View guideCenter = ViewBindings.findChildViewById(rootView, id);
      if (guideCenter == null) {
        break missingId;
      }

      id = R.id.picker_interval;
      NumberPicker pickerInterval = ViewBindings.findChildViewById(rootView, id);
      if (pickerInterval == null) {
        break missingId;
      }

      id = R.id.picker_unit;
      NumberPicker pickerUnit = ViewBindings.findChildViewById(rootView, id);
      if (pickerUnit == null) {
        break missingId;
      }

      id = R.id.tv_remind_priority;
      TextView tvRemindPriority = ViewBindings.findChildViewById(rootView, id);
      if (tvRemindPriority == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // layout's top element is not a LinearLayout.
      return new SheetCustomRemindIntervalBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          guideCenter, pickerInterval, pickerUnit, tvRemindPriority, tvTitle);
    }
    // Reached only through a break, with id holding the lookup that failed; e.g. if btn_confirm is
    // absent, btn_cancel has already passed, and the message names btn_confirm even if later views
    // are also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
