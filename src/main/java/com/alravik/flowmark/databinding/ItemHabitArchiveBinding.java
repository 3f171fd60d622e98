/*
 * Binds the item_habit_archive layout, a MaterialCardView holding an icon, a name, a description,
 * a last-check time and an unarchive button, to typed fields. Both inflate overloads end in bind,
 * which requires five children and throws a NullPointerException naming the first missing one. The
 * card root is exposed twice, through getRoot and through cardRoot, and both refer to the same
 * object.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemHabitArchiveBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Not looked up by id: bind passes rootView for it, so it is the same card getRoot returns, and
   * changes through either affect the one view.
   */
  @NonNull
  public final MaterialCardView cardRoot;

  @NonNull
  public final IconView ivHabitIcon;

  /**
   * Looked up and stored as a MaterialButton, so the view with this id must be one.
   */
  @NonNull
  public final MaterialButton ivUnarchive;

  @NonNull
  public final TextView tvCheckLastTime;

  @NonNull
  public final TextView tvCheckName;

  @NonNull
  public final TextView tvHabitDesc;

  private ItemHabitArchiveBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardRoot, @NonNull IconView ivHabitIcon,
      @NonNull MaterialButton ivUnarchive, @NonNull TextView tvCheckLastTime,
      @NonNull TextView tvCheckName, @NonNull TextView tvHabitDesc) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.ivHabitIcon = ivHabitIcon;
    this.ivUnarchive = ivUnarchive;
    this.tvCheckLastTime = tvCheckLastTime;
    this.tvCheckName = tvCheckName;
    this.tvHabitDesc = tvHabitDesc;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHabitArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHabitArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent only for layout params. Attaching, when asked, is the explicit
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_habit_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHabitArchiveBinding bind(@NonNull View rootView) {
    // The five lookups run in field order, and id holds whichever one failed.
    int id;
    missingId: {
      // findChildViewById searches below the root, which is why the root card itself needs no
      // lookup.
      id = R.id.iv_habit_icon;
      IconView ivHabitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitIcon == null) {
        break missingId;
      }

      id = R.id.iv_unarchive;
      MaterialButton ivUnarchive = ViewBindings.findChildViewById(rootView, id);
      if (ivUnarchive == null) {
        break missingId;
      }

      id = R.id.tv_check_last_time;
      TextView tvCheckLastTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckLastTime == null) {
        break missingId;
      }

      id = R.id.tv_check_name;
      TextView tvCheckName = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckName == null) {
        break missingId;
      }

      id = R.id.tv_habit_desc;
      TextView tvHabitDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitDesc == null) {
        break missingId;
      }

      // rootView is cast twice, once for the private root and once for cardRoot. It must be a
      // MaterialCardView or the first cast throws ClassCastException.
      return new ItemHabitArchiveBinding((MaterialCardView) rootView, (MaterialCardView) rootView,
          ivHabitIcon, ivUnarchive, tvCheckLastTime, tvCheckName, tvHabitDesc);
    }
    // Resolves the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
