/*
 * Inflates the fragment_month_calander layout, or wraps one that already exists, and exposes its
 * single recycler view with the LinearLayout root. With only one required child, bind either
 * returns a full holder or throws naming rv_month_calander.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class FragmentMonthCalanderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMonthCalander;

  @NonNull
  public static FragmentMonthCalanderBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMonthCalanderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the parent supply the layout params while
    // keeping the inflated root as the return value.
    View root = inflater.inflate(R.layout.fragment_month_calander, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  private FragmentMonthCalanderBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvMonthCalander) {
    this.rootView = rootView;
    this.rvMonthCalander = rvMonthCalander;
  }

  @NonNull
  public static FragmentMonthCalanderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_month_calander;
      RecyclerView rvMonthCalander = ViewBindings.findChildViewById(rootView, id);
      if (rvMonthCalander == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentMonthCalanderBinding((LinearLayout) rootView, rvMonthCalander);
    }
    // Reached only through the break above, so id is R.id.rv_month_calander here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
