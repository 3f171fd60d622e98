/*
 * Binds the edit_create_tag layout to thirty-two typed child fields under a ConstraintLayout root.
 * inflate builds the tree, may add it to a parent, and passes the root to bind. bind fetches each
 * child by id in a fixed order and stops at the first one not found. Only when every lookup
 * succeeds does bind call the private constructor, so each instance holds non-null views that
 * never change. A view that has the right id but a different class fails with ClassCastException
 * at its assignment in bind.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textfield.TextInputEditText;
import com.zhengsr.tablib.view.flow.LabelFlowLayout;

public final class EditCreateTagBinding implements ViewBinding {
  /**
   * Held privately; getRoot returns it with the ConstraintLayout type that bind cast it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven button fields are typed as plain Button, so any Button subclass in the layout is
   * accepted and is exposed only through the Button API.
   */
  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnSort;

  @NonNull
  public final Button btnStarFamily;

  @NonNull
  public final Button btnStarFav;

  @NonNull
  public final Button btnStarSocial;

  @NonNull
  public final Button btnStarThumb;

  @NonNull
  public final Button btnStarWand;

  /**
   * Four dividers, each a MaterialDivider; if the layout uses another class under one of these
   * ids, the cast in bind fails.
   */
  @NonNull
  public final MaterialDivider dividerColor;

  @NonNull
  public final MaterialDivider dividerTagArchive;

  @NonNull
  public final MaterialDivider dividerTagType;

  @NonNull
  public final MaterialDivider dividerUnit;

  @NonNull
  public final TextInputEditText etTagDefault;

  @NonNull
  public final TextInputEditText etTagName;

  @NonNull
  public final TextInputEditText etUnitName;

  /**
   * Holds a LabelFlowLayout from an external library; this binding only stores the reference.
   */
  @NonNull
  public final LabelFlowLayout flowTags;

  @NonNull
  public final ImageView ivPickColorDialog;

  @NonNull
  public final LinearLayout llUnitGroup;

  /**
   * A ScrollView nested inside the ConstraintLayout root; it is looked up like any other child and
   * is not the binding's root.
   */
  @NonNull
  public final ScrollView scrollTags;

  @NonNull
  public final Space spaceColor;

  @NonNull
  public final Spinner spinnerTagMode;

  /**
   * Both switches use the app's own SwitchButton type from the ui.component package.
   */
  @NonNull
  public final SwitchButton swSubTag;

  @NonNull
  public final SwitchButton swTagArchive;

  @NonNull
  public final MaterialButtonToggleGroup toggleRating;

  @NonNull
  public final TextView tvColor;

  @NonNull
  public final TextView tvDefault;

  @NonNull
  public final TextView tvTagArchive;

  @NonNull
  public final TextView tvTagType;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUnitTitle;

  /**
   * The three view fields are typed as plain View, so callers must cast for anything beyond the
   * View API.
   */
  @NonNull
  public final View viewColorPick;

  @NonNull
  public final View viewInputBg;

  @NonNull
  public final View viewUnitBg;

  /**
   * Private, so bind is the only caller. It stores the root and thirty-two references as given,
   * with no checks, and relies on bind having rejected nulls.
   */
  private EditCreateTagBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnSort, @NonNull Button btnStarFamily, @NonNull Button btnStarFav,
      @NonNull Button btnStarSocial, @NonNull Button btnStarThumb, @NonNull Button btnStarWand,
      @NonNull MaterialDivider dividerColor, @NonNull MaterialDivider dividerTagArchive,
      @NonNull MaterialDivider dividerTagType, @NonNull MaterialDivider dividerUnit,
      @NonNull TextInputEditText etTagDefault, @NonNull TextInputEditText etTagName,
      @NonNull TextInputEditText etUnitName, @NonNull LabelFlowLayout flowTags,
      @NonNull ImageView ivPickColorDialog, @NonNull LinearLayout llUnitGroup,
      @NonNull ScrollView scrollTags, @NonNull Space spaceColor, @NonNull Spinner spinnerTagMode,
      @NonNull SwitchButton swSubTag, @NonNull SwitchButton swTagArchive,
      @NonNull MaterialButtonToggleGroup toggleRating, @NonNull TextView tvColor,
      @NonNull TextView tvDefault, @NonNull TextView tvTagArchive, @NonNull TextView tvTagType,
      @NonNull TextView tvTitle, @NonNull TextView tvUnitTitle, @NonNull View viewColorPick,
      @NonNull View viewInputBg, @NonNull View viewUnitBg) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnSort = btnSort;
    this.btnStarFamily = btnStarFamily;
    this.btnStarFav = btnStarFav;
    this.btnStarSocial = btnStarSocial;
    this.btnStarThumb = btnStarThumb;
    this.btnStarWand = btnStarWand;
    this.dividerColor = dividerColor;
    this.dividerTagArchive = dividerTagArchive;
    this.dividerTagType = dividerTagType;
    this.dividerUnit = dividerUnit;
    this.etTagDefault = etTagDefault;
    this.etTagName = etTagName;
    this.etUnitName = etUnitName;
    this.flowTags = flowTags;
    this.ivPickColorDialog = ivPickColorDialog;
    this.llUnitGroup = llUnitGroup;
    this.scrollTags = scrollTags;
    this.spaceColor = spaceColor;
    this.spinnerTagMode = spinnerTagMode;
    this.swSubTag = swSubTag;
    this.swTagArchive = swTagArchive;
    this.toggleRating = toggleRating;
    this.tvColor = tvColor;
    this.tvDefault = tvDefault;
    this.tvTagArchive = tvTagArchive;
    this.tvTagType = tvTagType;
    this.tvTitle = tvTitle;
    this.tvUnitTitle = tvUnitTitle;
    this.viewColorPick = viewColorPick;
    this.viewInputBg = viewInputBg;
    this.viewUnitBg = viewUnitBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind received, typed as ConstraintLayout because bind cast it.
    return rootView;
  }

  @NonNull
  public static EditCreateTagBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root stays unattached and no container builds layout params
    // for it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCreateTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params; attaching happens
    // in the next step, if requested.
    View root = inflater.inflate(R.layout.edit_create_tag, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCreateTagBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A failed lookup breaks out of this block, past the return, to the exception code, with id
    // holding the id that was not found.
    missingId: {
      // Lookups run in alphabetical id order, from btn_add to view_unit_bg. If btn_sort and
      // tv_title are both missing, btn_sort fails first and is the only one named.
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_sort;
      Button btnSort = ViewBindings.findChildViewById(rootView, id);
      if (btnSort == null) {
        break missingId;
      }

      id = R.id.btn_star_family;
      Button btnStarFamily = ViewBindings.findChildViewById(rootView, id);
      if (btnStarFamily == null) {
        break missingId;
      }

      id = R.id.btn_star_fav;
      Button btnStarFav = ViewBindings.findChildViewById(rootView, id);
      if (btnStarFav == null) {
        break missingId;
      }

      id = R.id.btn_star_social;
      Button btnStarSocial = ViewBindings.findChildViewById(rootView, id);
      if (btnStarSocial == null) {
        break missingId;
      }

      id = R.id.btn_star_thumb;
      Button btnStarThumb = ViewBindings.findChildViewById(rootView, id);
      if (btnStarThumb == null) {
        break missingId;
      }

      id = R.id.btn_star_wand;
      Button btnStarWand = ViewBindings.findChildViewById(rootView, id);
      if (btnStarWand == null) {
        break missingId;
      }

      id = R.id.divider_color;
      MaterialDivider dividerColor = ViewBindings.findChildViewById(rootView, id);
      if (dividerColor == null) {
        break missingId;
      }

      id = R.id.divider_tag_archive;
      MaterialDivider dividerTagArchive = ViewBindings.findChildViewById(rootView, id);
      if (dividerTagArchive == null) {
        break missingId;
      }

      id = R.id.divider_tag_type;
      MaterialDivider dividerTagType = ViewBindings.findChildViewById(rootView, id);
      if (dividerTagType == null) {
        break missingId;
      }

      id = R.id.divider_unit;
      MaterialDivider dividerUnit = ViewBindings.findChildViewById(rootView, id);
      if (dividerUnit == null) {
        break missingId;
      }

      id = R.id.et_tag_default;
      TextInputEditText etTagDefault = ViewBindings.findChildViewById(rootView, id);
      if (etTagDefault == null) {
        break missingId;
      }

      id = R.id.et_tag_name;
      TextInputEditText etTagName = ViewBindings.findChildViewById(rootView, id);
      if (etTagName == null) {
        break missingId;
      }

      id = R.id.et_unit_name;
      TextInputEditText etUnitName = ViewBindings.findChildViewById(rootView, id);
      if (etUnitName == null) {
        break missingId;
      }

      // A null here means no descendant has the flow_tags id. A view with that id but a different
      // class throws ClassCastException on assignment instead of reaching the missing-id path.
      id = R.id.flow_tags;
      LabelFlowLayout flowTags = ViewBindings.findChildViewById(rootView, id);
      if (flowTags == null) {
        break missingId;
      }

      id = R.id.iv_pick_color_dialog;
      ImageView ivPickColorDialog = ViewBindings.findChildViewById(rootView, id);
      if (ivPickColorDialog == null) {
        break missingId;
      }

      id = R.id.ll_unit_group;
      LinearLayout llUnitGroup = ViewBindings.findChildViewById(rootView, id);
      if (llUnitGroup == null) {
        break missingId;
      }

      id = R.id.scroll_tags;
      ScrollView scrollTags = ViewBindings.findChildViewById(rootView, id);
      if (scrollTags == null) {
        break missingId;
      }

      id = R.id.space_color;
      Space spaceColor = ViewBindings.findChildViewById(rootView, id);
      if (spaceColor == null) {
        break missingId;
      }

      id = R.id.spinner_tag_mode;
      Spinner spinnerTagMode = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTagMode == null) {
        break missingId;
      }

      // sw_sub_tag and sw_tag_archive must both be SwitchButton views, because the lookup result
      // is assigned to that type.
      id = R.id.sw_sub_tag;
      SwitchButton swSubTag = ViewBindings.findChildViewById(rootView, id);
      if (swSubTag == null) {
        break missingId;
      }

      id = R.id.sw_tag_archive;
      SwitchButton swTagArchive = ViewBindings.findChildViewById(rootView, id);
      if (swTagArchive == null) {
        break missingId;
      }

      id = R.id.toggle_rating;
      MaterialButtonToggleGroup toggleRating = ViewBindings.findChildViewById(rootView, id);
      if (toggleRating == null) {
        break missingId;
      }

      id = R.id.tv_color;
      TextView tvColor = ViewBindings.findChildViewById(rootView, id);
      if (tvColor == null) {
        break missingId;
      }

      id = R.id.tv_default;
      TextView tvDefault = ViewBindings.findChildViewById(rootView, id);
      if (tvDefault == null) {
        break missingId;
      }

      id = R.id.tv_tag_archive;
      TextView tvTagArchive = ViewBindings.findChildViewById(rootView, id);
      if (tvTagArchive == null) {
        break missingId;
      }

      id = R.id.tv_tag_type;
      TextView tvTagType = ViewBindings.findChildViewById(rootView, id);
      if (tvTagType == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_unit_title;
      TextView tvUnitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnitTitle == null) {
        break missingId;
      }

      id = R.id.view_color_pick;
      View viewColorPick = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPick == null) {
        break missingId;
      }

      id = R.id.view_input_bg;
      View viewInputBg = ViewBindings.findChildViewById(rootView, id);
      if (viewInputBg == null) {
        break missingId;
      }

      id = R.id.view_unit_bg;
      View viewUnitBg = ViewBindings.findChildViewById(rootView, id);
      if (viewUnitBg == null) {
        break missingId;
      }

      // Reached only after all thirty-two lookups succeed. Several arguments share a type (seven
      // Buttons, six TextViews, three Views), so putting two of them in the wrong order would
      // still compile but would bind the wrong views.
      return new EditCreateTagBinding((ConstraintLayout) rootView, btnAdd, btnSort, btnStarFamily,
          btnStarFav, btnStarSocial, btnStarThumb, btnStarWand, dividerColor, dividerTagArchive,
          dividerTagType, dividerUnit, etTagDefault, etTagName, etUnitName, flowTags, ivPickColorDialog,
          llUnitGroup, scrollTags, spaceColor, spinnerTagMode, swSubTag, swTagArchive, toggleRating,
          tvColor, tvDefault, tvTagArchive, tvTagType, tvTitle, tvUnitTitle, viewColorPick, viewInputBg,
          viewUnitBg);
    }
    // getResourceName throws Resources.NotFoundException if the id has no name in rootView's
    // resources, and that exception would then replace the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name of the id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
