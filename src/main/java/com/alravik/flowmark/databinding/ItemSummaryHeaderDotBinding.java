/*
 * Binds item_summary_header_dot, a MaterialCardView holding an IconView, a LinearProgressIndicator
 * and four TextViews. The card is both the root and cardGoal, so bind casts it first. It then
 * resolves the six children in declaration order and throws a NullPointerException that names the
 * first absent id. Both inflate overloads end in bind, so a layout missing any of these ids fails
 * as soon as it is inflated.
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
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class ItemSummaryHeaderDotBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, exposed under a second public name.
   */
  @NonNull
  public final MaterialCardView cardGoal;

  @NonNull
  public final IconView ivIcon;

  @NonNull
  public final LinearProgressIndicator pbGoal;

  @NonNull
  public final TextView tvDays;

  @NonNull
  public final TextView tvDaysUnit;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPercent;

  private ItemSummaryHeaderDotBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardGoal, @NonNull IconView ivIcon,
      @NonNull LinearProgressIndicator pbGoal, @NonNull TextView tvDays,
      @NonNull TextView tvDaysUnit, @NonNull TextView tvName, @NonNull TextView tvPercent) {
    this.rootView = rootView;
    this.cardGoal = cardGoal;
    this.ivIcon = ivIcon;
    this.pbGoal = pbGoal;
    this.tvDays = tvDays;
    this.tvDaysUnit = tvDaysUnit;
    this.tvName = tvName;
    this.tvPercent = tvPercent;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSummaryHeaderDotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSummaryHeaderDotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters. The view is attached by hand, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_summary_header_dot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSummaryHeaderDotBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child that is missing.
    int id;
    missingId: {
      // The root doubles as cardGoal. Casting it first means a root that is not a card throws
      // ClassCastException before any child is checked.
      MaterialCardView cardGoal = (MaterialCardView) rootView;

      id = R.id.iv_icon;
      IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.pb_goal;
      // The lookup's result is cast to the variable's type, so a different progress widget
      // carrying this id throws ClassCastException instead of being reported as missing.
      LinearProgressIndicator pbGoal = ViewBindings.findChildViewById(rootView, id);
      if (pbGoal == null) {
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

      id = R.id.tv_percent;
      TextView tvPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      return new ItemSummaryHeaderDotBinding((MaterialCardView) rootView, cardGoal, ivIcon, pbGoal,
          tvDays, tvDaysUnit, tvName, tvPercent);
    }
    // This is reached only through a break. For example, with tv_days present and tv_days_unit
    // missing, id is R.id.tv_days_unit here and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
