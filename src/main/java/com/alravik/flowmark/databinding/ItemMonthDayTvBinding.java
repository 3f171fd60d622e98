/*
 * Binds the item_month_day_tv layout under a LinearLayout root: a GridPhotoView, a
 * MultiColorTagView, name and value TextViews, and a plain view_today View. inflate builds the
 * tree and forwards it to bind, which searches the five ids in order and constructs the binding
 * only once all are found. The first missing id ends the search and is named in the thrown
 * exception.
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
import com.alravik.flowmark.ui.view.GridPhotoView;
import com.alravik.flowmark.ui.view.MultiColorTagView;

public final class ItemMonthDayTvBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridPhotoView ivPhoto;

  @NonNull
  public final MultiColorTagView tagColorView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  /**
   * Typed as plain View, so bind accepts any view class carrying the view_today id.
   */
  @NonNull
  public final View viewToday;

  private ItemMonthDayTvBinding(@NonNull LinearLayout rootView, @NonNull GridPhotoView ivPhoto,
      @NonNull MultiColorTagView tagColorView, @NonNull TextView tvName,
      @NonNull TextView tvValue, @NonNull View viewToday) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.tagColorView = tagColorView;
    this.tvName = tvName;
    this.tvValue = tvValue;
    this.viewToday = viewToday;
  }

  @NonNull
  public static ItemMonthDayTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthDayTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching; the next branch adds the root only when
    // asked.
    View root = inflater.inflate(R.layout.item_month_day_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthDayTvBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id first, so if tag_color_view is missing, id is R.id.tag_color_view
    // and tv_name, tv_value and view_today are skipped.
    missingId: {
      id = R.id.iv_photo;
      GridPhotoView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.tag_color_view;
      MultiColorTagView tagColorView = ViewBindings.findChildViewById(rootView, id);
      if (tagColorView == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.view_today;
      View viewToday = ViewBindings.findChildViewById(rootView, id);
      if (viewToday == null) {
        break missingId;
      }

      // The root cast happens only after all five lookups succeed, so a missing child is reported
      // before a wrong root type would be.
      return new ItemMonthDayTvBinding((LinearLayout) rootView, ivPhoto, tagColorView, tvName,
          tvValue, viewToday);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
