/*
 * Inflates the fragment_month_habit layout, or wraps one that already exists, and collects six
 * required children under a FrameLayout root: a RealBookFlipLayout, a MonthGridLayout, two
 * containers and two ViewPager2 pagers. Every inflate call funnels into bind, which resolves the
 * six ids one after another and stops at the first absent one. A holder is built only when all six
 * are present. The two ViewPager2 fields share a type and are told apart only by the ids vp_month
 * and vp_week.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.MonthGridLayout;
import com.alravik.flowmark.ui.monthhabit.RealBookFlipLayout;

public final class FragmentMonthHabitBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as the FrameLayout that bind casts to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RealBookFlipLayout bookFlipView;

  @NonNull
  public final MonthGridLayout gridWeek;

  @NonNull
  public final FrameLayout layoutBookDayView;

  @NonNull
  public final LinearLayout layoutMonthView;

  @NonNull
  public final ViewPager2 vpMonth;

  @NonNull
  public final ViewPager2 vpWeek;

  @NonNull
  public static FragmentMonthHabitBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root gets no parent-supplied layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMonthHabitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the layout root; when attachToParent is true the
    // parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_month_habit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private FragmentMonthHabitBinding(@NonNull FrameLayout rootView,
      @NonNull RealBookFlipLayout bookFlipView, @NonNull MonthGridLayout gridWeek,
      @NonNull FrameLayout layoutBookDayView, @NonNull LinearLayout layoutMonthView,
      @NonNull ViewPager2 vpMonth, @NonNull ViewPager2 vpWeek) {
    this.rootView = rootView;
    this.bookFlipView = bookFlipView;
    this.gridWeek = gridWeek;
    this.layoutBookDayView = layoutBookDayView;
    this.layoutMonthView = layoutMonthView;
    this.vpMonth = vpMonth;
    this.vpWeek = vpWeek;
  }

  @NonNull
  public static FragmentMonthHabitBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception below reports the exact view that failed; if the
    // first five resolve and vp_week does not, the message names vp_week.
    int id;
    missingId: {
      id = R.id.book_flip_view;
      RealBookFlipLayout bookFlipView = ViewBindings.findChildViewById(rootView, id);
      if (bookFlipView == null) {
        break missingId;
      }

      id = R.id.grid_week;
      MonthGridLayout gridWeek = ViewBindings.findChildViewById(rootView, id);
      if (gridWeek == null) {
        break missingId;
      }

      id = R.id.layout_book_day_view;
      FrameLayout layoutBookDayView = ViewBindings.findChildViewById(rootView, id);
      if (layoutBookDayView == null) {
        break missingId;
      }

      id = R.id.layout_month_view;
      LinearLayout layoutMonthView = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonthView == null) {
        break missingId;
      }

      id = R.id.vp_month;
      ViewPager2 vpMonth = ViewBindings.findChildViewById(rootView, id);
      if (vpMonth == null) {
        break missingId;
      }

      id = R.id.vp_week;
      ViewPager2 vpWeek = ViewBindings.findChildViewById(rootView, id);
      if (vpWeek == null) {
        break missingId;
      }

      // Casting assumes the root is a FrameLayout; any other view type throws ClassCastException.
      return new FragmentMonthHabitBinding((FrameLayout) rootView, bookFlipView, gridWeek,
          layoutBookDayView, layoutMonthView, vpMonth, vpWeek);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
