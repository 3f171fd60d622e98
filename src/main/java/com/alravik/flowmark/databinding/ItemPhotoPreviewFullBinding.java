/*
 * Wraps the item_photo_preview_full layout, whose FrameLayout root holds a PhotoView, a download
 * ImageView and a LongImageSubsamplingView. The inflate overloads build the view tree and pass it
 * to bind. bind resolves each child by ID in a fixed order and stops at the first one that is
 * absent. The root is exposed twice, through getRoot and through carouselItemContainer, and both
 * point at the same FrameLayout.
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
import com.alravik.flowmark.ui.view.images.LongImageSubsamplingView;
import com.github.chrisbanes.photoview.PhotoView;

public final class ItemPhotoPreviewFullBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PhotoView carouselImageView;

  /**
   * This is the same object as rootView; bind assigns the cast root here instead of searching for
   * it.
   */
  @NonNull
  public final FrameLayout carouselItemContainer;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final LongImageSubsamplingView ssivLongImage;

  private ItemPhotoPreviewFullBinding(@NonNull FrameLayout rootView,
      @NonNull PhotoView carouselImageView, @NonNull FrameLayout carouselItemContainer,
      @NonNull ImageView ivDownload, @NonNull LongImageSubsamplingView ssivLongImage) {
    this.rootView = rootView;
    this.carouselImageView = carouselImageView;
    this.carouselItemContainer = carouselItemContainer;
    this.ivDownload = ivDownload;
    this.ssivLongImage = ssivLongImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoPreviewFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoPreviewFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and uses parent only for layout params. When attachToParent is
    // true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.item_photo_preview_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoPreviewFullBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.carousel_image_view;
      PhotoView carouselImageView = ViewBindings.findChildViewById(rootView, id);
      if (carouselImageView == null) {
        break missingId;
      }

      // The container is the root view itself, so it needs no lookup and cannot be missing. The
      // cast throws ClassCastException if the layout root is not a FrameLayout.
      FrameLayout carouselItemContainer = (FrameLayout) rootView;

      id = R.id.iv_download;
      ImageView ivDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivDownload == null) {
        break missingId;
      }

      id = R.id.ssiv_long_image;
      LongImageSubsamplingView ssivLongImage = ViewBindings.findChildViewById(rootView, id);
      if (ssivLongImage == null) {
        break missingId;
      }

      return new ItemPhotoPreviewFullBinding((FrameLayout) rootView, carouselImageView,
          carouselItemContainer, ivDownload, ssivLongImage);
    }
    // Reached only through break, with id holding the first child not found. For example, if
    // iv_download is absent the message names iv_download and ssiv_long_image is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
