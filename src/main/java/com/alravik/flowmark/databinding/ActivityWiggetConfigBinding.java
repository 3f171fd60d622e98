/*
 * Gives typed, non-null access to the views of the activity_wigget_config layout. The inflate
 * overloads build the view tree and pass its root to bind, and bind can also be called on a tree
 * that already exists. bind finds each required descendant by id, casts it to its field type and
 * hands them all to the private constructor, so a returned binding holds no null field. The object
 * keeps only these final references and stays tied to the one tree it was bound to.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.view.MonthHeatView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.slider.Slider;

public final class ActivityWiggetConfigBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as container, because bind casts the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSave;

  /**
   * Not looked up among descendants like the other fields: bind stores the root view itself here.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout containerMonthHeat;

  @NonNull
  public final MaterialDivider dividerSort;

  @NonNull
  public final FrameLayout groupInnerWidget;

  @NonNull
  public final LinearLayout groupSlideAlpha;

  @NonNull
  public final LinearLayout groupSlideCount;

  @NonNull
  public final LinearLayout groupWidget;

  @NonNull
  public final IconView iconView;

  @NonNull
  public final ImageView ivAddOne;

  @NonNull
  public final MonthHeatView monthHeat;

  @NonNull
  public final RecyclerView rvAllHabits;

  @NonNull
  public final RecyclerView rvWidgetHabits;

  @NonNull
  public final Slider slider;

  @NonNull
  public final Slider sliderCount;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitleSort;

  @NonNull
  public final View viewSortBg;

  /**
   * Only called from bind after every lookup has succeeded. The argument order must match that
   * call exactly, because several parameters share a type (two RecyclerViews, two Sliders, three
   * LinearLayouts), so a swap would still compile.
   */
  private ActivityWiggetConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnSave, @NonNull ConstraintLayout container,
      @NonNull LinearLayout containerMonthHeat, @NonNull MaterialDivider dividerSort,
      @NonNull FrameLayout groupInnerWidget, @NonNull LinearLayout groupSlideAlpha,
      @NonNull LinearLayout groupSlideCount, @NonNull LinearLayout groupWidget,
      @NonNull IconView iconView, @NonNull ImageView ivAddOne, @NonNull MonthHeatView monthHeat,
      @NonNull RecyclerView rvAllHabits, @NonNull RecyclerView rvWidgetHabits,
      @NonNull Slider slider, @NonNull Slider sliderCount, @NonNull Toolbar toolbar,
      @NonNull TextView tvName, @NonNull TextView tvTitleSort, @NonNull View viewSortBg) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSave = btnSave;
    this.container = container;
    this.containerMonthHeat = containerMonthHeat;
    this.dividerSort = dividerSort;
    this.groupInnerWidget = groupInnerWidget;
    this.groupSlideAlpha = groupSlideAlpha;
    this.groupSlideCount = groupSlideCount;
    this.groupWidget = groupWidget;
    this.iconView = iconView;
    this.ivAddOne = ivAddOne;
    this.monthHeat = monthHeat;
    this.rvAllHabits = rvAllHabits;
    this.rvWidgetHabits = rvWidgetHabits;
    this.slider = slider;
    this.sliderCount = sliderCount;
    this.toolbar = toolbar;
    this.tvName = tvName;
    this.tvTitleSort = tvTitleSort;
    this.viewSortBg = viewSortBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is left unattached
   * for the caller to place.
   */
  @NonNull
  public static ActivityWiggetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when attaching, so inflate returns the layout's own root
   * rather than the parent, and then adds it by hand. parent must be non-null whenever
   * attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static ActivityWiggetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wigget_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Stops at the first required view it cannot find, in the order written below, and throws
   * NullPointerException. For example, if both btn_save and slider are absent, the message names
   * only btn_save. rootView must be a ConstraintLayout, or a cast throws ClassCastException.
   */
  @NonNull
  public static ActivityWiggetConfigBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every failed check breaks to the throw after this block. The only other exit is the return,
    // so code after the block runs only when id names a missing view.
    missingId: {
      id = R.id.appbar;
      // findChildViewById searches the root's children and their subtrees, not the root itself,
      // and returns null when nothing matches. The cast to the declared type happens on
      // assignment, so a view with this id but a different class throws ClassCastException.
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // Taken directly because the child search never matches the root. The cast runs before the
      // remaining lookups, so a root of the wrong type fails here rather than with a missing-view
      // message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.container_month_heat;
      LinearLayout containerMonthHeat = ViewBindings.findChildViewById(rootView, id);
      if (containerMonthHeat == null) {
        break missingId;
      }

      id = R.id.divider_sort;
      MaterialDivider dividerSort = ViewBindings.findChildViewById(rootView, id);
      if (dividerSort == null) {
        break missingId;
      }

      id = R.id.group_inner_widget;
      FrameLayout groupInnerWidget = ViewBindings.findChildViewById(rootView, id);
      if (groupInnerWidget == null) {
        break missingId;
      }

      id = R.id.group_slide_alpha;
      LinearLayout groupSlideAlpha = ViewBindings.findChildViewById(rootView, id);
      if (groupSlideAlpha == null) {
        break missingId;
      }

      id = R.id.group_slide_count;
      LinearLayout groupSlideCount = ViewBindings.findChildViewById(rootView, id);
      if (groupSlideCount == null) {
        break missingId;
      }

      id = R.id.group_widget;
      LinearLayout groupWidget = ViewBindings.findChildViewById(rootView, id);
      if (groupWidget == null) {
        break missingId;
      }

      id = R.id.icon_view;
      IconView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.iv_add_one;
      ImageView ivAddOne = ViewBindings.findChildViewById(rootView, id);
      if (ivAddOne == null) {
        break missingId;
      }

      id = R.id.month_heat;
      MonthHeatView monthHeat = ViewBindings.findChildViewById(rootView, id);
      if (monthHeat == null) {
        break missingId;
      }

      id = R.id.rv_all_habits;
      RecyclerView rvAllHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvAllHabits == null) {
        break missingId;
      }

      id = R.id.rv_widget_habits;
      RecyclerView rvWidgetHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvWidgetHabits == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.slider_count;
      Slider sliderCount = ViewBindings.findChildViewById(rootView, id);
      if (sliderCount == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_title_sort;
      TextView tvTitleSort = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleSort == null) {
        break missingId;
      }

      id = R.id.view_sort_bg;
      View viewSortBg = ViewBindings.findChildViewById(rootView, id);
      if (viewSortBg == null) {
        break missingId;
      }

      return new ActivityWiggetConfigBinding((ConstraintLayout) rootView, appbar, btnSave,
          container, containerMonthHeat, dividerSort, groupInnerWidget, groupSlideAlpha,
          groupSlideCount, groupWidget, iconView, ivAddOne, monthHeat, rvAllHabits, rvWidgetHabits,
          slider, sliderCount, toolbar, tvName, tvTitleSort, viewSortBg);
    }
    // id still holds the lookup that failed; getResourceName turns it into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
