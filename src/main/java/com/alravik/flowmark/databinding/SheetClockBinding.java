/*
 * Binds the sheet_clock layout: under a LinearLayout root it holds a ClockView, an IconView, a
 * MaterialButton, an EditText, a SmoothSlideToActView and a bottom-sheet drag handle. inflate
 * creates the view tree and hands it to bind, which resolves all six views before constructing the
 * binding, so no field is left null. The custom view classes are looked up by id in the same way
 * as the platform widgets.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.flipclock.ClockView;
import com.alravik.flowmark.ui.view.SmoothSlideToActView;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.button.MaterialButton;

public final class SheetClockBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnTimerState;

  @NonNull
  public final ClockView clockView;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final EditText etTimerNote;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final SmoothSlideToActView slideView;

  private SheetClockBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnTimerState,
      @NonNull ClockView clockView, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull EditText etTimerNote, @NonNull IconView ivHabitIcon,
      @NonNull SmoothSlideToActView slideView) {
    this.rootView = rootView;
    this.btnTimerState = btnTimerState;
    this.clockView = clockView;
    this.dragHandle = dragHandle;
    this.etTimerNote = etTimerNote;
    this.ivHabitIcon = ivHabitIcon;
    this.slideView = slideView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetClockBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is neither attached nor given layout params derived
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled here rather than by the inflater. The root is inflated detached
    // and added only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sheet_clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetClockBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Six lookups run from btn_timer_state to slide_view. A layout that lacks only slide_view
    // still has the first five found before the break, and the exception names slide_view's
    // resource.
    missingId: {
      id = R.id.btn_timer_state;
      MaterialButton btnTimerState = ViewBindings.findChildViewById(rootView, id);
      if (btnTimerState == null) {
        break missingId;
      }

      id = R.id.clock_view;
      ClockView clockView = ViewBindings.findChildViewById(rootView, id);
      if (clockView == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.et_timer_note;
      EditText etTimerNote = ViewBindings.findChildViewById(rootView, id);
      if (etTimerNote == null) {
        break missingId;
      }

      id = R.id.iv_habit_icon;
      // IconView and the other custom classes are checked by a cast at assignment, so a view of a
      // different class with this id throws ClassCastException rather than taking the missing-view
      // path.
      IconView ivHabitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitIcon == null) {
        break missingId;
      }

      id = R.id.slide_view;
      SmoothSlideToActView slideView = ViewBindings.findChildViewById(rootView, id);
      if (slideView == null) {
        break missingId;
      }

      return new SheetClockBinding((LinearLayout) rootView, btnTimerState, clockView, dragHandle,
          etTimerNote, ivHabitIcon, slideView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
