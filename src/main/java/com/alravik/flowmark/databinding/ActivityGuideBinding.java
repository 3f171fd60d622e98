/*
 * Gives typed access to the views of the activity_guide layout: a top bar, a ViewPager2, an
 * indicator container and a bottom bar with next and skip buttons. Both inflate overloads build
 * the layout and pass its root to bind. bind looks up six views by id under that root and reuses
 * the root as guideRootLayout. On the first failed lookup it throws with the absent view's
 * resource name.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.alravik.flowmark.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomBar;

  @NonNull
  public final MaterialButton btnNext;

  @NonNull
  public final MaterialButton btnSkip;

  /**
   * Same object as rootView; it is the root cast, not a child found by id.
   */
  @NonNull
  public final ConstraintLayout guideRootLayout;

  @NonNull
  public final LinearLayout indicatorContainer;

  @NonNull
  public final FrameLayout topBar;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Called only from bind, with the root passed twice, once as rootView and once as
   * guideRootLayout.
   */
  private ActivityGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomBar, @NonNull MaterialButton btnNext,
      @NonNull MaterialButton btnSkip, @NonNull ConstraintLayout guideRootLayout,
      @NonNull LinearLayout indicatorContainer, @NonNull FrameLayout topBar,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnNext = btnNext;
    this.btnSkip = btnSkip;
    this.guideRootLayout = guideRootLayout;
    this.indicatorContainer = indicatorContainer;
    this.topBar = topBar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, while attaching waits for the addView
    // step; passing attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGuideBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // bottomBar is checked first, so a layout missing both bottomBar and viewPager reports
      // bottomBar.
      id = R.id.bottomBar;
      ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.btnNext;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btnSkip;
      MaterialButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here, after bottomBar and both buttons
      // were found.
      ConstraintLayout guideRootLayout = (ConstraintLayout) rootView;

      id = R.id.indicatorContainer;
      LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
      if (indicatorContainer == null) {
        break missingId;
      }

      id = R.id.topBar;
      FrameLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivityGuideBinding((ConstraintLayout) rootView, bottomBar, btnNext, btnSkip,
          guideRootLayout, indicatorContainer, topBar, viewPager);
    }
    // id still holds the value set just before the failed lookup; getResourceName turns it into a
    // name that the message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
