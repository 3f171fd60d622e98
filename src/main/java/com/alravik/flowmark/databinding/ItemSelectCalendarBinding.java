/*
 * Binds item_select_calendar, a ConstraintLayout row holding an ImageView and two TextViews. The
 * root also serves as itemRoot, so bind casts it instead of searching for it. It then resolves the
 * three children by id and throws an exception naming the first one missing. Both inflate
 * overloads route through bind, so an inflated layout that lacks any of these children fails at
 * once.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class ItemSelectCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, exposed under a second public name.
   */
  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvCalendarTitle;

  private ItemSelectCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemRoot, @NonNull ImageView ivCheck,
      @NonNull TextView tvAccountName, @NonNull TextView tvCalendarTitle) {
    this.rootView = rootView;
    this.itemRoot = itemRoot;
    this.ivCheck = ivCheck;
    this.tvAccountName = tvAccountName;
    this.tvCalendarTitle = tvCalendarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout parameters and does not attach the view.
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.item_select_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectCalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // The root doubles as itemRoot, so it is cast, not searched for. A root of another type
      // throws ClassCastException before any id is checked.
      ConstraintLayout itemRoot = (ConstraintLayout) rootView;

      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_account_name;
      TextView tvAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountName == null) {
        break missingId;
      }

      id = R.id.tv_calendar_title;
      TextView tvCalendarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarTitle == null) {
        break missingId;
      }

      return new ItemSelectCalendarBinding((ConstraintLayout) rootView, itemRoot, ivCheck,
          tvAccountName, tvCalendarTitle);
    }
    // For example, if iv_check is found but tv_account_name is not, id is R.id.tv_account_name
    // here and tv_calendar_title was never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
