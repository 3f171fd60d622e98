/*
 * Binds the item_photo_wall layout, a MaterialCardView root containing a photo ImageView, a
 * FrameLayout blur mask and two TextViews for habit name and time. inflate builds the tree and
 * delegates to bind, and bind can also be called on a view inflated elsewhere. bind looks up the
 * four children in declaration order. It returns a holder only when all of them are present and
 * otherwise throws with the missing resource name.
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

public final class ItemPhotoWallBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same MaterialCardView as rootView, exposed under its own field name.
   */
  @NonNull
  public final MaterialCardView cardPhoto;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final FrameLayout layoutBlurMask;

  @NonNull
  public final TextView tvHabitName;

  @NonNull
  public final TextView tvTime;

  private ItemPhotoWallBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardPhoto, @NonNull ImageView ivPhoto,
      @NonNull FrameLayout layoutBlurMask, @NonNull TextView tvHabitName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.cardPhoto = cardPhoto;
    this.ivPhoto = ivPhoto;
    this.layoutBlurMask = layoutBlurMask;
    this.tvHabitName = tvHabitName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoWallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; the flag is applied by addView afterwards, which needs a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.item_photo_wall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoWallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The card is the root, so it is cast rather than searched for. A root of any other type
      // fails here with ClassCastException before any child lookup runs.
      MaterialCardView cardPhoto = (MaterialCardView) rootView;

      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      // Lookups run in the order iv_photo, layout_blur_mask, tv_habit_name, tv_time. The first
      // null stops the chain, so only that one ID is reported.
      id = R.id.layout_blur_mask;
      FrameLayout layoutBlurMask = ViewBindings.findChildViewById(rootView, id);
      if (layoutBlurMask == null) {
        break missingId;
      }

      id = R.id.tv_habit_name;
      TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitName == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      return new ItemPhotoWallBinding((MaterialCardView) rootView, cardPhoto, ivPhoto,
          layoutBlurMask, tvHabitName, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
