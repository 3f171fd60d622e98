/*
 * Binds item_preview_photo, a FrameLayout root holding a delete ImageView and a ShapeableImageView
 * picture. The inflate overloads create the tree and route it through bind. bind finds btn_delete
 * first and iv_picture second, and builds the holder only if both exist.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemPreviewPhotoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnDelete;

  @NonNull
  public final ShapeableImageView ivPicture;

  private ItemPreviewPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnDelete,
      @NonNull ShapeableImageView ivPicture) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivPicture = ivPicture;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent, so the inflated root gets no parent-derived layout params and is
    // never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPreviewPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps attachment under this method's control; the addView call then attaches
    // the whole root.
    View root = inflater.inflate(R.layout.item_preview_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPreviewPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // Checked only after btn_delete is found, so if both are missing the exception names
      // btn_delete.
      id = R.id.iv_picture;
      ShapeableImageView ivPicture = ViewBindings.findChildViewById(rootView, id);
      if (ivPicture == null) {
        break missingId;
      }

      return new ItemPreviewPhotoBinding((FrameLayout) rootView, btnDelete, ivPicture);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
