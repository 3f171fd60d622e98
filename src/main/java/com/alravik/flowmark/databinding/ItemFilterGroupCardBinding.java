/*
 * Holds typed references to the views of the item_filter_group_card layout. The layout is a
 * MaterialCardView card with a header row, a select-all checkbox, an expand arrow and a nested
 * RecyclerView. Callers either inflate the layout through one of the two inflate overloads or pass
 * an already inflated view to bind. Both paths end in bind, which finds every required child by id
 * and hands them to the private constructor. The resulting object only keeps references and has no
 * behaviour of its own, so every field is final and set once.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemFilterGroupCardBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, so callers get it typed as MaterialCardView, the type
   * bind casts the root to.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final CheckBox cbGroupSelectAll;

  @NonNull
  public final ImageView ivExpandArrow;

  @NonNull
  public final LinearLayout llGroupAction;

  @NonNull
  public final LinearLayout llGroupHeader;

  @NonNull
  public final RecyclerView rvGroupHabits;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvGroupSelectAction;

  @NonNull
  public final TextView tvHabitCount;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewGroupColor;

  /**
   * Private so that every instance comes from bind, which has already checked that none of these
   * views is null.
   */
  private ItemFilterGroupCardBinding(@NonNull MaterialCardView rootView,
      @NonNull CheckBox cbGroupSelectAll, @NonNull ImageView ivExpandArrow,
      @NonNull LinearLayout llGroupAction, @NonNull LinearLayout llGroupHeader,
      @NonNull RecyclerView rvGroupHabits, @NonNull TextView tvGroupName,
      @NonNull TextView tvGroupSelectAction, @NonNull TextView tvHabitCount,
      @NonNull View viewDivider, @NonNull View viewGroupColor) {
    this.rootView = rootView;
    this.cbGroupSelectAll = cbGroupSelectAll;
    this.ivExpandArrow = ivExpandArrow;
    this.llGroupAction = llGroupAction;
    this.llGroupHeader = llGroupHeader;
    this.rvGroupHabits = rvGroupHabits;
    this.tvGroupName = tvGroupName;
    this.tvGroupSelectAction = tvGroupSelectAction;
    this.tvHabitCount = tvHabitCount;
    this.viewDivider = viewDivider;
    this.viewGroupColor = viewGroupColor;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot resolve the root's layout parameters against a container,
   * and nothing is attached.
   */
  @NonNull
  public static ItemFilterGroupCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFilterGroupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params made for it, but attachToRoot stays
    // false. With true, LayoutInflater would return the parent instead of the layout root, and
    // bind needs the root. Attaching is done separately below.
    View root = inflater.inflate(R.layout.item_filter_group_card, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view of this layout. rootView must be the MaterialCardView root,
   * otherwise the cast in the return throws ClassCastException after all lookups have succeeded.
   */
  @NonNull
  public static ItemFilterGroupCardBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first child that was
    // not found.
    int id;
    // Labeled block used as a single failure exit: any failed lookup breaks out to the error code
    // below instead of repeating the throw after each check.
    missingId: {
      id = R.id.cbGroupSelectAll;
      // findChildViewById searches the views below the root, not the root itself.
      CheckBox cbGroupSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbGroupSelectAll == null) {
        break missingId;
      }

      id = R.id.ivExpandArrow;
      ImageView ivExpandArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandArrow == null) {
        break missingId;
      }

      id = R.id.llGroupAction;
      LinearLayout llGroupAction = ViewBindings.findChildViewById(rootView, id);
      if (llGroupAction == null) {
        break missingId;
      }

      id = R.id.llGroupHeader;
      LinearLayout llGroupHeader = ViewBindings.findChildViewById(rootView, id);
      if (llGroupHeader == null) {
        break missingId;
      }

      id = R.id.rvGroupHabits;
      RecyclerView rvGroupHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvGroupHabits == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvGroupSelectAction;
      TextView tvGroupSelectAction = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupSelectAction == null) {
        break missingId;
      }

      id = R.id.tvHabitCount;
      TextView tvHabitCount = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitCount == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.viewGroupColor;
      View viewGroupColor = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupColor == null) {
        break missingId;
      }

      // Reached only when all ten lookups have returned a view.
      return new ItemFilterGroupCardBinding((MaterialCardView) rootView, cbGroupSelectAll,
          ivExpandArrow, llGroupAction, llGroupHeader, rvGroupHabits, tvGroupName,
          tvGroupSelectAction, tvHabitCount, viewDivider, viewGroupColor);
    }
    // Converts the numeric id into its resource name in package:id/name form, for example one
    // ending in id/tvHabitCount if only that view were missing, so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
