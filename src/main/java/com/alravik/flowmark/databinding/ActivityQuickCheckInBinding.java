/*
 * Inflates and binds the quick check-in layout, whose CardView root holds twenty-three required
 * child views. These are buttons, two text inputs, grouping containers, a tag flow layout, a
 * nested scroll view, a preview RecyclerView and date and time labels. Both inflate overloads lead
 * into bind, which looks up every child by ID in a fixed order and only then builds the binding
 * through the private constructor. A missing child stops binding with an exception that names its
 * ID.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

public final class ActivityQuickCheckInBinding implements ViewBinding {
  /**
   * This is the root of the inflated tree. It stays private and is exposed through getRoot with
   * its concrete CardView type instead of View.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnDate;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final Button btnTime;

  @NonNull
  public final TextInputEditText etNote;

  @NonNull
  public final TextInputEditText etValue;

  @NonNull
  public final LinearLayout groupTag;

  @NonNull
  public final FrameLayout groupTimer;

  @NonNull
  public final LinearLayout groupValue;

  @NonNull
  public final TextView habitTitle;

  @NonNull
  public final MaterialButton ivAddDay;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final MaterialButton ivDateYestoday;

  @NonNull
  public final MaterialButton ivTagsSum;

  @NonNull
  public final LabelFlowLayout labelTags;

  @NonNull
  public final LinearLayout linearMultipleTags;

  @NonNull
  public final NestedScrollView rootScroll;

  @NonNull
  public final RecyclerView rvPreviewList;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvHabitUnit;

  @NonNull
  public final TextView tvMidTime;

  @NonNull
  public final TextView tvStartTime;

  /**
   * With no parent, the inflater has nothing to build layout params from, so the root's layout_
   * attributes are dropped. Use the three-argument overload when the target container is known.
   */
  @NonNull
  public static ActivityQuickCheckInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced for addView.
   */
  @NonNull
  public static ActivityQuickCheckInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand means the inflater uses parent only to create
    // matching layout params. The return value is then always the inflated root, never the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.activity_quick_check_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The constructor is private, so bind is the only way to get an instance, and bind has already
   * checked every argument for null.
   */
  private ActivityQuickCheckInBinding(@NonNull CardView rootView, @NonNull Button btnCancel,
      @NonNull Button btnDate, @NonNull MaterialButton btnSave, @NonNull Button btnTime,
      @NonNull TextInputEditText etNote, @NonNull TextInputEditText etValue,
      @NonNull LinearLayout groupTag, @NonNull FrameLayout groupTimer,
      @NonNull LinearLayout groupValue, @NonNull TextView habitTitle,
      @NonNull MaterialButton ivAddDay, @NonNull ImageView ivArrow,
      @NonNull MaterialButton ivDateYestoday, @NonNull MaterialButton ivTagsSum,
      @NonNull LabelFlowLayout labelTags, @NonNull LinearLayout linearMultipleTags,
      @NonNull NestedScrollView rootScroll, @NonNull RecyclerView rvPreviewList,
      @NonNull TextView tvDate, @NonNull TextView tvEndTime, @NonNull TextView tvHabitUnit,
      @NonNull TextView tvMidTime, @NonNull TextView tvStartTime) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnDate = btnDate;
    this.btnSave = btnSave;
    this.btnTime = btnTime;
    this.etNote = etNote;
    this.etValue = etValue;
    this.groupTag = groupTag;
    this.groupTimer = groupTimer;
    this.groupValue = groupValue;
    this.habitTitle = habitTitle;
    this.ivAddDay = ivAddDay;
    this.ivArrow = ivArrow;
    this.ivDateYestoday = ivDateYestoday;
    this.ivTagsSum = ivTagsSum;
    this.labelTags = labelTags;
    this.linearMultipleTags = linearMultipleTags;
    this.rootScroll = rootScroll;
    this.rvPreviewList = rvPreviewList;
    this.tvDate = tvDate;
    this.tvEndTime = tvEndTime;
    this.tvHabitUnit = tvHabitUnit;
    this.tvMidTime = tvMidTime;
    this.tvStartTime = tvStartTime;
  }

  @NonNull
  public static ActivityQuickCheckInBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress. Each step overwrites it before searching, so after a
    // break it names exactly the child that was not found.
    int id;
    // The labelled block acts as a forward jump: any failed lookup breaks out to the shared error
    // path, while the success path returns from inside the block.
    missingId: {
      id = R.id.btnCancel;
      // findChildViewById searches only the root's descendants, not the root itself, and returns
      // null when nothing matches. The result is cast to the declared type, so a view of the wrong
      // class under this ID throws ClassCastException instead of reaching the missing-ID error.
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_date;
      Button btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_time;
      Button btnTime = ViewBindings.findChildViewById(rootView, id);
      if (btnTime == null) {
        break missingId;
      }

      id = R.id.etNote;
      TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.etValue;
      TextInputEditText etValue = ViewBindings.findChildViewById(rootView, id);
      if (etValue == null) {
        break missingId;
      }

      id = R.id.groupTag;
      LinearLayout groupTag = ViewBindings.findChildViewById(rootView, id);
      if (groupTag == null) {
        break missingId;
      }

      id = R.id.groupTimer;
      FrameLayout groupTimer = ViewBindings.findChildViewById(rootView, id);
      if (groupTimer == null) {
        break missingId;
      }

      id = R.id.groupValue;
      LinearLayout groupValue = ViewBindings.findChildViewById(rootView, id);
      if (groupValue == null) {
        break missingId;
      }

      id = R.id.habitTitle;
      TextView habitTitle = ViewBindings.findChildViewById(rootView, id);
      if (habitTitle == null) {
        break missingId;
      }

      id = R.id.iv_add_day;
      // ivAddDay, ivDateYestoday and ivTagsSum are resolved as MaterialButton, while ivArrow is an
      // ImageView. The layout must declare these three as MaterialButton or a subclass of it.
      MaterialButton ivAddDay = ViewBindings.findChildViewById(rootView, id);
      if (ivAddDay == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_date_yestoday;
      MaterialButton ivDateYestoday = ViewBindings.findChildViewById(rootView, id);
      if (ivDateYestoday == null) {
        break missingId;
      }

      id = R.id.iv_tags_sum;
      MaterialButton ivTagsSum = ViewBindings.findChildViewById(rootView, id);
      if (ivTagsSum == null) {
        break missingId;
      }

      id = R.id.labelTags;
      LabelFlowLayout labelTags = ViewBindings.findChildViewById(rootView, id);
      if (labelTags == null) {
        break missingId;
      }

      id = R.id.linear_multiple_tags;
      LinearLayout linearMultipleTags = ViewBindings.findChildViewById(rootView, id);
      if (linearMultipleTags == null) {
        break missingId;
      }

      id = R.id.root_scroll;
      NestedScrollView rootScroll = ViewBindings.findChildViewById(rootView, id);
      if (rootScroll == null) {
        break missingId;
      }

      id = R.id.rv_preview_list;
      RecyclerView rvPreviewList = ViewBindings.findChildViewById(rootView, id);
      if (rvPreviewList == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tvHabitUnit;
      TextView tvHabitUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvHabitUnit == null) {
        break missingId;
      }

      id = R.id.tv_mid_time;
      TextView tvMidTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMidTime == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      // This line is reached only when all twenty-three lookups succeed. The root is cast to
      // CardView only here, so a root of another type fails only after every child has been found.
      return new ActivityQuickCheckInBinding((CardView) rootView, btnCancel, btnDate, btnSave,
          btnTime, etNote, etValue, groupTag, groupTimer, groupValue, habitTitle, ivAddDay, ivArrow,
          ivDateYestoday, ivTagsSum, labelTags, linearMultipleTags, rootScroll, rvPreviewList,
          tvDate, tvEndTime, tvHabitUnit, tvMidTime, tvStartTime);
    }
    // getResourceName returns the package:type/entry form. A missing tv_start_time, for example,
    // is reported as a name ending in id/tv_start_time.
    String missingId = rootView.getResources().getResourceName(id);
    // When several children are absent, only the first in lookup order is reported, because the
    // block exits at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
