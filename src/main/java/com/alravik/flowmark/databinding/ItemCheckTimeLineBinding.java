/*
 * Binds the check timeline item layout, a LinearLayout root with four text views and a
 * VerticalListLayout, to typed fields. The inflate overloads create the layout and pass its root
 * to bind. bind looks up the five children in a fixed order and builds the binding only if every
 * one is found. The first absent child is the one named in the thrown NullPointerException.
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
import com.alravik.flowmark.ui.component.VerticalListLayout;

public final class ItemCheckTimeLineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDaySumary;

  @NonNull
  public final TextView tvTimeGap;

  @NonNull
  public final TextView tvWeek;

  @NonNull
  public final VerticalListLayout verticalList;

  private ItemCheckTimeLineBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDate,
      @NonNull TextView tvDaySumary, @NonNull TextView tvTimeGap, @NonNull TextView tvWeek,
      @NonNull VerticalListLayout verticalList) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvDaySumary = tvDaySumary;
    this.tvTimeGap = tvTimeGap;
    this.tvWeek = tvWeek;
    this.verticalList = verticalList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckTimeLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckTimeLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given for layout params, but attaching waits for the check below, so
    // attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_check_time_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckTimeLineBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Lookups run in field order, so when several ids are missing, only the first one, starting
    // with tv_date, is reported.
    missingId: {
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_day_sumary;
      TextView tvDaySumary = ViewBindings.findChildViewById(rootView, id);
      if (tvDaySumary == null) {
        break missingId;
      }

      id = R.id.tv_time_gap;
      TextView tvTimeGap = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeGap == null) {
        break missingId;
      }

      id = R.id.tv_week;
      TextView tvWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvWeek == null) {
        break missingId;
      }

      id = R.id.vertical_list;
      VerticalListLayout verticalList = ViewBindings.findChildViewById(rootView, id);
      if (verticalList == null) {
        break missingId;
      }

      // No field aliases the root here, and the cast to LinearLayout runs only after all five
      // children are found, so a wrong root type surfaces as ClassCastException at this point.
      return new ItemCheckTimeLineBinding((LinearLayout) rootView, tvDate, tvDaySumary, tvTimeGap,
          tvWeek, verticalList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
