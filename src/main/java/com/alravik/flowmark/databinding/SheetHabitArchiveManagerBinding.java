/*
 * Binds the habit archive manager sheet: a LinearLayout root with a TabLayout, a title TextView
 * and a ViewPager2. inflate inflates R.layout.sheet_habit_archive_manager and calls bind. bind
 * finds the three children in order and, if any lookup returns null, throws with the resource name
 * of the first missing id. The tab strip and pager are only exposed here, and nothing in this
 * class connects them.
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
import androidx.viewpager2.widget.ViewPager2;

import com.alravik.flowmark.R;
import com.google.android.material.tabs.TabLayout;

public final class SheetHabitArchiveManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvHabitManager;

  /**
   * If the view with this id is of another class, the assignment in bind throws ClassCastException
   * instead of reporting a missing view.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private SheetHabitArchiveManagerBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull TextView tvHabitManager,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.tvHabitManager = tvHabitManager;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitArchiveManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the returned root has no layout parameters taken from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetHabitArchiveManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_habit_archive_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitArchiveManagerBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id so it can be reported.
    int id;
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_habit_manager;
      TextView tvHabitManager = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitManager == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null; the root cast assumes the layout's
      // top element is a LinearLayout.
      return new SheetHabitArchiveManagerBinding((LinearLayout) rootView, tabLayout, tvHabitManager,
          viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
