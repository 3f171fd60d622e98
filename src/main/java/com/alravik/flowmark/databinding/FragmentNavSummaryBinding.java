/*
 * Inflates the fragment_nav_summary layout, or wraps one that already exists, and exposes its
 * TabVpFlowLayout and ViewPager2 beneath a ConstraintLayout root. bind checks tab_analysis_time
 * before viewPager and throws on the first one it cannot find, so a returned holder always has
 * both.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.alravik.flowmark.R;
import com.zhengsr.tablib.view.flow.TabVpFlowLayout;

public final class FragmentNavSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabVpFlowLayout tabAnalysisTime;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public static FragmentNavSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done afterwards, so the returned
    // view is always the layout root.
    View root = inflater.inflate(R.layout.fragment_nav_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private FragmentNavSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabVpFlowLayout tabAnalysisTime, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabAnalysisTime = tabAnalysisTime;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentNavSummaryBinding bind(@NonNull View rootView) {
    // Carries the last id tried out of the labelled block; if only viewPager is absent, id equals
    // R.id.viewPager when the exception is built.
    int id;
    missingId: {
      id = R.id.tab_analysis_time;
      TabVpFlowLayout tabAnalysisTime = ViewBindings.findChildViewById(rootView, id);
      if (tabAnalysisTime == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentNavSummaryBinding((ConstraintLayout) rootView, tabAnalysisTime, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
