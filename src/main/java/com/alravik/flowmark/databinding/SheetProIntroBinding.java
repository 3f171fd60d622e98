/*
 * Wraps the sheet_pro_intro layout. It gives typed, final references to the account area, the
 * login and account buttons, the feature rows with their dividers, the price cards and the buy,
 * restore and promotion controls. Callers get an instance from one of the inflate overloads or
 * from bind. The inflate overloads create the view tree and pass its root to bind. bind finds
 * every child by resource id, in a fixed order, and only builds the object once all of them are
 * found. If any view is missing, no binding is returned: a NullPointerException names the first
 * missing id. getRoot then hands back the top-level LinearLayout, for the caller to place on
 * screen.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.view.SlantedTextView;
import com.google.android.material.divider.MaterialDivider;

public final class SheetProIntroBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot(), unlike the child references below, which are
   * public. bind() fills it by casting its argument to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout accountInfoArea;

  @NonNull
  public final TextView accountSubtitle;

  @NonNull
  public final TextView accountTitle;

  @NonNull
  public final Button btnCancle;

  @NonNull
  public final Button btnDeleteUser;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnLoginout;

  @NonNull
  public final Button btnPromotionCode;

  /**
   * Declared as plain View rather than a specific widget class. Callers get only View methods
   * unless they cast, and bind() makes no type check on this view beyond View.
   */
  @NonNull
  public final View cardPro;

  /**
   * The MaterialDivider fields are ordinary child views. Hiding a feature row does not hide its
   * divider unless the caller changes both.
   */
  @NonNull
  public final MaterialDivider dividerChart;

  @NonNull
  public final MaterialDivider dividerCloud;

  @NonNull
  public final MaterialDivider dividerDataImport;

  @NonNull
  public final MaterialDivider dividerHabit;

  @NonNull
  public final MaterialDivider dividerNoAd;

  @NonNull
  public final MaterialDivider dividerPic;

  @NonNull
  public final MaterialDivider dividerTag;

  @NonNull
  public final MaterialDivider dividerTimelint;

  @NonNull
  public final MaterialDivider dividerWidget;

  @NonNull
  public final LinearLayout groupLogin;

  /**
   * The only ConstraintLayout reference in the binding. Its own children are reached through the
   * separate fields, not through this one.
   */
  @NonNull
  public final ConstraintLayout headerPro;

  @NonNull
  public final LinearLayout horizontalPriceContainer;

  @NonNull
  public final LinearLayout itemChart;

  @NonNull
  public final LinearLayout itemCloud;

  @NonNull
  public final LinearLayout itemDataImport;

  @NonNull
  public final LinearLayout itemMoreHabit;

  @NonNull
  public final LinearLayout itemMoreUpdate;

  @NonNull
  public final LinearLayout itemNoAd;

  @NonNull
  public final LinearLayout itemPic;

  @NonNull
  public final LinearLayout itemTagPro;

  @NonNull
  public final LinearLayout itemTimeline;

  @NonNull
  public final LinearLayout itemWidget;

  @NonNull
  public final ImageView ivAccountInfo;

  @NonNull
  public final ImageView ivProHeader;

  @NonNull
  public final LinearLayout layoutAccountSubtitle;

  @NonNull
  public final LinearLayout lifetimePriceCard;

  @NonNull
  public final LinearLayout monthPriceCard;

  @NonNull
  public final LinearLayout priceContainer;

  @NonNull
  public final Button proBuy;

  @NonNull
  public final Button proFreeTry;

  @NonNull
  public final TextView proInappPrice;

  @NonNull
  public final TextView proInappPriceOrigin;

  @NonNull
  public final TextView proLab;

  @NonNull
  public final TextView proMonthPrice;

  @NonNull
  public final Button proRestore;

  @NonNull
  public final TextView proSingleInappPrice;

  @NonNull
  public final TextView proSlogan;

  @NonNull
  public final TextView proTitle;

  @NonNull
  public final TextView proYearPrice;

  /**
   * A NestedScrollView found among the root's children; the root itself is the LinearLayout held
   * in rootView, not this scroll view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final LinearLayout singleLifetimePriceCard;

  @NonNull
  public final TextView textProSub;

  @NonNull
  public final TextView textProTitle;

  @NonNull
  public final TextView tvAllLifetimeSub;

  @NonNull
  public final TextView tvAllLifetimeTitle;

  /**
   * Typed as the app's SlantedTextView from the ui.view package, so callers can use that class's
   * own methods without a cast.
   */
  @NonNull
  public final SlantedTextView tvPromotion;

  @NonNull
  public final TextView tvSingleLifetimeSub;

  @NonNull
  public final TextView tvSingleLifetimeTitle;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final LinearLayout yearlyPriceCard;

  /**
   * Takes the root plus one argument per public field, in the same order as the field
   * declarations. The call in bind() must keep that order. Many parameters share a type (TextView,
   * Button, LinearLayout), so swapping two of them still compiles but would wire the wrong views
   * to the fields.
   */
  private SheetProIntroBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout accountInfoArea,
      @NonNull TextView accountSubtitle, @NonNull TextView accountTitle, @NonNull Button btnCancle,
      @NonNull Button btnDeleteUser, @NonNull Button btnLogin, @NonNull Button btnLoginout,
      @NonNull Button btnPromotionCode, @NonNull View cardPro, @NonNull MaterialDivider dividerChart,
      @NonNull MaterialDivider dividerCloud, @NonNull MaterialDivider dividerDataImport,
      @NonNull MaterialDivider dividerHabit, @NonNull MaterialDivider dividerNoAd,
      @NonNull MaterialDivider dividerPic, @NonNull MaterialDivider dividerTag,
      @NonNull MaterialDivider dividerTimelint, @NonNull MaterialDivider dividerWidget,
      @NonNull LinearLayout groupLogin, @NonNull ConstraintLayout headerPro,
      @NonNull LinearLayout horizontalPriceContainer, @NonNull LinearLayout itemChart,
      @NonNull LinearLayout itemCloud, @NonNull LinearLayout itemDataImport,
      @NonNull LinearLayout itemMoreHabit, @NonNull LinearLayout itemMoreUpdate,
      @NonNull LinearLayout itemNoAd, @NonNull LinearLayout itemPic,
      @NonNull LinearLayout itemTagPro, @NonNull LinearLayout itemTimeline,
      @NonNull LinearLayout itemWidget, @NonNull ImageView ivAccountInfo,
      @NonNull ImageView ivProHeader, @NonNull LinearLayout layoutAccountSubtitle,
      @NonNull LinearLayout lifetimePriceCard, @NonNull LinearLayout monthPriceCard,
      @NonNull LinearLayout priceContainer, @NonNull Button proBuy, @NonNull Button proFreeTry,
      @NonNull TextView proInappPrice, @NonNull TextView proInappPriceOrigin,
      @NonNull TextView proLab, @NonNull TextView proMonthPrice, @NonNull Button proRestore,
      @NonNull TextView proSingleInappPrice, @NonNull TextView proSlogan,
      @NonNull TextView proTitle, @NonNull TextView proYearPrice,
      @NonNull NestedScrollView scrollView, @NonNull LinearLayout singleLifetimePriceCard,
      @NonNull TextView textProSub, @NonNull TextView textProTitle,
      @NonNull TextView tvAllLifetimeSub, @NonNull TextView tvAllLifetimeTitle,
      @NonNull SlantedTextView tvPromotion, @NonNull TextView tvSingleLifetimeSub,
      @NonNull TextView tvSingleLifetimeTitle, @NonNull TextView tvTips,
      @NonNull LinearLayout yearlyPriceCard) {
    // Only references are stored; the binding holds the same view objects that sit in the
    // hierarchy. Changing text or visibility through a field therefore changes what is on screen.
    this.rootView = rootView;
    this.accountInfoArea = accountInfoArea;
    this.accountSubtitle = accountSubtitle;
    this.accountTitle = accountTitle;
    this.btnCancle = btnCancle;
    this.btnDeleteUser = btnDeleteUser;
    this.btnLogin = btnLogin;
    this.btnLoginout = btnLoginout;
    this.btnPromotionCode = btnPromotionCode;
    this.cardPro = cardPro;
    this.dividerChart = dividerChart;
    this.dividerCloud = dividerCloud;
    this.dividerDataImport = dividerDataImport;
    this.dividerHabit = dividerHabit;
    this.dividerNoAd = dividerNoAd;
    this.dividerPic = dividerPic;
    this.dividerTag = dividerTag;
    this.dividerTimelint = dividerTimelint;
    this.dividerWidget = dividerWidget;
    this.groupLogin = groupLogin;
    this.headerPro = headerPro;
    this.horizontalPriceContainer = horizontalPriceContainer;
    this.itemChart = itemChart;
    this.itemCloud = itemCloud;
    this.itemDataImport = itemDataImport;
    this.itemMoreHabit = itemMoreHabit;
    this.itemMoreUpdate = itemMoreUpdate;
    this.itemNoAd = itemNoAd;
    this.itemPic = itemPic;
    this.itemTagPro = itemTagPro;
    this.itemTimeline = itemTimeline;
    this.itemWidget = itemWidget;
    this.ivAccountInfo = ivAccountInfo;
    this.ivProHeader = ivProHeader;
    this.layoutAccountSubtitle = layoutAccountSubtitle;
    this.lifetimePriceCard = lifetimePriceCard;
    this.monthPriceCard = monthPriceCard;
    this.priceContainer = priceContainer;
    this.proBuy = proBuy;
    this.proFreeTry = proFreeTry;
    this.proInappPrice = proInappPrice;
    this.proInappPriceOrigin = proInappPriceOrigin;
    this.proLab = proLab;
    this.proMonthPrice = proMonthPrice;
    this.proRestore = proRestore;
    this.proSingleInappPrice = proSingleInappPrice;
    this.proSlogan = proSlogan;
    this.proTitle = proTitle;
    this.proYearPrice = proYearPrice;
    this.scrollView = scrollView;
    this.singleLifetimePriceCard = singleLifetimePriceCard;
    this.textProSub = textProSub;
    this.textProTitle = textProTitle;
    this.tvAllLifetimeSub = tvAllLifetimeSub;
    this.tvAllLifetimeTitle = tvAllLifetimeTitle;
    this.tvPromotion = tvPromotion;
    this.tvSingleLifetimeSub = tvSingleLifetimeSub;
    this.tvSingleLifetimeTitle = tvSingleLifetimeTitle;
    this.tvTips = tvTips;
    this.yearlyPriceCard = yearlyPriceCard;
  }

  /**
   * Narrows the View return type declared by ViewBinding to LinearLayout, so callers get the
   * concrete root type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach. The caller must add getRoot() to a window or
   * container. Because no parent is given, LayoutInflater ignores any layout parameters on the
   * root element of the XML.
   */
  @NonNull
  public static SheetProIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Use this overload when a container is available. The parent lets the inflater resolve the
   * root's layout parameters, and attachToParent decides whether the new tree is also added to
   * that container.
   */
  @NonNull
  public static SheetProIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when the caller asked for it. inflate() then returns
    // the new root itself rather than the parent, which is the view bind() needs. The parent, when
    // non-null, is still used for layout parameters.
    View root = inflater.inflate(R.layout.sheet_pro_intro, parent, false);
    // If attachToParent is true while parent is null, the addView call dereferences null and
    // throws. Callers that ask to attach must pass a container.
    if (attachToParent) {
      // Attaching happens before bind(), but the lookups search only the subtree under root, so
      // they give the same result whether or not the tree is attached.
      parent.addView(root);
    }
    // Any missing child surfaces here as an exception from bind(), after the tree has already been
    // inflated and, if requested, added to the parent.
    return bind(root);
  }

  /**
   * Works on any view tree built from this layout, not only one returned by inflate, so callers
   * that inflated elsewhere can still bind. The final cast to LinearLayout throws
   * ClassCastException if rootView is some other class.
   */
  @NonNull
  public static SheetProIntroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be named in the exception.
    int id;
    // A labeled block used as an early exit: every break jumps past the return to the throw below.
    // Reaching the throw therefore means one lookup failed, and id still holds the id of that
    // lookup. The label and the later String variable share the name missingId, but Java keeps
    // labels and locals in separate namespaces.
    missingId: {
      // Lookups run in alphabetical order of the field names. When several views are absent, only
      // the first one in this order is reported, and the views after it are never searched.
      id = R.id.account_info_area;
      // findChildViewById searches the views under rootView, not rootView itself. Its result is
      // cast to the declared local type on assignment. A view that has the right id but the wrong
      // class throws ClassCastException here instead of going down the missing-view path.
      LinearLayout accountInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (accountInfoArea == null) {
        break missingId;
      }

      id = R.id.account_subtitle;
      TextView accountSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (accountSubtitle == null) {
        break missingId;
      }

      id = R.id.account_title;
      TextView accountTitle = ViewBindings.findChildViewById(rootView, id);
      if (accountTitle == null) {
        break missingId;
      }

      id = R.id.btn_cancle;
      Button btnCancle = ViewBindings.findChildViewById(rootView, id);
      if (btnCancle == null) {
        break missingId;
      }

      id = R.id.btn_delete_user;
      Button btnDeleteUser = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteUser == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_loginout;
      Button btnLoginout = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginout == null) {
        break missingId;
      }

      id = R.id.btn_promotion_code;
      Button btnPromotionCode = ViewBindings.findChildViewById(rootView, id);
      if (btnPromotionCode == null) {
        break missingId;
      }

      // Assigned to a plain View, so this lookup cannot fail on class; it fails only when no view
      // with this id exists in the tree.
      id = R.id.card_pro;
      View cardPro = ViewBindings.findChildViewById(rootView, id);
      if (cardPro == null) {
        break missingId;
      }

      id = R.id.divider_chart;
      MaterialDivider dividerChart = ViewBindings.findChildViewById(rootView, id);
      if (dividerChart == null) {
        break missingId;
      }

      id = R.id.divider_cloud;
      MaterialDivider dividerCloud = ViewBindings.findChildViewById(rootView, id);
      if (dividerCloud == null) {
        break missingId;
      }

      id = R.id.divider_data_import;
      MaterialDivider dividerDataImport = ViewBindings.findChildViewById(rootView, id);
      if (dividerDataImport == null) {
        break missingId;
      }

      id = R.id.divider_habit;
      MaterialDivider dividerHabit = ViewBindings.findChildViewById(rootView, id);
      if (dividerHabit == null) {
        break missingId;
      }

      id = R.id.divider_no_ad;
      MaterialDivider dividerNoAd = ViewBindings.findChildViewById(rootView, id);
      if (dividerNoAd == null) {
        break missingId;
      }

      id = R.id.divider_pic;
      MaterialDivider dividerPic = ViewBindings.findChildViewById(rootView, id);
      if (dividerPic == null) {
        break missingId;
      }

      id = R.id.divider_tag;
      MaterialDivider dividerTag = ViewBindings.findChildViewById(rootView, id);
      if (dividerTag == null) {
        break missingId;
      }

      id = R.id.divider_timelint;
      MaterialDivider dividerTimelint = ViewBindings.findChildViewById(rootView, id);
      if (dividerTimelint == null) {
        break missingId;
      }

      id = R.id.divider_widget;
      MaterialDivider dividerWidget = ViewBindings.findChildViewById(rootView, id);
      if (dividerWidget == null) {
        break missingId;
      }

      id = R.id.group_login;
      LinearLayout groupLogin = ViewBindings.findChildViewById(rootView, id);
      if (groupLogin == null) {
        break missingId;
      }

      // Must be a ConstraintLayout or a subclass; any other ViewGroup with this id throws
      // ClassCastException when assigned.
      id = R.id.header_pro;
      ConstraintLayout headerPro = ViewBindings.findChildViewById(rootView, id);
      if (headerPro == null) {
        break missingId;
      }

      id = R.id.horizontal_price_container;
      LinearLayout horizontalPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (horizontalPriceContainer == null) {
        break missingId;
      }

      id = R.id.item_chart;
      LinearLayout itemChart = ViewBindings.findChildViewById(rootView, id);
      if (itemChart == null) {
        break missingId;
      }

      id = R.id.item_cloud;
      LinearLayout itemCloud = ViewBindings.findChildViewById(rootView, id);
      if (itemCloud == null) {
        break missingId;
      }

      id = R.id.item_data_import;
      LinearLayout itemDataImport = ViewBindings.findChildViewById(rootView, id);
      if (itemDataImport == null) {
        break missingId;
      }

      id = R.id.item_more_habit;
      LinearLayout itemMoreHabit = ViewBindings.findChildViewById(rootView, id);
      if (itemMoreHabit == null) {
        break missingId;
      }

      id = R.id.item_more_update;
      LinearLayout itemMoreUpdate = ViewBindings.findChildViewById(rootView, id);
      if (itemMoreUpdate == null) {
        break missingId;
      }

      id = R.id.item_no_ad;
      LinearLayout itemNoAd = ViewBindings.findChildViewById(rootView, id);
      if (itemNoAd == null) {
        break missingId;
      }

      id = R.id.item_pic;
      LinearLayout itemPic = ViewBindings.findChildViewById(rootView, id);
      if (itemPic == null) {
        break missingId;
      }

      id = R.id.item_tag_pro;
      LinearLayout itemTagPro = ViewBindings.findChildViewById(rootView, id);
      if (itemTagPro == null) {
        break missingId;
      }

      id = R.id.item_timeline;
      LinearLayout itemTimeline = ViewBindings.findChildViewById(rootView, id);
      if (itemTimeline == null) {
        break missingId;
      }

      id = R.id.item_widget;
      LinearLayout itemWidget = ViewBindings.findChildViewById(rootView, id);
      if (itemWidget == null) {
        break missingId;
      }

      id = R.id.iv_account_info;
      ImageView ivAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountInfo == null) {
        break missingId;
      }

      id = R.id.iv_pro_header;
      ImageView ivProHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivProHeader == null) {
        break missingId;
      }

      id = R.id.layout_account_subtitle;
      LinearLayout layoutAccountSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutAccountSubtitle == null) {
        break missingId;
      }

      id = R.id.lifetime_price_card;
      LinearLayout lifetimePriceCard = ViewBindings.findChildViewById(rootView, id);
      if (lifetimePriceCard == null) {
        break missingId;
      }

      id = R.id.month_price_card;
      LinearLayout monthPriceCard = ViewBindings.findChildViewById(rootView, id);
      if (monthPriceCard == null) {
        break missingId;
      }

      id = R.id.price_container;
      LinearLayout priceContainer = ViewBindings.findChildViewById(rootView, id);
      if (priceContainer == null) {
        break missingId;
      }

      id = R.id.pro_buy;
      Button proBuy = ViewBindings.findChildViewById(rootView, id);
      if (proBuy == null) {
        break missingId;
      }

      id = R.id.pro_free_try;
      Button proFreeTry = ViewBindings.findChildViewById(rootView, id);
      if (proFreeTry == null) {
        break missingId;
      }

      id = R.id.pro_inapp_price;
      TextView proInappPrice = ViewBindings.findChildViewById(rootView, id);
      if (proInappPrice == null) {
        break missingId;
      }

      id = R.id.pro_inapp_price_origin;
      TextView proInappPriceOrigin = ViewBindings.findChildViewById(rootView, id);
      if (proInappPriceOrigin == null) {
        break missingId;
      }

      id = R.id.pro_lab;
      TextView proLab = ViewBindings.findChildViewById(rootView, id);
      if (proLab == null) {
        break missingId;
      }

      id = R.id.pro_month_price;
      TextView proMonthPrice = ViewBindings.findChildViewById(rootView, id);
      if (proMonthPrice == null) {
        break missingId;
      }

      id = R.id.pro_restore;
      Button proRestore = ViewBindings.findChildViewById(rootView, id);
      if (proRestore == null) {
        break missingId;
      }

      id = R.id.pro_single_inapp_price;
      TextView proSingleInappPrice = ViewBindings.findChildViewById(rootView, id);
      if (proSingleInappPrice == null) {
        break missingId;
      }

      id = R.id.pro_slogan;
      TextView proSlogan = ViewBindings.findChildViewById(rootView, id);
      if (proSlogan == null) {
        break missingId;
      }

      id = R.id.pro_title;
      TextView proTitle = ViewBindings.findChildViewById(rootView, id);
      if (proTitle == null) {
        break missingId;
      }

      id = R.id.pro_year_price;
      TextView proYearPrice = ViewBindings.findChildViewById(rootView, id);
      if (proYearPrice == null) {
        break missingId;
      }

      // The scroll view is itself a child of the root. A view that sits inside it is still found,
      // because the lookup searches the whole subtree and not just direct children.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.single_lifetime_price_card;
      LinearLayout singleLifetimePriceCard = ViewBindings.findChildViewById(rootView, id);
      if (singleLifetimePriceCard == null) {
        break missingId;
      }

      id = R.id.text_pro_sub;
      TextView textProSub = ViewBindings.findChildViewById(rootView, id);
      if (textProSub == null) {
        break missingId;
      }

      id = R.id.text_pro_title;
      TextView textProTitle = ViewBindings.findChildViewById(rootView, id);
      if (textProTitle == null) {
        break missingId;
      }

      id = R.id.tv_all_lifetime_sub;
      TextView tvAllLifetimeSub = ViewBindings.findChildViewById(rootView, id);
      if (tvAllLifetimeSub == null) {
        break missingId;
      }

      id = R.id.tv_all_lifetime_title;
      TextView tvAllLifetimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAllLifetimeTitle == null) {
        break missingId;
      }

      // The stored view must be an instance of SlantedTextView. A plain TextView carrying this id
      // would pass the null check only to fail the cast on assignment.
      id = R.id.tv_promotion;
      SlantedTextView tvPromotion = ViewBindings.findChildViewById(rootView, id);
      if (tvPromotion == null) {
        break missingId;
      }

      id = R.id.tv_single_lifetime_sub;
      TextView tvSingleLifetimeSub = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleLifetimeSub == null) {
        break missingId;
      }

      id = R.id.tv_single_lifetime_title;
      TextView tvSingleLifetimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSingleLifetimeTitle == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // This is the last lookup. Only when it succeeds does control fall through to the
      // constructor call, with every local set and non-null.
      id = R.id.yearly_price_card;
      LinearLayout yearlyPriceCard = ViewBindings.findChildViewById(rootView, id);
      if (yearlyPriceCard == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order one for one. The root is cast to
      // LinearLayout, so binding a tree whose top element is some other class fails at this point,
      // after all the child lookups have passed.
      return new SheetProIntroBinding((LinearLayout) rootView, accountInfoArea, accountSubtitle,
          accountTitle, btnCancle, btnDeleteUser, btnLogin, btnLoginout, btnPromotionCode, cardPro,
          dividerChart, dividerCloud, dividerDataImport, dividerHabit, dividerNoAd, dividerPic,
          dividerTag, dividerTimelint, dividerWidget, groupLogin, headerPro,
          horizontalPriceContainer, itemChart, itemCloud, itemDataImport, itemMoreHabit,
          itemMoreUpdate, itemNoAd, itemPic, itemTagPro, itemTimeline, itemWidget, ivAccountInfo,
          ivProHeader, layoutAccountSubtitle, lifetimePriceCard, monthPriceCard, priceContainer,
          proBuy, proFreeTry, proInappPrice, proInappPriceOrigin, proLab, proMonthPrice, proRestore,
          proSingleInappPrice, proSlogan, proTitle, proYearPrice, scrollView,
          singleLifetimePriceCard, textProSub, textProTitle, tvAllLifetimeSub, tvAllLifetimeTitle,
          tvPromotion, tvSingleLifetimeSub, tvSingleLifetimeTitle, tvTips, yearlyPriceCard);
    }
    // Turns the numeric id of the failed lookup into its full resource name, of the form
    // package:id/entry. For example, a tree without the scroll view gives an entry of scroll_view,
    // so the message ends in id/scroll_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown at bind time rather than later at the first field access. A mismatch between the
    // layout and this binding therefore shows up as soon as the sheet is inflated, and no partly
    // filled binding ever reaches a caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
