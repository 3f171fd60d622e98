/*
 * Maps dimension resource names to int ids through static, non-final fields of a holder class that
 * cannot be instantiated. The values are ids, not sizes: code passes one to the resources to get
 * the length it names. Because the fields are not final, each use reads the field at run time
 * instead of an inlined constant.
 */
package com.alravik.flowmark;

public final class R$dimen {
    public static int activity_horizontal_margin = 2131165265;
    public static int activity_vertical_margin = 2131165266;
    /**
     * The ids are not contiguous: clock_bias is 2131165271 but clock_pause_bottom is 2131165273,
     * so no value can be worked out from its neighbour.
     */
    public static int clock_bias = 2131165271;
    public static int clock_pause_bottom = 2131165273;
    public static int clock_slide_bottom = 2131165274;
    public static int fab_margin = 2131165333;
    public static int font_12 = 2131165337;
    public static int font_14 = 2131165338;
    public static int font_16 = 2131165339;
    public static int font_18 = 2131165340;
    public static int layout_margin_6 = 2131165351;
    public static int progress_size = 2131165990;
    public static int setting_divider_left = 2131165991;
    public static int setting_item_height = 2131165992;
    public static int setting_title = 2131165993;
    public static int setting_title_left = 2131165994;
    public static int setting_value = 2131165995;
    public static int time_colock_tv = 2131166000;
    public static int tv_month_num = 2131166009;
    public static int tv_week_font = 2131166010;
    public static int tv_week_rect = 2131166011;
    public static int widget_icon_week42 = 2131166012;
    public static int widget_icon_week42_space = 2131166013;
    public static int widget_icon_week42_week = 2131166014;
    public static int widget_icon_week42_week_height = 2131166015;
    public static int widget_icon_width22 = 2131166016;
    public static int widget_icon_width31 = 2131166017;
    public static int widget_width22 = 2131166018;
    public static int widget_width31 = 2131166019;
    public static int widget_width41 = 2131166020;

    private R$dimen() {
    }
}
