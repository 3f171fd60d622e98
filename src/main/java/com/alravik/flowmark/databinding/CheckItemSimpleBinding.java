/*
 * Binds the check_item_simple layout, a MaterialCardView root with six required children, to final
 * fields that are set once. inflate builds the view tree, adds it to a parent if asked, then calls
 * bind. bind finds each child by id and either constructs the binding or throws, naming the first
 * missing id. The lookup order and error rules match the other check-item bindings, and this one
 * holds the fewest views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.IconView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CheckItemSimpleBinding implements ViewBinding {
  /**
   * Private root exposed through getRoot; because of bind's cast it is always a MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivCheckMode;

  @NonNull
  public final IconView ivHabitIcon;

  @NonNull
  public final LinearLayout lineLastTime;

  @NonNull
  public final CircularProgressIndicator pbCheck;

  @NonNull
  public final TextView tvCheckLastTime;

  @NonNull
  public final TextView tvCheckName;

  /**
   * Called only from bind, after all six children have been found.
   */
  private CheckItemSimpleBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivCheckMode,
      @NonNull IconView ivHabitIcon, @NonNull LinearLayout lineLastTime,
      @NonNull CircularProgressIndicator pbCheck, @NonNull TextView tvCheckLastTime,
      @NonNull TextView tvCheckName) {
    this.rootView = rootView;
    this.ivCheckMode = ivCheckMode;
    this.ivHabitIcon = ivHabitIcon;
    this.lineLastTime = lineLastTime;
    this.pbCheck = pbCheck;
    this.tvCheckLastTime = tvCheckLastTime;
    this.tvCheckName = tvCheckName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckItemSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the card's own layout parameters stay unresolved until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckItemSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the card as the returned root; a parent, when given, only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.check_item_simple, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six ids in field order. If only line_last_time and tv_check_name are missing, the
   * message names line_last_time because it is checked first.
   */
  @NonNull
  public static CheckItemSimpleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_check_mode;
      ImageView ivCheckMode = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckMode == null) {
        break missingId;
      }

      id = R.id.iv_habit_icon;
      IconView ivHabitIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHabitIcon == null) {
        break missingId;
      }

      id = R.id.line_last_time;
      LinearLayout lineLastTime = ViewBindings.findChildViewById(rootView, id);
      if (lineLastTime == null) {
        break missingId;
      }

      id = R.id.pb_check;
      CircularProgressIndicator pbCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbCheck == null) {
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

      // Runs only after all six lookups returned views; the cast fails with a ClassCastException
      // if the root is not a card.
      return new CheckItemSimpleBinding((MaterialCardView) rootView, ivCheckMode, ivHabitIcon,
          lineLastTime, pbCheck, tvCheckLastTime, tvCheckName);
    }
    // Converts the failing numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
