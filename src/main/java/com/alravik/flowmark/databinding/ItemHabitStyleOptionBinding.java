/*
 * Binds a style option card whose root is a MaterialCardView holding a check image, two preview
 * FrameLayouts and three TextViews. Unlike the other fields, cardOption is not looked up: bind
 * takes the root itself for it, so cardOption and getRoot return the same object. The six children
 * are then found by id in order, and the instance is built only if all are present; otherwise a
 * NullPointerException names the missing id.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemHabitStyleOptionBinding implements ViewBinding {
  /**
   * Same object as cardOption; both are set from the view given to bind.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardOption;

  @NonNull
  public final ImageView ivStyleCheck;

  @NonNull
  public final FrameLayout layoutPreviewBox;

  @NonNull
  public final FrameLayout layoutPreviewInner;

  @NonNull
  public final TextView tvStyleDesc;

  @NonNull
  public final TextView tvStyleTag;

  @NonNull
  public final TextView tvStyleTitle;

  private ItemHabitStyleOptionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardOption, @NonNull ImageView ivStyleCheck,
      @NonNull FrameLayout layoutPreviewBox, @NonNull FrameLayout layoutPreviewInner,
      @NonNull TextView tvStyleDesc, @NonNull TextView tvStyleTag, @NonNull TextView tvStyleTitle) {
    this.rootView = rootView;
    this.cardOption = cardOption;
    this.ivStyleCheck = ivStyleCheck;
    this.layoutPreviewBox = layoutPreviewBox;
    this.layoutPreviewInner = layoutPreviewInner;
    this.tvStyleDesc = tvStyleDesc;
    this.tvStyleTag = tvStyleTag;
    this.tvStyleTitle = tvStyleTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHabitStyleOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHabitStyleOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached here so that the card root is returned; a parent, if given, supplies its layout
    // params, and attaching happens below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_habit_style_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHabitStyleOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root itself is used as cardOption, so there is no lookup or null check for it, and a
      // root that is not a MaterialCardView fails this cast with ClassCastException before any id
      // is stored.
      MaterialCardView cardOption = (MaterialCardView) rootView;

      // First point where id is set, so every break below leaves a valid id for the error path.
      id = R.id.iv_style_check;
      ImageView ivStyleCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivStyleCheck == null) {
        break missingId;
      }

      id = R.id.layout_preview_box;
      FrameLayout layoutPreviewBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewBox == null) {
        break missingId;
      }

      id = R.id.layout_preview_inner;
      FrameLayout layoutPreviewInner = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreviewInner == null) {
        break missingId;
      }

      id = R.id.tv_style_desc;
      TextView tvStyleDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleDesc == null) {
        break missingId;
      }

      id = R.id.tv_style_tag;
      TextView tvStyleTag = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTag == null) {
        break missingId;
      }

      id = R.id.tv_style_title;
      TextView tvStyleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStyleTitle == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as the already cast cardOption.
      return new ItemHabitStyleOptionBinding((MaterialCardView) rootView, cardOption, ivStyleCheck,
          layoutPreviewBox, layoutPreviewInner, tvStyleDesc, tvStyleTag, tvStyleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
