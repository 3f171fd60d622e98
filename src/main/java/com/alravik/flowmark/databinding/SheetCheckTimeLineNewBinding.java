/*
 * Binds the sheet_check_time_line_new layout. inflate creates the LinearLayout root and optionally
 * attaches it, then bind looks up an ImageView, a RecyclerView, a Spinner and a TextView below it
 * and stores them in final public fields. If any of the four is absent, bind throws instead of
 * returning a partial binding.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

public final class SheetCheckTimeLineNewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnSearch;

  @NonNull
  public final RecyclerView rvDay;

  @NonNull
  public final Spinner spinnerTag;

  @NonNull
  public final TextView tvTitleDate;

  private SheetCheckTimeLineNewBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnSearch,
      @NonNull RecyclerView rvDay, @NonNull Spinner spinnerTag, @NonNull TextView tvTitleDate) {
    this.rootView = rootView;
    this.btnSearch = btnSearch;
    this.rvDay = rvDay;
    this.spinnerTag = spinnerTag;
    this.tvTitleDate = tvTitleDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetCheckTimeLineNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetCheckTimeLineNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to derive the root's layout params. Attaching happens through
    // addView, which runs only when attachToParent is true, so parent must then be non-null.
    View root = inflater.inflate(R.layout.sheet_check_time_line_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetCheckTimeLineNewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // The four ids are checked in declaration order. If rv_day is absent, the block breaks with id
    // equal to R.id.rv_day, and getResourceName turns that into a package:id/rv_day name for the
    // message.
    missingId: {
      id = R.id.btn_search;
      // The lookup result is cast to the declared type on assignment, so a view of another class
      // under this id throws ClassCastException rather than breaking out.
      ImageView btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.rv_day;
      RecyclerView rvDay = ViewBindings.findChildViewById(rootView, id);
      if (rvDay == null) {
        break missingId;
      }

      id = R.id.spinner_tag;
      Spinner spinnerTag = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTag == null) {
        break missingId;
      }

      id = R.id.tv_title_date;
      TextView tvTitleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleDate == null) {
        break missingId;
      }

      return new SheetCheckTimeLineNewBinding((LinearLayout) rootView, btnSearch, rvDay, spinnerTag,
          tvTitleDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
