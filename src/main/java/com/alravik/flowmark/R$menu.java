/*
 * Lists menu resource ids as static, non-final ints in a class that cannot be instantiated; each
 * value is an id looked up through the resources, not a menu object.
 */
package com.alravik.flowmark;

public final class R$menu {
    /**
     * Values run without a gap from 2131689472 to 2131689486, one per field, in the same order as
     * the names.
     */
    public static int bottom_nav_menu = 2131689472;
    public static int check_in_menu = 2131689473;
    public static int habit_list_menu = 2131689474;
    public static int habit_sumary = 2131689475;
    public static int menu_analysis = 2131689476;
    public static int menu_book_timeline_scale = 2131689477;
    public static int menu_check_in_sort = 2131689478;
    public static int menu_edit_habit_group = 2131689479;
    public static int menu_edit_habit_home = 2131689480;
    public static int menu_feedback = 2131689481;
    public static int menu_switch_lang = 2131689482;
    public static int menu_theme_night = 2131689483;
    public static int menu_timeline_item = 2131689484;
    public static int menu_today_history = 2131689485;
    public static int menu_week_start = 2131689486;

    private R$menu() {
    }
}
