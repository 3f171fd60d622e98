/*
 * Binds the sheet_habit_template layout: a LinearLayout root with cancel and save buttons, a
 * LabelFlowLayout of tags and a RecyclerView of templates. Both inflate overloads delegate to
 * bind, which resolves the four children in order. It throws at the first one missing, so a
 * returned binding has every field set.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

public final class SheetHabitTemplateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancle;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final LabelFlowLayout flowTags;

  @NonNull
  public final RecyclerView rvTemplates;

  @NonNull
  public static SheetHabitTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sheet_habit_template, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SheetHabitTemplateBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so when a child is missing the break leaves id holding
    // exactly that child's ID. For example, a missing flow_tags skips the rv_templates lookup and
    // is the one reported.
    missingId: {
      id = R.id.btn_cancle;
      Button btnCancle = ViewBindings.findChildViewById(rootView, id);
      if (btnCancle == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.flow_tags;
      LabelFlowLayout flowTags = ViewBindings.findChildViewById(rootView, id);
      if (flowTags == null) {
        break missingId;
      }

      id = R.id.rv_templates;
      RecyclerView rvTemplates = ViewBindings.findChildViewById(rootView, id);
      if (rvTemplates == null) {
        break missingId;
      }

      return new SheetHabitTemplateBinding((LinearLayout) rootView, btnCancle, btnSave, flowTags,
          rvTemplates);
    }
    // getResourceName converts the numeric ID into a readable package:type/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private SheetHabitTemplateBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancle,
      @NonNull Button btnSave, @NonNull LabelFlowLayout flowTags,
      @NonNull RecyclerView rvTemplates) {
    this.rootView = rootView;
    this.btnCancle = btnCancle;
    this.btnSave = btnSave;
    this.flowTags = flowTags;
    this.rvTemplates = rvTemplates;
  }
}
