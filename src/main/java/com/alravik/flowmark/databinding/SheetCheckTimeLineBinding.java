/*
 * Binds the sheet_check_time_line layout to typed fields. Both inflate overloads lead into bind,
 * which looks up two ImageViews, a RecyclerView, a Spinner and a TextView below the LinearLayout
 * root. A binding is returned only when all five are found; otherwise bind throws, naming the
 * first missing id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class SheetCheckTimeLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final ImageView btnSortOrder;

  @NonNull
  public final RecyclerView rvDay;

  @NonNull
  public final Spinner spinnerTag;

  @NonNull
  public final TextView tvTitleDate;

  private SheetCheckTimeLineBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnSearch,
      @NonNull ImageView btnSortOrder, @NonNull RecyclerView rvDay, @NonNull Spinner spinnerTag,
      @NonNull TextView tvTitleDate) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.btnSortOrder = btnSortOrder;
    this.rvDay = rvDay;
    this.spinnerTag = spinnerTag;
    this.tvTitleDate = tvTitleDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetCheckTimeLineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCheckTimeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false leaves
    // attaching to the explicit add below. If attachToParent is true with a null parent, the call
    // throws at addView.
    View root = inflater.inflate(R.layout.sheet_check_time_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetCheckTimeLineBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in field order and stop at the first miss. If btn_search is found and
    // btn_sort_order is absent, id still holds R.id.btn_sort_order, so the message ends in its
    // package:id/btn_sort_order name.
    missingId: {
      id = R.id.btn_search;
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_sort_order;
      ImageView btnSortOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnSortOrder == null) {
        break missingId;
      }

      id = R.id.rv_day;
      RecyclerView rvDay = ViewBindings.findChildViewById(rootView, id);
      if (rvDay == null) {
        break missingId;
      }

      id = R.id.spinner_tag;
      Spinner spinnerTag = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTag == null) {
        break missingId;
      }

      id = R.id.tv_title_date;
      TextView tvTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDate == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type passes every lookup above and
      // then fails here with ClassCastException.
      return new SheetCheckTimeLineBinding((LinearLayout) rootView, btnSearch, btnSortOrder,
          rvDay, spinnerTag, tvTitleDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
