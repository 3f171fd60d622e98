/*
 * Holds typed references to the twenty-five child views of the day-entry timeline item and to its
 * ConstraintLayout root, so callers can fill them without repeated lookups. An instance comes from
 * inflate, which builds the layout and passes its root to bind, or from bind alone on a view that
 * is already inflated. bind searches for each child id in turn and calls the private constructor
 * only after all of them are found, so each public field is non-null once an instance exists. If
 * any view is absent, no instance is created and a NullPointerException naming that id is thrown.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.ExpandableTextView;
import com.alravik.flowmark.ui.component.IconView;
import com.alravik.flowmark.ui.view.NineGridPhotoLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

public final class ItemHabitCheckTimeLineDayBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the same view that was passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final LinearLayout containerMultipleTags;

  @NonNull
  public final LinearLayout containerRatingTags;

  @NonNull
  public final MaterialDivider dividerTime;

  @NonNull
  public final FlexboxLayout flexboxTagsNumberWithUnit;

  @NonNull
  public final FlexboxLayout flexboxTagsNumberWithoutUnit;

  @NonNull
  public final FlexboxLayout flexboxTagsText;

  @NonNull
  public final LinearLayout groupTimer;

  @NonNull
  public final LinearLayout groupValue;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final MaterialDivider ivTimerDivider;

  @NonNull
  public final ImageView ivTimerTime;

  @NonNull
  public final NineGridPhotoLayout nineGridPhotos;

  /**
   * Typed as CheckBox, so the view under radio_button must be a CheckBox or a subclass of it for
   * bind to succeed.
   */
  @NonNull
  public final CheckBox radioButton;

  /**
   * Typed as ExpandableTextView, not TextView, so bind requires that class or a subclass at
   * tv_content.
   */
  @NonNull
  public final ExpandableTextView tvContent;

  @NonNull
  public final TextView tvDay;

  @NonNull
  public final TextView tvDayUnit;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvGapTime;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final TextView tvValueUnit;

  @NonNull
  public final TextView tvYear;

  /**
   * Private so instances come only from bind, which hands over views it has already checked; each
   * argument goes to the field of the same name, in the same order as the call in bind.
   */
  private ItemHabitCheckTimeLineDayBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardRoot, @NonNull LinearLayout containerMultipleTags,
      @NonNull LinearLayout containerRatingTags, @NonNull MaterialDivider dividerTime,
      @NonNull FlexboxLayout flexboxTagsNumberWithUnit,
      @NonNull FlexboxLayout flexboxTagsNumberWithoutUnit, @NonNull FlexboxLayout flexboxTagsText,
      @NonNull LinearLayout groupTimer, @NonNull LinearLayout groupValue,
      @NonNull IconView ivHabitIcon, @NonNull MaterialDivider ivTimerDivider,
      @NonNull ImageView ivTimerTime, @NonNull NineGridPhotoLayout nineGridPhotos,
      @NonNull CheckBox radioButton, @NonNull ExpandableTextView tvContent, @NonNull TextView tvDay,
      @NonNull TextView tvDayUnit, @NonNull TextView tvEndTime, @NonNull TextView tvGapTime,
      @NonNull TextView tvName, @NonNull TextView tvStartTime, @NonNull TextView tvTime,
      @NonNull TextView tvValue, @NonNull TextView tvValueUnit, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.containerMultipleTags = containerMultipleTags;
    this.containerRatingTags = containerRatingTags;
    this.dividerTime = dividerTime;
    this.flexboxTagsNumberWithUnit = flexboxTagsNumberWithUnit;
    this.flexboxTagsNumberWithoutUnit = flexboxTagsNumberWithoutUnit;
    this.flexboxTagsText = flexboxTagsText;
    this.groupTimer = groupTimer;
    this.groupValue = groupValue;
    this.ivHabitIcon = ivHabitIcon;
    this.ivTimerDivider = ivTimerDivider;
    this.ivTimerTime = ivTimerTime;
    this.nineGridPhotos = nineGridPhotos;
    this.radioButton = radioButton;
    this.tvContent = tvContent;
    this.tvDay = tvDay;
    this.tvDayUnit = tvDayUnit;
    this.tvEndTime = tvEndTime;
    this.tvGapTime = tvGapTime;
    this.tvName = tvName;
    this.tvStartTime = tvStartTime;
    this.tvTime = tvTime;
    this.tvValue = tvValue;
    this.tvValueUnit = tvValueUnit;
    this.tvYear = tvYear;
  }

  /**
   * Implements ViewBinding with a narrower return type, so callers get the ConstraintLayout
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attaching; with a null parent LayoutInflater has
   * no container to build layout params from, so the root gets no layout params from its XML
   * attributes here.
   */
  @NonNull
  public static ItemHabitCheckTimeLineDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHabitCheckTimeLineDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is wanted: the parent still supplies
    // layout params for the root, and because nothing is attached here the inflater returns the
    // item root rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.item_habit_check_time_line_day, parent, false);
    // With attachToParent true the parent must be non-null, since it is used directly here.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the add, so a missing view throws with the root already inside the
    // parent.
    return bind(root);
  }

  /**
   * Lookups run in the order written, which is alphabetical by id name, so when several views are
   * absent the exception names the first of them in that order, for example container_rating_tags
   * before tv_day, not whichever comes first in the layout.
   */
  @NonNull
  public static ItemHabitCheckTimeLineDayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // findChildViewById is generic, so a view with the right id but the wrong class surfaces as a
    // ClassCastException at the assignment into the typed local, not as a null that would break
    // out of this block.
    missingId: {
      id = R.id.card_root;
      // Searches only below rootView, so ids such as tv_name that other item layouts also use do
      // not clash here.
      MaterialCardView cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.container_multiple_tags;
      LinearLayout containerMultipleTags = ViewBindings.findChildViewById(rootView, id);
      if (containerMultipleTags == null) {
        break missingId;
      }

      id = R.id.container_rating_tags;
      LinearLayout containerRatingTags = ViewBindings.findChildViewById(rootView, id);
      if (containerRatingTags == null) {
        break missingId;
      }

      id = R.id.divider_time;
      MaterialDivider dividerTime = ViewBindings.findChildViewById(rootView, id);
      if (dividerTime == null) {
        break missingId;
      }

      id = R.id.flexbox_tags_number_with_unit;
      FlexboxLayout flexboxTagsNumberWithUnit = ViewBindings.findChildViewById(rootView, id);
      if (flexboxTagsNumberWithUnit == null) {
        break missingId;
      }

      id = R.id.flexbox_tags_number_without_unit;
      FlexboxLayout flexboxTagsNumberWithoutUnit = ViewBindings.findChildViewById(rootView, id);
      if (flexboxTagsNumberWithoutUnit == null) {
        break missingId;
      }

      id = R.id.flexbox_tags_text;
      FlexboxLayout flexboxTagsText = ViewBindings.findChildViewById(rootView, id);
      if (flexboxTagsText == null) {
        break missingId;
      }

      id = R.id.group_timer;
      LinearLayout groupTimer = ViewBindings.findChildViewById(rootView, id);
      if (groupTimer == null) {
        break missingId;
      }

      id = R.id.group_value;
      LinearLayout groupValue = ViewBindings.findChildViewById(rootView, id);
      if (groupValue == null) {
        break missingId;
      }

      id = R.id.iv_habit_icon;
      IconView ivHabitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitIcon == null) {
        break missingId;
      }

      id = R.id.iv_timer_divider;
      MaterialDivider ivTimerDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerDivider == null) {
        break missingId;
      }

      id = R.id.iv_timer_time;
      ImageView ivTimerTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerTime == null) {
        break missingId;
      }

      id = R.id.nine_grid_photos;
      NineGridPhotoLayout nineGridPhotos = ViewBindings.findChildViewById(rootView, id);
      if (nineGridPhotos == null) {
        break missingId;
      }

      id = R.id.radio_button;
      CheckBox radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.tv_content;
      ExpandableTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_day;
      TextView tvDay = ViewBindings.findChildViewById(rootView, id);
      if (tvDay == null) {
        break missingId;
      }

      id = R.id.tv_day_unit;
      TextView tvDayUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvDayUnit == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_gap_time;
      TextView tvGapTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGapTime == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tv_value;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.tv_value_unit;
      TextView tvValueUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvValueUnit == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // The root cast runs only after all twenty-five lookups succeed, so a root that is not a
      // ConstraintLayout fails here with ClassCastException rather than with the missing-view
      // error.
      return new ItemHabitCheckTimeLineDayBinding((ConstraintLayout) rootView, cardRoot,
          containerMultipleTags, containerRatingTags, dividerTime, flexboxTagsNumberWithUnit,
          flexboxTagsNumberWithoutUnit, flexboxTagsText, groupTimer, groupValue, ivHabitIcon,
          ivTimerDivider, ivTimerTime, nineGridPhotos, radioButton, tvContent, tvDay, tvDayUnit,
          tvEndTime, tvGapTime, tvName, tvStartTime, tvTime, tvValue, tvValueUnit, tvYear);
    }
    // Reached only by a break; getResourceName turns the stored id into a name of the form
    // package:id/entry, so a missing tv_gap_time produces a message ending in id/tv_gap_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
