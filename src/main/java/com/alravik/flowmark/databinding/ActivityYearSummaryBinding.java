/*
 * Binds the activity_year_summary layout, whose root is a FrameLayout, to nine typed child views:
 * a WebView plus the buttons, icon and texts of a notice area. inflate builds the tree and calls
 * bind, which requires every one of these views, throws on the first that is missing, and
 * otherwise builds the binding through the private constructor. The binding holds only the final
 * references it was given.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityYearSummaryBinding implements ViewBinding {
  /**
   * Unlike the config bindings, no public field repeats the root; it is reached only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCloseNotice;

  @NonNull
  public final MaterialButton btnNoticeBack;

  @NonNull
  public final MaterialButton btnNoticeDebugOverride;

  @NonNull
  public final ImageView ivNoticeIcon;

  @NonNull
  public final LinearLayout layoutEmptyNotice;

  @NonNull
  public final FrameLayout noticeTopBar;

  @NonNull
  public final TextView tvNoticeMsg;

  @NonNull
  public final TextView tvNoticeTitle;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this, passing views that were all found. Four parameters are TextView or
   * MaterialButton pairs, so their order must match the call in bind.
   */
  private ActivityYearSummaryBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnCloseNotice, @NonNull MaterialButton btnNoticeBack,
      @NonNull MaterialButton btnNoticeDebugOverride, @NonNull ImageView ivNoticeIcon,
      @NonNull LinearLayout layoutEmptyNotice, @NonNull FrameLayout noticeTopBar,
      @NonNull TextView tvNoticeMsg, @NonNull TextView tvNoticeTitle, @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnCloseNotice = btnCloseNotice;
    this.btnNoticeBack = btnNoticeBack;
    this.btnNoticeDebugOverride = btnNoticeDebugOverride;
    this.ivNoticeIcon = ivNoticeIcon;
    this.layoutEmptyNotice = layoutEmptyNotice;
    this.noticeTopBar = noticeTopBar;
    this.tvNoticeMsg = tvNoticeMsg;
    this.tvNoticeTitle = tvNoticeTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYearSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build matching layout params without attaching. The root is
   * then added by hand only when attachToParent is true, which requires a non-null parent.
   */
  @NonNull
  public static ActivityYearSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_year_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All nine views are looked up as descendants of rootView. The FrameLayout cast comes only at
   * the return, so a root of another type passes every lookup and then throws ClassCastException.
   */
  @NonNull
  public static ActivityYearSummaryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break jumps straight to the exception below, skipping the rest of the lookups.
    missingId: {
      id = R.id.btn_close_notice;
      MaterialButton btnCloseNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseNotice == null) {
        break missingId;
      }

      id = R.id.btn_notice_back;
      MaterialButton btnNoticeBack = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeBack == null) {
        break missingId;
      }

      id = R.id.btn_notice_debug_override;
      MaterialButton btnNoticeDebugOverride = ViewBindings.findChildViewById(rootView, id);
      if (btnNoticeDebugOverride == null) {
        break missingId;
      }

      id = R.id.iv_notice_icon;
      ImageView ivNoticeIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNoticeIcon == null) {
        break missingId;
      }

      id = R.id.layout_empty_notice;
      LinearLayout layoutEmptyNotice = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmptyNotice == null) {
        break missingId;
      }

      id = R.id.notice_top_bar;
      FrameLayout noticeTopBar = ViewBindings.findChildViewById(rootView, id);
      if (noticeTopBar == null) {
        break missingId;
      }

      id = R.id.tv_notice_msg;
      TextView tvNoticeMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeMsg == null) {
        break missingId;
      }

      id = R.id.tv_notice_title;
      TextView tvNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoticeTitle == null) {
        break missingId;
      }

      id = R.id.web_view;
      // Last in the lookup order, so web_view is reported only when every view before it was
      // found.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // This is the only line that needs rootView to be a FrameLayout.
      return new ActivityYearSummaryBinding((FrameLayout) rootView, btnCloseNotice, btnNoticeBack,
          btnNoticeDebugOverride, ivNoticeIcon, layoutEmptyNotice, noticeTopBar, tvNoticeMsg,
          tvNoticeTitle, webView);
    }
    // id is whatever the failed lookup set; getResourceName gives its package:type/entry form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
