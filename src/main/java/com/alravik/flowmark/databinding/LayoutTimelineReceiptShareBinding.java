/*
 * Binds the receipt-style share card: a barcode image with its number text, a date, a receipt
 * number, a quote, a total count, three summary texts and a container for the entry rows. inflate
 * builds layout_timeline_receipt_share and passes its root to bind, which resolves each child by
 * id or throws, naming the first id that is missing. The root is not looked up by id; it is kept
 * twice, once as the value getRoot returns and once as the public layoutReceiptRoot field.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;

/**
 * 记录回顾分享小票模板 (layout_timeline_receipt_share.xml) 的 ViewBinding 实现。
 */
public final class LayoutTimelineReceiptShareBinding implements ViewBinding {
    /**
     * Holds the same object as layoutReceiptRoot, because bind passes the one cast root for both.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * 条形码图片展示区域
     */
    @NonNull
    public final ImageView ivReceiptBarcode;

    /**
     * 小票根布局
     */
    @NonNull
    public final LinearLayout layoutReceiptRoot;

    /**
     * 记录项列表容器
     */
    @NonNull
    public final LinearLayout llReceiptEntries;

    /**
     * 条形码下方的编号文字
     */
    @NonNull
    public final TextView tvReceiptBarcodeNo;

    /**
     * 小票日期文字
     */
    @NonNull
    public final TextView tvReceiptDate;

    /**
     * 小票编号
     */
    @NonNull
    public final TextView tvReceiptNo;

    /**
     * 小票上的引语
     */
    @NonNull
    public final TextView tvReceiptQuote;

    /**
     * 合计（记录总数）文字
     */
    @NonNull
    public final TextView tvReceiptTotalActions;

    /**
     * 专注汇总文字
     */
    @NonNull
    public final TextView tvSummaryFocus;

    /**
     * 习惯汇总文字
     */
    @NonNull
    public final TextView tvSummaryHabits;

    /**
     * 待办汇总文字
     */
    @NonNull
    public final TextView tvSummaryTodos;

    private LayoutTimelineReceiptShareBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivReceiptBarcode,
                                              @NonNull LinearLayout layoutReceiptRoot, @NonNull LinearLayout llReceiptEntries,
                                              @NonNull TextView tvReceiptBarcodeNo, @NonNull TextView tvReceiptDate,
                                              @NonNull TextView tvReceiptNo, @NonNull TextView tvReceiptQuote,
                                              @NonNull TextView tvReceiptTotalActions, @NonNull TextView tvSummaryFocus,
                                              @NonNull TextView tvSummaryHabits, @NonNull TextView tvSummaryTodos) {
        this.rootView = rootView;
        this.ivReceiptBarcode = ivReceiptBarcode;
        this.layoutReceiptRoot = layoutReceiptRoot;
        this.llReceiptEntries = llReceiptEntries;
        this.tvReceiptBarcodeNo = tvReceiptBarcodeNo;
        this.tvReceiptDate = tvReceiptDate;
        this.tvReceiptNo = tvReceiptNo;
        this.tvReceiptQuote = tvReceiptQuote;
        this.tvReceiptTotalActions = tvReceiptTotalActions;
        this.tvSummaryFocus = tvSummaryFocus;
        this.tvSummaryHabits = tvSummaryHabits;
        this.tvSummaryTodos = tvSummaryTodos;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutTimelineReceiptShareBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the card stays detached and gets no container layout parameters; the
        // caller must add or measure getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutTimelineReceiptShareBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand so that the inflated root, not the parent, reaches bind. A
        // true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_timeline_receipt_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutTimelineReceiptShareBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out with id still holding the id being sought, so the throw below
        // reports exactly that view.
        missingId:
        {
            id = R.id.iv_receipt_barcode;
            ImageView ivReceiptBarcode = ViewBindings.findChildViewById(rootView, id);
            if (ivReceiptBarcode == null) {
                break missingId;
            }

            // The root is cast rather than looked up. The cast comes after the barcode lookup, so
            // a missing barcode is reported as a missing view even when the root is of another
            // type.
            LinearLayout layoutReceiptRoot = (LinearLayout) rootView;

            id = R.id.ll_receipt_entries;
            // The type comes from the generic return of findChildViewById, inferred from the
            // variable, so a view of another class with this id fails at this assignment with a
            // ClassCastException.
            LinearLayout llReceiptEntries = ViewBindings.findChildViewById(rootView, id);
            if (llReceiptEntries == null) {
                break missingId;
            }

            id = R.id.tv_receipt_barcode_no;
            TextView tvReceiptBarcodeNo = ViewBindings.findChildViewById(rootView, id);
            if (tvReceiptBarcodeNo == null) {
                break missingId;
            }

            id = R.id.tv_receipt_date;
            TextView tvReceiptDate = ViewBindings.findChildViewById(rootView, id);
            if (tvReceiptDate == null) {
                break missingId;
            }

            id = R.id.tv_receipt_no;
            TextView tvReceiptNo = ViewBindings.findChildViewById(rootView, id);
            if (tvReceiptNo == null) {
                break missingId;
            }

            id = R.id.tv_receipt_quote;
            TextView tvReceiptQuote = ViewBindings.findChildViewById(rootView, id);
            if (tvReceiptQuote == null) {
                break missingId;
            }

            id = R.id.tv_receipt_total_actions;
            TextView tvReceiptTotalActions = ViewBindings.findChildViewById(rootView, id);
            if (tvReceiptTotalActions == null) {
                break missingId;
            }

            id = R.id.tv_summary_focus;
            TextView tvSummaryFocus = ViewBindings.findChildViewById(rootView, id);
            if (tvSummaryFocus == null) {
                break missingId;
            }

            id = R.id.tv_summary_habits;
            TextView tvSummaryHabits = ViewBindings.findChildViewById(rootView, id);
            if (tvSummaryHabits == null) {
                break missingId;
            }

            id = R.id.tv_summary_todos;
            TextView tvSummaryTodos = ViewBindings.findChildViewById(rootView, id);
            if (tvSummaryTodos == null) {
                break missingId;
            }

            // The cast root is passed as the first and third arguments, so rootView and
            // layoutReceiptRoot end up as the same view.
            return new LayoutTimelineReceiptShareBinding(layoutReceiptRoot, ivReceiptBarcode, layoutReceiptRoot,
                    llReceiptEntries, tvReceiptBarcodeNo, tvReceiptDate, tvReceiptNo, tvReceiptQuote,
                    tvReceiptTotalActions, tvSummaryFocus, tvSummaryHabits, tvSummaryTodos);
        }
        // Only reached by a break; for example, if tv_summary_habits is missing, the eight earlier
        // lookups pass and the message names that id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
