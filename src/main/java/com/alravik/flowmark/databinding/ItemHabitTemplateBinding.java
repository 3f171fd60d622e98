/*
 * Binds a habit template card: a MaterialCardView root holding an IconView and a TextView. inflate
 * builds the card and hands it to bind, which looks up both children and returns a binding only if
 * each is found, else throws a NullPointerException naming the missing id.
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

public final class ItemHabitTemplateBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final TextView tvHabitName;

  private ItemHabitTemplateBinding(@NonNull MaterialCardView rootView, @NonNull IconView ivHabitIcon,
      @NonNull TextView tvHabitName) {
    this.rootView = rootView;
    this.ivHabitIcon = ivHabitIcon;
    this.tvHabitName = tvHabitName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHabitTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHabitTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the card, not the parent, is returned; with attachToParent true
    // the parent must be non-null for the add below.
    View root = inflater.inflate(R.layout.item_habit_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHabitTemplateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_habit_icon;
      IconView ivHabitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitIcon == null) {
        break missingId;
      }

      id = R.id.tv_habit_name;
      TextView tvHabitName = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitName == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a card throws
      // ClassCastException rather than the missing-view error.
      return new ItemHabitTemplateBinding((MaterialCardView) rootView, ivHabitIcon, tvHabitName);
    }
    // Only reached by a break, with id holding iv_habit_icon or tv_habit_name, whichever was
    // checked and found missing first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
