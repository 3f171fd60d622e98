/*
 * Binds the dialog_photo_wall_sheet layout, exposing seven children of its LinearLayout root as
 * typed fields: three ImageViews, a RelativeLayout, a RecyclerView, a TextView and a plain View.
 * inflate defers to bind, which looks the children up in declaration order and throws for the
 * first one absent, so a binding is only ever returned with all seven present.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class DialogPhotoWallSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnFilter;

  @NonNull
  public final ImageView btnToggleColumns;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RelativeLayout layoutHeader;

  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final TextView tvTitle;

  /**
   * Typed as plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View viewStatusBar;

  private DialogPhotoWallSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView btnFilter, @NonNull ImageView btnToggleColumns,
      @NonNull ImageView ivClose, @NonNull RelativeLayout layoutHeader,
      @NonNull RecyclerView rvPhotos, @NonNull TextView tvTitle, @NonNull View viewStatusBar) {
    this.rootView = rootView;
    this.btnFilter = btnFilter;
    this.btnToggleColumns = btnToggleColumns;
    this.ivClose = ivClose;
    this.layoutHeader = layoutHeader;
    this.rvPhotos = rvPhotos;
    this.tvTitle = tvTitle;
    this.viewStatusBar = viewStatusBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoWallSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoWallSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false leaves attaching to the addView call below, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_photo_wall_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoWallSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each null result breaks out of this labelled block with id still naming the view that
    // failed; only a full set of seven reaches the return inside.
    missingId: {
      id = R.id.btn_filter;
      ImageView btnFilter = ViewBindings.findChildViewById(rootView, id);
      if (btnFilter == null) {
        break missingId;
      }

      id = R.id.btn_toggle_columns;
      ImageView btnToggleColumns = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleColumns == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_header;
      RelativeLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.rv_photos;
      // Only the reference is taken; bind attaches no adapter or layout manager to it.
      RecyclerView rvPhotos = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotos == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_status_bar;
      View viewStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBar == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the view is a LinearLayout.
      return new DialogPhotoWallSheetBinding((LinearLayout) rootView, btnFilter, btnToggleColumns,
          ivClose, layoutHeader, rvPhotos, tvTitle, viewStatusBar);
    }
    // With rv_photos missing, for example, getResourceName's package:type/entry form makes the
    // message end in id/rv_photos.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
