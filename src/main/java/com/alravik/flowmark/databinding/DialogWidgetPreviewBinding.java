/*
 * Binds the dialog_widget_preview layout to typed fields. inflate builds the view tree, may add it
 * to a parent, and passes its root to bind. bind finds eight ShapeableImageView children by id and
 * creates the binding only when all of them are present. The constructor is private and called
 * only from bind, so every instance holds non-null references that never change. A missing child
 * ends in a NullPointerException that names its resource, and a root that is not a ScrollView
 * fails the cast in bind.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Each public field is one child found by bind; the root is kept private and reached through
 * getRoot.
 */
public final class DialogWidgetPreviewBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ShapeableImageView preview22Info;

  @NonNull
  public final ShapeableImageView preview2x1;

  @NonNull
  public final ShapeableImageView preview2x2;

  @NonNull
  public final ShapeableImageView preview4x1;

  @NonNull
  public final ShapeableImageView preview4x2Info;

  @NonNull
  public final ShapeableImageView preview4x2Week;

  @NonNull
  public final ShapeableImageView preview4x4MonthHabits;

  @NonNull
  public final ShapeableImageView previewTodo;

  private DialogWidgetPreviewBinding(@NonNull ScrollView rootView,
      @NonNull ShapeableImageView preview22Info, @NonNull ShapeableImageView preview2x1,
      @NonNull ShapeableImageView preview2x2, @NonNull ShapeableImageView preview4x1,
      @NonNull ShapeableImageView preview4x2Info, @NonNull ShapeableImageView preview4x2Week,
      @NonNull ShapeableImageView preview4x4MonthHabits,
      @NonNull ShapeableImageView previewTodo) {
    this.rootView = rootView;
    this.preview22Info = preview22Info;
    this.preview2x1 = preview2x1;
    this.preview2x2 = preview2x2;
    this.preview4x1 = preview4x1;
    this.preview4x2Info = preview4x2Info;
    this.preview4x2Week = preview4x2Week;
    this.preview4x4MonthHabits = preview4x4MonthHabits;
    this.previewTodo = previewTodo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWidgetPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is not attached and no container builds layout params
    // for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWidgetPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater build the root's layout params
    // from parent without adding it; adding is done separately below.
    View root = inflater.inflate(R.layout.dialog_widget_preview, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWidgetPreviewBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Any failed lookup breaks out of this labeled block, past the return, to the exception code,
    // with id still holding the id that was not found.
    missingId: {
      // Ids are checked in alphabetical order. If both preview_4x1 and preview_todo are absent,
      // the preview_4x1 lookup fails first and only that id is named.
      id = R.id.preview_22_info;
      ShapeableImageView preview22Info = ViewBindings.findChildViewById(rootView, id);
      if (preview22Info == null) {
        break missingId;
      }

      id = R.id.preview_2x1;
      ShapeableImageView preview2x1 = ViewBindings.findChildViewById(rootView, id);
      if (preview2x1 == null) {
        break missingId;
      }

      id = R.id.preview_2x2;
      ShapeableImageView preview2x2 = ViewBindings.findChildViewById(rootView, id);
      if (preview2x2 == null) {
        break missingId;
      }

      id = R.id.preview_4x1;
      ShapeableImageView preview4x1 = ViewBindings.findChildViewById(rootView, id);
      if (preview4x1 == null) {
        break missingId;
      }

      id = R.id.preview_4x2_info;
      ShapeableImageView preview4x2Info = ViewBindings.findChildViewById(rootView, id);
      if (preview4x2Info == null) {
        break missingId;
      }

      id = R.id.preview_4x2_week;
      ShapeableImageView preview4x2Week = ViewBindings.findChildViewById(rootView, id);
      if (preview4x2Week == null) {
        break missingId;
      }

      id = R.id.preview_4x4_month_habits;
      ShapeableImageView preview4x4MonthHabits = ViewBindings.findChildViewById(rootView, id);
      if (preview4x4MonthHabits == null) {
        break missingId;
      }

      id = R.id.preview_todo;
      ShapeableImageView previewTodo = ViewBindings.findChildViewById(rootView, id);
      if (previewTodo == null) {
        break missingId;
      }

      // This is reached only after all eight lookups succeed; the cast throws ClassCastException
      // if the root is not a ScrollView.
      return new DialogWidgetPreviewBinding((ScrollView) rootView, preview22Info, preview2x1,
          preview2x2, preview4x1, preview4x2Info, preview4x2Week, preview4x4MonthHabits,
          previewTodo);
    }
    // The id is turned into its resource name, for example "com.alravik.flowmark:id/preview_todo",
    // so the message names the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
