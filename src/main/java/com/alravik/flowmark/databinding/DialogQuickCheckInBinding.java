/*
 * Binds the dialog_quick_check_in layout, a LinearLayout root with six required child views, among
 * them a TabLayout and a ViewPager2. inflate builds the tree and passes its root to bind, which
 * resolves each ID in turn and throws a NullPointerException naming the first absent one.
 * Otherwise the private constructor stores the views in final fields that keep them for the
 * binding's lifetime.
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
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.tabs.TabLayout;

public final class DialogQuickCheckInBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddTodo;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final BottomSheetDragHandleView dragHandle;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Reached only from bind after all six lookups succeeded, so none of the stored views is null.
   */
  private DialogQuickCheckInBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddTodo,
      @NonNull MaterialDivider divider, @NonNull BottomSheetDragHandleView dragHandle,
      @NonNull TabLayout tabLayout, @NonNull TextView tvDate, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnAddTodo = btnAddTodo;
    this.divider = divider;
    this.dragHandle = dragHandle;
    this.tabLayout = tabLayout;
    this.tvDate = tvDate;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params while inflating; the root is added with addView
   * afterwards, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static DialogQuickCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout's own root, not the parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.dialog_quick_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if a required ID is absent below rootView, and ClassCastException
   * at the return if rootView is not a LinearLayout.
   */
  @NonNull
  public static DialogQuickCheckInBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    @SuppressWarnings("InlinedApi")
    int id;
    // id is set before each lookup so a break leaves it naming the missing view: without
    // tab_layout, the first three lookups succeed, the fourth breaks, and the message names
    // tab_layout.
    missingId: {
      id = R.id.btn_add_todo;
      TextView btnAddTodo = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTodo == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drag_handle;
      BottomSheetDragHandleView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new DialogQuickCheckInBinding((LinearLayout) rootView, btnAddTodo, divider, dragHandle,
          tabLayout, tvDate, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
