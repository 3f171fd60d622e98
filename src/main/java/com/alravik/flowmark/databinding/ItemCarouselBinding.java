/*
 * Binds the carousel item layout, a MaskableFrameLayout root holding one ShapeableImageView, to
 * typed fields. The inflate overloads create the layout and pass its root to bind. bind requires
 * the image child and throws a NullPointerException naming its id if it is absent.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemCarouselBinding implements ViewBinding {
  @NonNull
  private final MaskableFrameLayout rootView;

  @NonNull
  public final ShapeableImageView carouselImageView;

  /**
   * Refers to the root view itself; bind sets it from the root, not from an id.
   */
  @NonNull
  public final MaskableFrameLayout carouselItemContainer;

  private ItemCarouselBinding(@NonNull MaskableFrameLayout rootView,
      @NonNull ShapeableImageView carouselImageView,
      @NonNull MaskableFrameLayout carouselItemContainer) {
    this.rootView = rootView;
    this.carouselImageView = carouselImageView;
    this.carouselItemContainer = carouselItemContainer;
  }

  @Override
  @NonNull
  public MaskableFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so attachToParent set to true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_carousel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCarouselBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.carousel_image_view;
      ShapeableImageView carouselImageView = ViewBindings.findChildViewById(rootView, id);
      if (carouselImageView == null) {
        break missingId;
      }

      // Reached only after the image is found, so a root of another type throws ClassCastException
      // here rather than the missing-view error.
      MaskableFrameLayout carouselItemContainer = (MaskableFrameLayout) rootView;

      return new ItemCarouselBinding((MaskableFrameLayout) rootView, carouselImageView,
          carouselItemContainer);
    }
    // getResourceName turns the failed id into its package:id/carousel_image_view form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
