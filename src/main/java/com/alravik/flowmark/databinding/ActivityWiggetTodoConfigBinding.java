package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.slider.Slider;

public final class ActivityWiggetTodoConfigBinding implements ViewBinding {
  /**
   * The same view as container; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnSave;

  /**
   * Filled from the root view itself rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final MaterialDivider dividerSort;

  @NonNull
  public final LinearLayout groupSlideAlpha;

  @NonNull
  public final LinearLayout groupWidget;

  @NonNull
  public final RecyclerView rvAllTodos;

  @NonNull
  public final Slider slider;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTitleSort;

  @NonNull
  public final View viewSortBg;

  /**
   * Reached only from bind with every view already found. Keep the parameter order in step with
   * the call in bind, since many parameters are plain View subclasses that would accept a swapped
   * argument.
   */
  private ActivityWiggetTodoConfigBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull Button btnSave, @NonNull ConstraintLayout container,
      @NonNull MaterialDivider dividerSort, @NonNull LinearLayout groupSlideAlpha,
      @NonNull LinearLayout groupWidget, @NonNull RecyclerView rvAllTodos, @NonNull Slider slider,
      @NonNull Toolbar toolbar, @NonNull TextView tvTitleSort, @NonNull View viewSortBg) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.btnSave = btnSave;
    this.container = container;
    this.dividerSort = dividerSort;
    this.groupSlideAlpha = groupSlideAlpha;
    this.groupWidget = groupWidget;
    this.rvAllTodos = rvAllTodos;
    this.slider = slider;
    this.toolbar = toolbar;
    this.tvTitleSort = tvTitleSort;
    this.viewSortBg = viewSortBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWiggetTodoConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated unattached so the returned view is its own root, and then it is added
   * to parent only on request. With attachToParent true, parent must not be null.
   */
  @NonNull
  public static ActivityWiggetTodoConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_wigget_todo_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, and the first null ends the search. If tv_title_sort and
   * view_sort_bg are both absent, the exception names tv_title_sort.
   */
  @NonNull
  public static ActivityWiggetTodoConfigBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      // The cast happens before the later lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException even when views are missing further down.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.divider_sort;
      MaterialDivider dividerSort = ViewBindings.findChildViewById(rootView, id);
      if (dividerSort == null) {
        break missingId;
      }

      id = R.id.group_slide_alpha;
      LinearLayout groupSlideAlpha = ViewBindings.findChildViewById(rootView, id);
      if (groupSlideAlpha == null) {
        break missingId;
      }

      id = R.id.group_widget;
      LinearLayout groupWidget = ViewBindings.findChildViewById(rootView, id);
      if (groupWidget == null) {
        break missingId;
      }

      // A view found under this id but not a RecyclerView fails the implicit cast on assignment,
      // rather than reaching the null check.
      id = R.id.rv_all_todos;
      RecyclerView rvAllTodos = ViewBindings.findChildViewById(rootView, id);
      if (rvAllTodos == null) {
        break missingId;
      }

      id = R.id.slider;
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      // rootView is cast again for the root field, so root and container reference one object.
      return new ActivityWiggetTodoConfigBinding((ConstraintLayout) rootView, appbar, btnSave,
          container, dividerSort, groupSlideAlpha, groupWidget, rvAllTodos, slider, toolbar,
          tvTitleSort, viewSortBg);
    }
    // Only reached by a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
