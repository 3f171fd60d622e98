/*
 * Binds the day entry card of the check timeline, a MaterialCardView root with text, tag, photo,
 * timer and constraint helper views, to twenty typed fields. The inflate overloads create the
 * layout and pass its root to bind. bind looks up nineteen children by id in a fixed order, takes
 * the card itself for cardRoot, and builds the binding only once all of them are found. The first
 * absent id stops the lookups and is named in a NullPointerException, so a layout that drops or
 * renames any of these ids fails at bind time rather than later, on field access.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.ExpandableTextView;
import com.alravik.flowmark.ui.view.NineGridPhotoLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.divider.MaterialDivider;

public final class ItemCheckTimeLineDayBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * A ConstraintLayout Barrier is itself a View, which is why findChildViewById can return it like
   * the other children.
   */
  @NonNull
  public final Barrier barrierImage;

  /**
   * Same object as the root view: bind fills it by casting the root, not by looking up an id.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final LinearLayout containerMultipleTags;

  @NonNull
  public final LinearLayout containerRatingTags;

  @NonNull
  public final MaterialDivider dividerTime;

  /**
   * Typed as a plain View, so any view class under the id empty satisfies the lookup.
   */
  @NonNull
  public final View empty;

  @NonNull
  public final FlexboxLayout flexboxTagsNumberWithUnit;

  @NonNull
  public final FlexboxLayout flexboxTagsNumberWithoutUnit;

  @NonNull
  public final FlexboxLayout flexboxTagsText;

  /**
   * A ConstraintLayout Group, which sets the visibility of the views it references; it is looked
   * up like any other child.
   */
  @NonNull
  public final Group groupTimer;

  @NonNull
  public final ImageView ivEdit;

  /**
   * Declared as a MaterialDivider despite its prefix, so the view under iv_timer_arrow must be
   * that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MaterialDivider ivTimerArrow;

  @NonNull
  public final ImageView ivTimerTime;

  @NonNull
  public final NineGridPhotoLayout nineGridPhotos;

  @NonNull
  public final ExpandableTextView tvContent;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvGapTime;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvValue;

  /**
   * Arguments are stored exactly as passed, so bind must pass them in this order. Five TextViews,
   * three FlexboxLayouts and two LinearLayouts share types, so a swapped pair still compiles but
   * binds the wrong view.
   */
  private ItemCheckTimeLineDayBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier barrierImage, @NonNull MaterialCardView cardRoot,
      @NonNull LinearLayout containerMultipleTags, @NonNull LinearLayout containerRatingTags,
      @NonNull MaterialDivider dividerTime, @NonNull View empty,
      @NonNull FlexboxLayout flexboxTagsNumberWithUnit,
      @NonNull FlexboxLayout flexboxTagsNumberWithoutUnit, @NonNull FlexboxLayout flexboxTagsText,
      @NonNull Group groupTimer, @NonNull ImageView ivEdit, @NonNull MaterialDivider ivTimerArrow,
      @NonNull ImageView ivTimerTime, @NonNull NineGridPhotoLayout nineGridPhotos,
      @NonNull ExpandableTextView tvContent, @NonNull TextView tvEndTime,
      @NonNull TextView tvGapTime, @NonNull TextView tvStartTime, @NonNull TextView tvTime,
      @NonNull TextView tvValue) {
    this.rootView = rootView;
    this.barrierImage = barrierImage;
    this.cardRoot = cardRoot;
    this.containerMultipleTags = containerMultipleTags;
    this.containerRatingTags = containerRatingTags;
    this.dividerTime = dividerTime;
    this.empty = empty;
    this.flexboxTagsNumberWithUnit = flexboxTagsNumberWithUnit;
    this.flexboxTagsNumberWithoutUnit = flexboxTagsNumberWithoutUnit;
    this.flexboxTagsText = flexboxTagsText;
    this.groupTimer = groupTimer;
    this.ivEdit = ivEdit;
    this.ivTimerArrow = ivTimerArrow;
    this.ivTimerTime = ivTimerTime;
    this.nineGridPhotos = nineGridPhotos;
    this.tvContent = tvContent;
    this.tvEndTime = tvEndTime;
    this.tvGapTime = tvGapTime;
    this.tvStartTime = tvStartTime;
    this.tvTime = tvTime;
    this.tvValue = tvValue;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckTimeLineDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckTimeLineDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the card gets parent layout params without being added; adding
    // happens below only when asked, and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_check_time_line_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckTimeLineDayBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.barrier_image;
      Barrier barrierImage = ViewBindings.findChildViewById(rootView, id);
      if (barrierImage == null) {
        break missingId;
      }

      // Runs after the barrier lookup, so a root that is not a MaterialCardView throws
      // ClassCastException here, and only when barrier_image was found.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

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

      // Each step updates id before its lookup so the code after the block reports the view that
      // was actually missing. Example: if tv_gap_time is absent, the fifteen earlier lookups
      // succeed and the message names tv_gap_time.
      id = R.id.divider_time;
      MaterialDivider dividerTime = ViewBindings.findChildViewById(rootView, id);
      if (dividerTime == null) {
        break missingId;
      }

      id = R.id.empty;
      View empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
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
      Group groupTimer = ViewBindings.findChildViewById(rootView, id);
      if (groupTimer == null) {
        break missingId;
      }

      id = R.id.iv_edit;
      ImageView ivEdit = ViewBindings.findChildViewById(rootView, id);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.iv_timer_arrow;
      MaterialDivider ivTimerArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerArrow == null) {
        break missingId;
      }

      id = R.id.iv_timer_time;
      ImageView ivTimerTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTimerTime == null) {
        break missingId;
      }

      // The lookup checks both that a view with this id exists and, through the assignment, that
      // it is a NineGridPhotoLayout.
      id = R.id.nine_grid_photos;
      NineGridPhotoLayout nineGridPhotos = ViewBindings.findChildViewById(rootView, id);
      if (nineGridPhotos == null) {
        break missingId;
      }

      id = R.id.tv_content;
      // Likewise, the view under tv_content must be an ExpandableTextView, or the assignment
      // throws ClassCastException instead of the missing-view error.
      ExpandableTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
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

      // The root is cast again for the rootView parameter, so rootView and cardRoot hold the same
      // card.
      return new ItemCheckTimeLineDayBinding((MaterialCardView) rootView, barrierImage, cardRoot,
          containerMultipleTags, containerRatingTags, dividerTime, empty, flexboxTagsNumberWithUnit,
          flexboxTagsNumberWithoutUnit, flexboxTagsText, groupTimer, ivEdit, ivTimerArrow,
          ivTimerTime, nineGridPhotos, tvContent, tvEndTime, tvGapTime, tvStartTime, tvTime,
          tvValue);
    }
    // getResourceName gives the id in package:id/entry form, which completes the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
