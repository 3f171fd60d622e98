/*
 * Binds one item_tags_text_tags card, which holds a FlowTagView and a ConstraintLayout Group
 * alongside dividers and text fields. inflate turns the layout into a view tree, attaches it when
 * asked, and passes it to bind. bind checks nine child IDs in a fixed order and builds the
 * instance only when all are found; otherwise it throws with the name of the first missing ID.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.FlowTagView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

/**
 * View binding for the "item_tags_text_tags" layout. Provides access to
 * each view with an ID in that layout, as well as methods to inflate new
 * instances of the binding class or bind it to an existing root view.
 */
public final class ItemTagsTextTagsBinding implements ViewBinding {
  /**
   * bind casts whatever root it receives to MaterialCardView, so the layout root must have that
   * type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialDivider dividerChart;

  @NonNull
  public final MaterialDivider dividerDays;

  @NonNull
  public final FlowTagView flowTagView;

  /**
   * A ConstraintLayout Group has no drawing of its own; changing its visibility applies that
   * visibility to the views it references in the layout.
   */
  @NonNull
  public final Group groupData;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTimes;

  @NonNull
  public final TextView tvTimesUnit;

  /**
   * Private so that instances come only from bind, which has already confirmed every argument is
   * non-null.
   */
  private ItemTagsTextTagsBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialDivider dividerChart, @NonNull MaterialDivider dividerDays,
      @NonNull FlowTagView flowTagView, @NonNull Group groupData, @NonNull TextView tvDays,
      @NonNull TextView tvDaysUnit, @NonNull TextView tvName, @NonNull TextView tvTimes,
      @NonNull TextView tvTimesUnit) {
    this.rootView = rootView;
    this.dividerChart = dividerChart;
    this.dividerDays = dividerDays;
    this.flowTagView = flowTagView;
    this.groupData = groupData;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
    this.tvTimes = tvTimes;
    this.tvTimesUnit = tvTimesUnit;
  }

  /**
   * Narrows the ViewBinding return type to MaterialCardView, so callers need no cast for card
   * methods.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and attachToParent false, leaving the card unattached.
   */
  @NonNull
  public static ItemTagsTextTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTagsTextTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent so the parent only informs layout params; attaching
    // is done below, and a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_tags_text_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTagsTextTagsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // A failed lookup breaks out with id set to that view's ID, skipping the constructor. Because
    // order is fixed, a layout missing both group_data and tv_name reports group_data, since it is
    // checked after divider_chart, divider_days and flow_tag_view succeed.
    missingId: {
      id = R.id.divider_chart;
      MaterialDivider dividerChart = ViewBindings.findChildViewById(rootView, id);
      if (dividerChart == null) {
        break missingId;
      }

      id = R.id.divider_days;
      MaterialDivider dividerDays = ViewBindings.findChildViewById(rootView, id);
      if (dividerDays == null) {
        break missingId;
      }

      id = R.id.flow_tag_view;
      FlowTagView flowTagView = ViewBindings.findChildViewById(rootView, id);
      if (flowTagView == null) {
        break missingId;
      }

      id = R.id.group_data;
      Group groupData = ViewBindings.findChildViewById(rootView, id);
      if (groupData == null) {
        break missingId;
      }

      id = R.id.tv_days;
      TextView tvDays = ViewBindings.findChildViewById(rootView, id);
      if (tvDays == null) {
        break missingId;
      }

      id = R.id.tv_days_unit;
      TextView tvDaysUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUnit == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_times;
      TextView tvTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvTimes == null) {
        break missingId;
      }

      id = R.id.tv_times_unit;
      TextView tvTimesUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimesUnit == null) {
        break missingId;
      }

      // ClassCastException is thrown here if the root handed to bind is not a MaterialCardView.
      return new ItemTagsTextTagsBinding((MaterialCardView) rootView, dividerChart, dividerDays,
          flowTagView, groupData, tvDays, tvDaysUnit, tvName, tvTimes, tvTimesUnit);
    }
    // Looks up the resource name of the failing ID so the message identifies the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
