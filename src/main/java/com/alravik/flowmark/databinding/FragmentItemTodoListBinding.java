/*
 * Inflates the fragment_item_todo_list layout, or wraps one that is already inflated, and exposes
 * its floating action button, tab layout, recycler view and swipe-refresh container as non-null
 * fields. Both inflate overloads end in bind. bind looks up each required child by id and builds
 * the holder through the private constructor. If any of the four is absent it throws, so it never
 * returns a partly filled holder.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentItemTodoListBinding implements ViewBinding {
  /**
   * Kept private and handed out only through getRoot, typed as the CoordinatorLayout that bind
   * casts the root to.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final TabLayout groupTabLayout;

  @NonNull
  public final RecyclerView rvCheck;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public static FragmentItemTodoListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentItemTodoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned view is the layout
    // root itself rather than the parent, while a non-null parent still supplies layout params;
    // attaching afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_item_todo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private FragmentItemTodoListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabAdd, @NonNull TabLayout groupTabLayout,
      @NonNull RecyclerView rvCheck, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.fabAdd = fabAdd;
    this.groupTabLayout = groupTabLayout;
    this.rvCheck = rvCheck;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @NonNull
  public static FragmentItemTodoListBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the first view that was not found;
    // if fab_add and group_tab_layout resolve but rv_check does not, the message names rv_check.
    int id;
    missingId: {
      id = R.id.fab_add;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.group_tab_layout;
      TabLayout groupTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupTabLayout == null) {
        break missingId;
      }

      id = R.id.rv_check;
      RecyclerView rvCheck = ViewBindings.findChildViewById(rootView, id);
      if (rvCheck == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a CoordinatorLayout.
      return new FragmentItemTodoListBinding((CoordinatorLayout) rootView, fabAdd, groupTabLayout,
          rvCheck, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
