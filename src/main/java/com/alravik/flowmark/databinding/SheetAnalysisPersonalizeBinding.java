/*
 * Binds the analysis personalization sheet: a title, a confirm button and four SwitchButton
 * toggles for the count chart, time chart, line smoothing and point display. inflate builds
 * sheet_analysis_personalize and passes its root to bind, which resolves the six children in a
 * fixed order and either returns a complete binding or throws, naming the first id that is
 * missing. The binding only holds references, so reading the switches and acting on the confirm
 * button is left to the caller.
 */
package com.alravik.flowmark.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alravik.flowmark.R;
import com.alravik.flowmark.ui.component.SwitchButton;
import com.google.android.material.button.MaterialButton;

/**
 * 数据分析个性化设置面板 (sheet_analysis_personalize.xml)。
 * 允许用户选择是否显示各种图表或 UI 效果。
 */
public final class SheetAnalysisPersonalizeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * 确认按钮
     */
    @NonNull
    public final MaterialButton btnConfirm;

    /**
     * 开启或关闭次数图表的开关
     */
    @NonNull
    public final SwitchButton switchCountChart;

    /**
     * 开启或关闭线条平滑效果的开关
     */
    @NonNull
    public final SwitchButton switchLineSmooth;

    /**
     * 开启或关闭点展示的开关
     */
    @NonNull
    public final SwitchButton switchShowPoints;

    /**
     * 开启或关闭时间图表的开关
     */
    @NonNull
    public final SwitchButton switchTimeChart;

    /**
     * 窗口标题
     */
    @NonNull
    public final TextView tvTitle;

    /**
     * Private, so every instance comes from bind with all six children found.
     */
    private SheetAnalysisPersonalizeBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton btnConfirm,
                                            @NonNull SwitchButton switchCountChart, @NonNull SwitchButton switchLineSmooth,
                                            @NonNull SwitchButton switchShowPoints, @NonNull SwitchButton switchTimeChart,
                                            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnConfirm = btnConfirm;
        this.switchCountChart = switchCountChart;
        this.switchLineSmooth = switchLineSmooth;
        this.switchShowPoints = switchShowPoints;
        this.switchTimeChart = switchTimeChart;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SheetAnalysisPersonalizeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the sheet's root is left detached and gets no container layout
        // parameters; the host must add getRoot() where it is shown.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SheetAnalysisPersonalizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching by hand keeps the inflated root as the view passed to bind, since inflating
        // with attach set to true would return the parent. attachToParent true requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.sheet_analysis_personalize, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SheetAnalysisPersonalizeBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each search, so a break leaves it naming the view that was not
        // found. For example, if switch_show_points is missing, the first three lookups succeed
        // and the fourth breaks with id equal to R.id.switch_show_points.
        missingId:
        {
            id = R.id.btn_confirm;
            MaterialButton btnConfirm = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.switch_count_chart;
            // The cast assumes the id belongs to a SwitchButton; a view of another class with this
            // id fails here with a ClassCastException, not with the missing-view error.
            SwitchButton switchCountChart = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
            if (switchCountChart == null) {
                break missingId;
            }

            id = R.id.switch_line_smooth;
            SwitchButton switchLineSmooth = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
            if (switchLineSmooth == null) {
                break missingId;
            }

            id = R.id.switch_show_points;
            SwitchButton switchShowPoints = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
            if (switchShowPoints == null) {
                break missingId;
            }

            id = R.id.switch_time_chart;
            SwitchButton switchTimeChart = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
            if (switchTimeChart == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded; the root is cast without a check and
            // must be a LinearLayout.
            return new SheetAnalysisPersonalizeBinding((LinearLayout) rootView, btnConfirm, switchCountChart,
                    switchLineSmooth, switchShowPoints, switchTimeChart, tvTitle);
        }
        // The message uses the full resource name of id, so it points directly at the id the
        // layout lacks.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
