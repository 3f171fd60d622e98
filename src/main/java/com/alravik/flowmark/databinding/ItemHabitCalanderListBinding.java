/*
 * Binds the item_habit_calander_list layout, a ConstraintLayout row with an icon, a name, a
 * calendar name and an arrow, to typed fields. Callers inflate through either overload or bind an
 * existing view. bind treats the root as itemRoot and then requires four children, throwing a
 * NullPointerException naming the first one absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;

public final class ItemHabitCalanderListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the private root; bind takes it from rootView rather than by id lookup.
   */
  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final IconView ivIcon;

  @NonNull
  public final TextView tvCalendarName;

  @NonNull
  public final TextView tvName;

  private ItemHabitCalanderListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout itemRoot, @NonNull ImageView ivArrow, @NonNull IconView ivIcon,
      @NonNull TextView tvCalendarName, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.itemRoot = itemRoot;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.tvCalendarName = tvCalendarName;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHabitCalanderListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHabitCalanderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the row root. The optional addView below needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_habit_calander_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHabitCalanderListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // at once, and the missing-id path is never reached for it.
      ConstraintLayout itemRoot = (ConstraintLayout) rootView;

      // From here on id names the child being sought; if the arrow is missing the message reports
      // iv_arrow.
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      IconView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_calendar_name;
      TextView tvCalendarName = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarName == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // This cast repeats the earlier one and cannot fail once that one has passed.
      return new ItemHabitCalanderListBinding((ConstraintLayout) rootView, itemRoot, ivArrow,
          ivIcon, tvCalendarName, tvName);
    }
    // Converts the missing id to its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
