/*
 * Holds the twelve child views of the AI insight header so a screen can fill and listen to them
 * directly: a buy button, a custom insight text box, a tag container, the time range, insight
 * style and select-all rows, the points icon and value, the event and style value texts, and a
 * thinking-mode switch. inflate builds the view tree from layout_ai_insight_header and passes its
 * root to bind. bind resolves the ids one by one in a fixed order and either returns a binding
 * with every field set or throws, naming the first id that is missing. Instances keep their
 * references unchanged once built.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;

/**
 * AI 洞察头部 (layout_ai_insight_header.xml) 的 ViewBinding 类。
 * 包含筛选、标签以及洞察风格设置。
 */
public final class LayoutAiInsightHeaderBinding implements ViewBinding {
    /**
     * Holds the same view that was given to bind, cast to LinearLayout; getRoot returns it so a
     * host can place the whole header in its own hierarchy.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * 购买按钮
     */
    @NonNull
    public final MaterialButton btnBuy;

    /**
     * 自定义洞察内容编辑框
     */
    @NonNull
    public final EditText etCustomInsight;

    /**
     * 标签流式布局容器
     */
    @NonNull
    public final FlexboxLayout flexboxTags;

    /**
     * 洞察风格选择区域
     */
    @NonNull
    public final LinearLayout layoutInsightStyle;

    /**
     * 积分对应的图标布局
     */
    @NonNull
    public final FrameLayout layoutPointsIcon;

    /**
     * 全选区域
     */
    @NonNull
    public final LinearLayout layoutSelectAll;

    /**
     * 时间范围选择区域
     */
    @NonNull
    public final LinearLayout layoutTimeRange;

    /**
     * 思考模式开关
     */
    @NonNull
    public final SwitchButton switchThinkingMode;

    /**
     * 事件选择的数值显示
     */
    @NonNull
    public final TextView tvEventSelectValue;

    /**
     * 洞察风格的数值显示
     */
    @NonNull
    public final TextView tvInsightStyleValue;

    /**
     * 积分的数值显示
     */
    @NonNull
    public final TextView tvPointsValue;

    /**
     * 时间范围的数值显示
     */
    @NonNull
    public final TextView tvTimeRangeValue;

    /**
     * Private, so callers must go through bind, which only builds an instance after all twelve
     * lookups have returned a view.
     */
    private LayoutAiInsightHeaderBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnBuy,
                                         @NonNull EditText etCustomInsight, @NonNull FlexboxLayout flexboxTags,
                                         @NonNull LinearLayout layoutInsightStyle, @NonNull FrameLayout layoutPointsIcon,
                                         @NonNull LinearLayout layoutSelectAll, @NonNull LinearLayout layoutTimeRange,
                                         @NonNull SwitchButton switchThinkingMode, @NonNull TextView tvEventSelectValue,
                                         @NonNull TextView tvInsightStyleValue, @NonNull TextView tvPointsValue,
                                         @NonNull TextView tvTimeRangeValue) {
        this.rootView = rootView;
        this.btnBuy = btnBuy;
        this.etCustomInsight = etCustomInsight;
        this.flexboxTags = flexboxTags;
        this.layoutInsightStyle = layoutInsightStyle;
        this.layoutPointsIcon = layoutPointsIcon;
        this.layoutSelectAll = layoutSelectAll;
        this.layoutTimeRange = layoutTimeRange;
        this.switchThinkingMode = switchThinkingMode;
        this.tvEventSelectValue = tvEventSelectValue;
        this.tvInsightStyleValue = tvInsightStyleValue;
        this.tvPointsValue = tvPointsValue;
        this.tvTimeRangeValue = tvTimeRangeValue;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAiInsightHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout parameters from a container and
        // stays detached; the caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutAiInsightHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only; attaching by hand keeps the returned view as
        // this layout's own root, because inflating with attach set to true would return the
        // parent. attachToParent true therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.layout_ai_insight_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutAiInsightHeaderBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block works as a shared exit: any failed lookup breaks out with id still set
        // to the view it was looking for. For example, if tv_points_value is absent, the first ten
        // lookups pass, the eleventh breaks with id equal to R.id.tv_points_value, and the
        // exception names that resource.
        missingId:
        {
            id = R.id.btn_buy;
            // Each cast assumes the id belongs to a view of the declared class; a view that has
            // the right id but a different type fails here with a ClassCastException, not with the
            // missing-view error.
            MaterialButton btnBuy = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnBuy == null) {
                break missingId;
            }

            id = R.id.et_custom_insight;
            EditText etCustomInsight = (EditText) ViewBindings.findChildViewById(rootView, id);
            if (etCustomInsight == null) {
                break missingId;
            }

            id = R.id.flexbox_tags;
            FlexboxLayout flexboxTags = (FlexboxLayout) ViewBindings.findChildViewById(rootView, id);
            if (flexboxTags == null) {
                break missingId;
            }

            id = R.id.layout_insight_style;
            LinearLayout layoutInsightStyle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutInsightStyle == null) {
                break missingId;
            }

            id = R.id.layout_points_icon;
            FrameLayout layoutPointsIcon = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutPointsIcon == null) {
                break missingId;
            }

            id = R.id.layout_select_all;
            LinearLayout layoutSelectAll = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutSelectAll == null) {
                break missingId;
            }

            id = R.id.layout_time_range;
            LinearLayout layoutTimeRange = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutTimeRange == null) {
                break missingId;
            }

            id = R.id.switch_thinking_mode;
            SwitchButton switchThinkingMode = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
            if (switchThinkingMode == null) {
                break missingId;
            }

            id = R.id.tv_event_select_value;
            TextView tvEventSelectValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvEventSelectValue == null) {
                break missingId;
            }

            id = R.id.tv_insight_style_value;
            TextView tvInsightStyleValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvInsightStyleValue == null) {
                break missingId;
            }

            id = R.id.tv_points_value;
            TextView tvPointsValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvPointsValue == null) {
                break missingId;
            }

            id = R.id.tv_time_range_value;
            TextView tvTimeRangeValue = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTimeRangeValue == null) {
                break missingId;
            }

            // Reached only when all twelve lookups returned a view; the root itself is cast
            // without a check and must be a LinearLayout.
            return new LayoutAiInsightHeaderBinding((LinearLayout) rootView, btnBuy, etCustomInsight, flexboxTags,
                    layoutInsightStyle, layoutPointsIcon, layoutSelectAll, layoutTimeRange, switchThinkingMode,
                    tvEventSelectValue, tvInsightStyleValue, tvPointsValue, tvTimeRangeValue);
        }
        // getResourceName gives the full package:type/entry name, so the message points straight
        // at the id that the layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
