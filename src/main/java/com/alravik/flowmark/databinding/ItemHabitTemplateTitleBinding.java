/*
 * Binds the item_habit_template_title layout: inflate builds the view tree and passes its root to
 * bind, which finds the import button and the title text by id and wraps them with the root
 * LinearLayout. Both inflate variants end in bind, so a missing view fails the same way on either
 * path.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.button.MaterialButton;

public final class ItemHabitTemplateTitleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnImport;

  @NonNull
  public final TextView tvTitle;

  private ItemHabitTemplateTitleBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnImport, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnImport = btnImport;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemHabitTemplateTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHabitTemplateTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given so the root takes its layout params, but attaching happens below and only
    // when asked for.
    View root = inflater.inflate(R.layout.item_habit_template_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHabitTemplateTitleBinding bind(@NonNull View rootView) {
    int id;
    // id holds the lookup being tried, so a break leaves it naming the first missing view; if
    // btn_import is absent, tv_title is never searched.
    missingId: {
      id = R.id.btn_import;
      MaterialButton btnImport = ViewBindings.findChildViewById(rootView, id);
      if (btnImport == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemHabitTemplateTitleBinding((LinearLayout) rootView, btnImport, tvTitle);
    }
    // getResourceName turns the int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
