/*
 * Binds the sheet_habit_search_tags layout, whose LinearLayout root holds a note field, a
 * LabelFlowLayout of tags with its container and background view, a NestedScrollView, two title
 * texts, and cancel and confirm buttons. Both inflate overloads end in bind, which looks up nine
 * children by ID. It either returns a binding with every field set or throws, naming the missing
 * ID. The constructor is private and only bind calls it, so the final fields are always set
 * together and never change.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.textfield.TextInputEditText;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

public final class SheetHabitSearchTagsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancle;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final TextInputEditText etNote;

  @NonNull
  public final LabelFlowLayout labelTags;

  @NonNull
  public final LinearLayout linearMultipleTags;

  @NonNull
  public final NestedScrollView rvHabits;

  @NonNull
  public final TextView tvTitleNote;

  @NonNull
  public final TextView tvTitleTags;

  @NonNull
  public final View viewTagsBg;

  @NonNull
  public static SheetHabitSearchTagsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitSearchTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_habit_search_tags, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitSearchTagsBinding bind(@NonNull View rootView) {
    int id;
    // IDs here mix styles, such as btn_cancle and btnConfirm, and each lookup uses the R.id name
    // exactly. A view renamed in the layout must be renamed here as well, or this will not
    // compile.
    missingId: {
      id = R.id.btn_cancle;
      Button btnCancle = ViewBindings.findChildViewById(rootView, id);
      if (btnCancle == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.etNote;
      TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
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

      id = R.id.rvHabits;
      // This lookup expects a NestedScrollView whatever the field's prefix suggests. A view of
      // another type with this ID fails the cast when it is assigned.
      NestedScrollView rvHabits = ViewBindings.findChildViewById(rootView, id);
      if (rvHabits == null) {
        break missingId;
      }

      id = R.id.tv_title_note;
      TextView tvTitleNote = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleNote == null) {
        break missingId;
      }

      id = R.id.tv_title_tags;
      TextView tvTitleTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTags == null) {
        break missingId;
      }

      id = R.id.view_tags_bg;
      // The field is typed as plain View, so a view of any class carrying this ID is accepted.
      View viewTagsBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTagsBg == null) {
        break missingId;
      }

      return new SheetHabitSearchTagsBinding((LinearLayout) rootView, btnCancle, btnConfirm, etNote,
          labelTags, linearMultipleTags, rvHabits, tvTitleNote, tvTitleTags, viewTagsBg);
    }
    // Only the first ID that was not found reaches this message, because the checks above stop at
    // the first null. The resource name comes from the root's Resources, so it reads in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private SheetHabitSearchTagsBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancle,
      @NonNull Button btnConfirm, @NonNull TextInputEditText etNote,
      @NonNull LabelFlowLayout labelTags, @NonNull LinearLayout linearMultipleTags,
      @NonNull NestedScrollView rvHabits, @NonNull TextView tvTitleNote,
      @NonNull TextView tvTitleTags, @NonNull View viewTagsBg) {
    this.rootView = rootView;
    this.btnCancle = btnCancle;
    this.btnConfirm = btnConfirm;
    this.etNote = etNote;
    this.labelTags = labelTags;
    this.linearMultipleTags = linearMultipleTags;
    this.rvHabits = rvHabits;
    this.tvTitleNote = tvTitleNote;
    this.tvTitleTags = tvTitleTags;
    this.viewTagsBg = viewTagsBg;
  }
}
