/*
 * Binds the item_item_todo_now layout, whose LinearLayout root is exposed twice, as rootView and
 * as cardView, alongside a divider, a repeat icon, a CheckBox and four TextViews for date, name,
 * note and sub-task progress. inflate builds the tree and passes it to bind; bind casts the root,
 * then searches seven child ids in order and builds the binding only when every one is found. A
 * missing id stops the search and is reported by name in a NullPointerException.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.divider.MaterialDivider;

public final class ItemItemTodoNowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, not a separate child view.
   */
  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final ImageView ivRepeat;

  /**
   * Bound from the radio_button id but typed as CheckBox, so that view in the layout must be a
   * CheckBox or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final CheckBox radioButton;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNote;

  @NonNull
  public final TextView tvSubTaskProgress;

  private ItemItemTodoNowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cardView,
      @NonNull MaterialDivider divider, @NonNull ImageView ivRepeat,
      @NonNull CheckBox radioButton, @NonNull TextView tvDate, @NonNull TextView tvName,
      @NonNull TextView tvNote, @NonNull TextView tvSubTaskProgress) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.divider = divider;
    this.ivRepeat = ivRepeat;
    this.radioButton = radioButton;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvNote = tvNote;
    this.tvSubTaskProgress = tvSubTaskProgress;
  }

  @NonNull
  public static ItemItemTodoNowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemItemTodoNowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for layout params only; attaching is handled next.
    View root = inflater.inflate(R.layout.item_item_todo_now, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemItemTodoNowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root layout itself serves as the card view.
      LinearLayout cardView = (LinearLayout) rootView;

      // The root is cast before any lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException even if every child id exists.
      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_repeat;
      ImageView ivRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeat == null) {
        break missingId;
      }

      id = R.id.radio_button;
      CheckBox radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_note;
      TextView tvNote = ViewBindings.findChildViewById(rootView, id);
      if (tvNote == null) {
        break missingId;
      }

      // Last lookup; a null here leaves id at R.id.tv_sub_task_progress after the six earlier
      // views were all found.
      id = R.id.tv_sub_task_progress;
      TextView tvSubTaskProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTaskProgress == null) {
        break missingId;
      }

      return new ItemItemTodoNowBinding((LinearLayout) rootView, cardView, divider, ivRepeat,
          radioButton, tvDate, tvName, tvNote, tvSubTaskProgress);
    }
    // Only reached through a break, so id always names the one view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
