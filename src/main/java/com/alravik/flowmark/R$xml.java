/*
 * Maps XML resource names to int ids in static, non-final fields of a class that cannot be
 * instantiated; the XML content itself is read through the resources using these ids. Values run
 * without a gap from 2132148224 to 2132148249, one per field, in name order.
 */
package com.alravik.flowmark;

public final class R$xml {
    public static int backup_rules = 2132148224;
    /**
     * The twenty-one check_in_widget_ entries take the consecutive ids 2132148225 to 2132148245,
     * between backup_rules and data_extraction_rules.
     */
    public static int check_in_widget_1info22 = 2132148225;
    public static int check_in_widget_2info42 = 2132148226;
    public static int check_in_widget_countdown22 = 2132148227;
    public static int check_in_widget_goal22 = 2132148228;
    public static int check_in_widget_grid22 = 2132148229;
    public static int check_in_widget_info = 2132148230;
    public static int check_in_widget_info21 = 2132148231;
    public static int check_in_widget_info31 = 2132148232;
    public static int check_in_widget_info41 = 2132148233;
    public static int check_in_widget_info_month_heat = 2132148234;
    public static int check_in_widget_info_week42 = 2132148235;
    public static int check_in_widget_month_habits43 = 2132148236;
    public static int check_in_widget_month_photo = 2132148237;
    public static int check_in_widget_timeline44 = 2132148238;
    public static int check_in_widget_timer_info22 = 2132148239;
    public static int check_in_widget_timer_ratio22 = 2132148240;
    public static int check_in_widget_todo22 = 2132148241;
    public static int check_in_widget_todo22_notimer = 2132148242;
    public static int check_in_widget_week_bar22 = 2132148243;
    public static int check_in_widget_week_habits42 = 2132148244;
    public static int check_in_widget_week_photo42 = 2132148245;
    public static int data_extraction_rules = 2132148246;
    public static int file_paths = 2132148247;
    public static int network_security_config = 2132148248;
    public static int special_app_usage = 2132148249;

    /**
     * Private constructor stops instantiation from outside the class.
     */
    private R$xml() {
    }
}
