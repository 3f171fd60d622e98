/*
 * Binds the item_guide_page layout, a ConstraintLayout page with an illustration, a title and a
 * subtitle, to typed fields. Both inflate overloads funnel into bind. bind checks the three
 * children in order and either returns a binding or throws a NullPointerException naming the first
 * absent id.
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

public final class ItemGuidePageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView guideIllustration;

  @NonNull
  public final TextView guideSubtitle;

  @NonNull
  public final TextView guideTitle;

  private ItemGuidePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView guideIllustration, @NonNull TextView guideSubtitle,
      @NonNull TextView guideTitle) {
    this.rootView = rootView;
    this.guideIllustration = guideIllustration;
    this.guideSubtitle = guideSubtitle;
    this.guideTitle = guideTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGuidePageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no container layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGuidePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the page root itself. A null parent
    // combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_guide_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGuidePageBinding bind(@NonNull View rootView) {
    // id tracks the current lookup: guideIllustration, then guideSubtitle, then guideTitle.
    int id;
    missingId: {
      id = R.id.guideIllustration;
      ImageView guideIllustration = ViewBindings.findChildViewById(rootView, id);
      if (guideIllustration == null) {
        break missingId;
      }

      id = R.id.guideSubtitle;
      TextView guideSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (guideSubtitle == null) {
        break missingId;
      }

      id = R.id.guideTitle;
      TextView guideTitle = ViewBindings.findChildViewById(rootView, id);
      if (guideTitle == null) {
        break missingId;
      }

      // The ConstraintLayout cast needs rootView to be this layout's root.
      return new ItemGuidePageBinding((ConstraintLayout) rootView, guideIllustration,
          guideSubtitle, guideTitle);
    }
    // getResourceName gives the package:id/name form of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
