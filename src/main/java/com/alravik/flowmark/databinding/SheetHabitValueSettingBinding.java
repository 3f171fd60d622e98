/*
 * Holds typed references to the root and 21 child views of the sheet_habit_value_setting layout,
 * so callers read fields instead of repeating id lookups. Control runs from the one-argument
 * inflate into the three-argument inflate, which builds the view tree and hands its root to bind;
 * bind can also be called directly on a view inflated elsewhere. bind resolves the children in a
 * fixed order and throws on the first one it cannot find, so every instance it returns has all
 * fields set. The fields are final and are set only by the private constructor, which only bind
 * calls.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;

public final class SheetHabitValueSettingBinding implements ViewBinding {
  /**
   * The inflated root is kept private and reached only through getRoot, which narrows the
   * ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etDefaultValue;

  @NonNull
  public final EditText etUnit;

  /**
   * Declared as Button, so bind's lookup result is cast to Button; a view with this id of another
   * class fails with ClassCastException rather than the missing-view exception.
   */
  @NonNull
  public final Button ivCalcAvgHelp;

  @NonNull
  public final ImageView ivClearDefaultValue;

  @NonNull
  public final ImageView ivClearUnit;

  @NonNull
  public final Button ivTrendHelp;

  @NonNull
  public final LinearLayout llTrendContainer;

  @NonNull
  public final LinearLayout llUnitGroup;

  @NonNull
  public final SwitchButton swCalcAvg;

  @NonNull
  public final SwitchButton swTrend;

  @NonNull
  public final TextView tvCalcAvgTitle;

  @NonNull
  public final TextView tvPresetCny;

  @NonNull
  public final TextView tvPresetKg;

  @NonNull
  public final TextView tvPresetKm;

  @NonNull
  public final TextView tvPresetMin;

  @NonNull
  public final TextView tvPresetMl;

  @NonNull
  public final TextView tvPresetPage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTrendTitle;

  private SheetHabitValueSettingBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull EditText etDefaultValue, @NonNull EditText etUnit,
      @NonNull Button ivCalcAvgHelp, @NonNull ImageView ivClearDefaultValue,
      @NonNull ImageView ivClearUnit, @NonNull Button ivTrendHelp,
      @NonNull LinearLayout llTrendContainer, @NonNull LinearLayout llUnitGroup,
      @NonNull SwitchButton swCalcAvg, @NonNull SwitchButton swTrend,
      @NonNull TextView tvCalcAvgTitle, @NonNull TextView tvPresetCny, @NonNull TextView tvPresetKg,
      @NonNull TextView tvPresetKm, @NonNull TextView tvPresetMin, @NonNull TextView tvPresetMl,
      @NonNull TextView tvPresetPage, @NonNull TextView tvTitle, @NonNull TextView tvTrendTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etDefaultValue = etDefaultValue;
    this.etUnit = etUnit;
    this.ivCalcAvgHelp = ivCalcAvgHelp;
    this.ivClearDefaultValue = ivClearDefaultValue;
    this.ivClearUnit = ivClearUnit;
    this.ivTrendHelp = ivTrendHelp;
    this.llTrendContainer = llTrendContainer;
    this.llUnitGroup = llUnitGroup;
    this.swCalcAvg = swCalcAvg;
    this.swTrend = swTrend;
    this.tvCalcAvgTitle = tvCalcAvgTitle;
    this.tvPresetCny = tvPresetCny;
    this.tvPresetKg = tvPresetKg;
    this.tvPresetKm = tvPresetKm;
    this.tvPresetMin = tvPresetMin;
    this.tvPresetMl = tvPresetMl;
    this.tvPresetPage = tvPresetPage;
    this.tvTitle = tvTitle;
    this.tvTrendTitle = tvTrendTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SheetHabitValueSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, and nothing is
    // attached; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SheetHabitValueSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below; a non-null parent still lets the inflater
    // build layout params for root from the layout's layout_ attributes.
    View root = inflater.inflate(R.layout.sheet_habit_value_setting, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so with attachToParent true a missing view throws while root
    // is already inside parent.
    return bind(root);
  }

  @NonNull
  public static SheetHabitValueSettingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // A break on the first null lookup leaves the labeled block and falls through to the throw
    // below; only the success path returns from inside it.
    missingId: {
      // Lookups run in this fixed order, so only the first missing id is reported: if et_unit is
      // absent, btn_cancel, btn_confirm and et_default_value are found, id still holds
      // R.id.et_unit at the break, and the message names et_unit.
      id = R.id.btn_cancel;
      // findChildViewById searches the children of rootView for the id and returns null when none
      // matches.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_default_value;
      EditText etDefaultValue = ViewBindings.findChildViewById(rootView, id);
      if (etDefaultValue == null) {
        break missingId;
      }

      id = R.id.et_unit;
      EditText etUnit = ViewBindings.findChildViewById(rootView, id);
      if (etUnit == null) {
        break missingId;
      }

      id = R.id.iv_calc_avg_help;
      Button ivCalcAvgHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivCalcAvgHelp == null) {
        break missingId;
      }

      id = R.id.iv_clear_default_value;
      ImageView ivClearDefaultValue = ViewBindings.findChildViewById(rootView, id);
      if (ivClearDefaultValue == null) {
        break missingId;
      }

      id = R.id.iv_clear_unit;
      ImageView ivClearUnit = ViewBindings.findChildViewById(rootView, id);
      if (ivClearUnit == null) {
        break missingId;
      }

      id = R.id.iv_trend_help;
      Button ivTrendHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivTrendHelp == null) {
        break missingId;
      }

      id = R.id.ll_trend_container;
      LinearLayout llTrendContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTrendContainer == null) {
        break missingId;
      }

      id = R.id.ll_unit_group;
      LinearLayout llUnitGroup = ViewBindings.findChildViewById(rootView, id);
      if (llUnitGroup == null) {
        break missingId;
      }

      id = R.id.sw_calc_avg;
      SwitchButton swCalcAvg = ViewBindings.findChildViewById(rootView, id);
      if (swCalcAvg == null) {
        break missingId;
      }

      id = R.id.sw_trend;
      SwitchButton swTrend = ViewBindings.findChildViewById(rootView, id);
      if (swTrend == null) {
        break missingId;
      }

      id = R.id.tv_calc_avg_title;
      TextView tvCalcAvgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCalcAvgTitle == null) {
        break missingId;
      }

      id = R.id.tv_preset_cny;
      TextView tvPresetCny = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetCny == null) {
        break missingId;
      }

      id = R.id.tv_preset_kg;
      TextView tvPresetKg = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetKg == null) {
        break missingId;
      }

      id = R.id.tv_preset_km;
      TextView tvPresetKm = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetKm == null) {
        break missingId;
      }

      id = R.id.tv_preset_min;
      TextView tvPresetMin = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetMin == null) {
        break missingId;
      }

      id = R.id.tv_preset_ml;
      TextView tvPresetMl = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetMl == null) {
        break missingId;
      }

      id = R.id.tv_preset_page;
      TextView tvPresetPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPresetPage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_trend_title;
      TextView tvTrendTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTrendTitle == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after all lookups succeed, so a root of another class
      // fails here with ClassCastException, not with the missing-view exception.
      return new SheetHabitValueSettingBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          etDefaultValue, etUnit, ivCalcAvgHelp, ivClearDefaultValue, ivClearUnit, ivTrendHelp,
          llTrendContainer, llUnitGroup, swCalcAvg, swTrend, tvCalcAvgTitle, tvPresetCny,
          tvPresetKg, tvPresetKm, tvPresetMin, tvPresetMl, tvPresetPage, tvTitle, tvTrendTitle);
    }
    // getResourceName turns the numeric id left by the break into a readable name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
