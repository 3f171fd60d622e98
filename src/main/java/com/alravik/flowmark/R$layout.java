/*
 * Maps each layout resource name to its integer id through public static fields of a holder class
 * that cannot be instantiated. Callers hand these ids to resource and view APIs, which load the
 * layout itself; nothing here holds layout content. The fields are static but not final, so they
 * are not compile-time constants: every use reads the field at run time, and none can serve as a
 * switch case label. Fields are listed in plain character order of their names, and the ids rise
 * with that order.
 */
package com.alravik.flowmark;

public final class R$layout {
    /**
     * Ids start here at 2131558428 and rise strictly down the list, so no two fields share a
     * value; the twelve activity_ entries take 2131558428 through 2131558439 without a gap.
     */
    public static int activity_ai_insight = 2131558428;
    public static int activity_backup = 2131558429;
    public static int activity_guide = 2131558430;
    public static int activity_habit_analysis = 2131558431;
    public static int activity_main = 2131558432;
    public static int activity_photo_preview = 2131558433;
    public static int activity_quick_check_in = 2131558434;
    public static int activity_search_recycler = 2131558435;
    public static int activity_today_history_recycler = 2131558436;
    public static int activity_wigget_config = 2131558437;
    public static int activity_wigget_todo_config = 2131558438;
    public static int activity_year_summary = 2131558439;
    /**
     * The sequence jumps from 2131558439 to 2131558443 here, so an id cannot be found by adding an
     * offset to a neighbouring field; each one has to be read by name.
     */
    public static int cat_search_suggestion_item = 2131558443;
    public static int check_item_day = 2131558444;
    public static int check_item_goal = 2131558445;
    public static int check_item_month = 2131558446;
    public static int check_item_simple = 2131558447;
    public static int check_item_week = 2131558448;
    /**
     * Ordering is by character code, where a digit sorts before an underscore: check_item_week
     * (2131558448), then check_item_week2 (2131558449), then check_item_week_line (2131558450).
     */
    public static int check_item_week2 = 2131558449;
    public static int check_item_week_line = 2131558450;
    /**
     * clock sits between the check_item_ and content_ names only because of its spelling, taking
     * 2131558451; the next value, 2131558454, skips two numbers.
     */
    public static int clock = 2131558451;
    public static int content_habit_analysis = 2131558454;
    public static int create_habit_sheet_content = 2131558455;
    /**
     * The nine dialog_ entries run from 2131558472 to 2131558480 with no gap, right after a jump
     * from 2131558455.
     */
    public static int dialog_login = 2131558472;
    public static int dialog_night_owl_mode = 2131558473;
    public static int dialog_photo_wall_sheet = 2131558474;
    public static int dialog_progress = 2131558475;
    public static int dialog_quick_add_tag = 2131558476;
    public static int dialog_quick_check_in = 2131558477;
    public static int dialog_timer_stats_sheet = 2131558478;
    public static int dialog_unified_habit_filter = 2131558479;
    public static int dialog_widget_preview = 2131558480;
    public static int edit_create_group = 2131558481;
    public static int edit_create_tag = 2131558482;
    public static int expandabletextview = 2131558483;
    /**
     * Fifteen fragment_ entries follow straight on from expandabletextview, covering 2131558484
     * through 2131558498.
     */
    public static int fragment_archive_list = 2131558484;
    public static int fragment_base = 2131558485;
    public static int fragment_checkpoint_list = 2131558486;
    public static int fragment_habit_analysis = 2131558487;
    public static int fragment_habit_month_single = 2131558488;
    public static int fragment_home = 2131558489;
    public static int fragment_item_day_summary = 2131558490;
    public static int fragment_item_month_summary = 2131558491;
    public static int fragment_item_timer_summary = 2131558492;
    public static int fragment_item_todo_list = 2131558493;
    public static int fragment_item_week_summary = 2131558494;
    public static int fragment_month_calander = 2131558495;
    public static int fragment_month_habit = 2131558496;
    public static int fragment_nav_summary = 2131558497;
    public static int fragment_setting = 2131558498;
    public static int habit_empty = 2131558499;
    /**
     * The item_ block is the longest run, 85 consecutive ids from 2131558502 to 2131558586, opened
     * by a two-number gap after habit_empty at 2131558499.
     */
    public static int item_ai_report = 2131558502;
    public static int item_back_history = 2131558503;
    public static int item_book_single_page = 2131558504;
    public static int item_carousel = 2131558505;
    /**
     * An underscore sorts before a letter, so item_check_time_line (2131558506) and
     * item_check_time_line_day (2131558507) come before item_checkin_tag (2131558508).
     */
    public static int item_check_time_line = 2131558506;
    public static int item_check_time_line_day = 2131558507;
    public static int item_checkin_tag = 2131558508;
    public static int item_checkin_tag_multiple = 2131558509;
    public static int item_checkin_tag_rating = 2131558510;
    public static int item_checkin_tag_rating_enable = 2131558511;
    public static int item_color_circle_view = 2131558512;
    public static int item_color_list = 2131558513;
    public static int item_create_tag = 2131558514;
    public static int item_emoji_select = 2131558515;
    public static int item_emoji_view = 2131558516;
    public static int item_filter_group_card = 2131558517;
    public static int item_filter_habit_grid = 2131558518;
    public static int item_group_select = 2131558519;
    public static int item_guide_page = 2131558520;
    public static int item_habit_archive = 2131558521;
    public static int item_habit_calander_list = 2131558522;
    public static int item_habit_check_time_line_day = 2131558523;
    public static int item_habit_filter = 2131558524;
    public static int item_habit_manager_list = 2131558525;
    public static int item_habit_style_option = 2131558526;
    public static int item_habit_template = 2131558527;
    public static int item_habit_template_title = 2131558528;
    public static int item_icon_select = 2131558529;
    public static int item_icon_select_title = 2131558530;
    public static int item_icon_title_tag = 2131558531;
    public static int item_item_tags_sub_tag_detail = 2131558532;
    public static int item_item_todo_now = 2131558533;
    public static int item_month_calander = 2131558534;
    /**
     * A name that is a prefix of another sorts first, so item_month_day (2131558535) sits just
     * ahead of item_month_day_tv (2131558536).
     */
    public static int item_month_day = 2131558535;
    public static int item_month_day_tv = 2131558536;
    public static int item_month_habit_list = 2131558537;
    public static int item_photo_preview_full = 2131558538;
    public static int item_photo_wall = 2131558539;
    public static int item_preview_photo = 2131558540;
    public static int item_preview_photo_add = 2131558541;
    public static int item_quick_check_in_group = 2131558542;
    public static int item_quick_check_in_habit = 2131558543;
    public static int item_quick_checkin_tag_multiple = 2131558544;
    public static int item_recent_color = 2131558545;
    public static int item_reminder_time = 2131558546;
    public static int item_round = 2131558547;
    public static int item_search_habit = 2131558548;
    public static int item_search_section_header = 2131558549;
    public static int item_select_calendar = 2131558550;
    public static int item_simple_spinne = 2131558551;
    public static int item_spinner_dropdown = 2131558552;
    public static int item_summary_header_dot = 2131558553;
    public static int item_summary_month = 2131558554;
    public static int item_summary_timer_week = 2131558555;
    public static int item_summary_week = 2131558556;
    public static int item_summary_year = 2131558557;
    public static int item_summary_yearn_item_month = 2131558558;
    public static int item_tab_segment_times_days = 2131558559;
    public static int item_tag = 2131558560;
    public static int item_tag_color_intro = 2131558561;
    public static int item_tag_dot = 2131558562;
    public static int item_tag_show = 2131558563;
    public static int item_tag_sub_edit = 2131558564;
    public static int item_tag_sub_show = 2131558565;
    public static int item_tag_sub_show_timeline = 2131558566;
    public static int item_tag_type_select = 2131558567;
    public static int item_tags_chart_sub_tags = 2131558568;
    public static int item_tags_chart_value = 2131558569;
    public static int item_tags_text_tags = 2131558570;
    public static int item_timeline_new_checkin = 2131558571;
    public static int item_timeline_new_day = 2131558572;
    public static int item_timeline_receipt_entry = 2131558573;
    public static int item_timeline_tag_dot = 2131558574;
    public static int item_timeline_tag_group_number = 2131558575;
    public static int item_timeline_tag_multiple = 2131558576;
    public static int item_timeline_tag_row = 2131558577;
    public static int item_timer_stats_habit = 2131558578;
    public static int item_timer_stats_sub_tag = 2131558579;
    public static int item_todo_header = 2131558580;
    public static int item_week_calander = 2131558581;
    public static int item_week_day = 2131558582;
    public static int item_week_mini_calendar = 2131558583;
    public static int item_week_tv = 2131558584;
    public static int item_week_type = 2131558585;
    public static int item_widget_22 = 2131558586;
    /**
     * The three layout_ entries carry on the run at 2131558587 through 2131558589, straight after
     * item_widget_22.
     */
    public static int layout_ai_insight_header = 2131558587;
    public static int layout_timeline_receipt_share = 2131558588;
    public static int layout_timer_floating_window = 2131558589;
    /**
     * Values leap from 2131558589 to 2131558654 here, the widest gap in the list; the 27 sheet_
     * entries then run unbroken to 2131558680.
     */
    public static int sheet_analysis_personalize = 2131558654;
    public static int sheet_check_time_line = 2131558655;
    public static int sheet_check_time_line_new = 2131558656;
    public static int sheet_clock = 2131558657;
    public static int sheet_color_select = 2131558658;
    public static int sheet_create_habit = 2131558659;
    public static int sheet_create_sub_todo = 2131558660;
    public static int sheet_create_todo = 2131558661;
    public static int sheet_custom_remind_interval = 2131558662;
    public static int sheet_group_select = 2131558663;
    public static int sheet_habit_analysis_more = 2131558664;
    public static int sheet_habit_archive_manager = 2131558665;
    public static int sheet_habit_check_time_line = 2131558666;
    public static int sheet_habit_filter = 2131558667;
    public static int sheet_habit_manager = 2131558668;
    public static int sheet_habit_remind_week = 2131558669;
    public static int sheet_habit_search_tags = 2131558670;
    public static int sheet_habit_style_picker = 2131558671;
    public static int sheet_habit_template = 2131558672;
    public static int sheet_habit_value_setting = 2131558673;
    public static int sheet_icon_select = 2131558674;
    public static int sheet_image_manage = 2131558675;
    public static int sheet_nfc_write = 2131558676;
    public static int sheet_pro_intro = 2131558677;
    public static int sheet_select_calendar = 2131558678;
    public static int sheet_share_style_select = 2131558679;
    public static int sheet_tag_type_select = 2131558680;
    /**
     * One value, 2131558681, is skipped before tab_item; from here the ids stay consecutive
     * through the last field at 2131558721.
     */
    public static int tab_item = 2131558682;
    public static int tab_item_add = 2131558683;
    public static int tab_time_range = 2131558684;
    public static int tooltip_layout = 2131558685;
    public static int view_empty = 2131558686;
    public static int view_empty_shici = 2131558687;
    public static int view_summary_header = 2131558688;
    /**
     * The widget_ names are ordered character by character, not by the numbers inside them:
     * widget_check_in22_timer (2131558696) comes before widget_check_in31 (2131558697) because '2'
     * sorts before '3'.
     */
    public static int widget_check_countdown22 = 2131558689;
    public static int widget_check_goal22 = 2131558690;
    public static int widget_check_in21 = 2131558691;
    public static int widget_check_in22 = 2131558692;
    public static int widget_check_in22_grid = 2131558693;
    public static int widget_check_in22_info = 2131558694;
    public static int widget_check_in22_month = 2131558695;
    public static int widget_check_in22_timer = 2131558696;
    public static int widget_check_in31 = 2131558697;
    public static int widget_check_in41 = 2131558698;
    public static int widget_check_in42_info = 2131558699;
    public static int widget_check_in42_week = 2131558700;
    public static int widget_check_in43_month_habits = 2131558701;
    public static int widget_check_in43_month_photo = 2131558702;
    /**
     * The widget_item_ entries follow widget_check_in43_month_photo because 'i' sorts after 'c';
     * the run goes on without a gap to widget_week_photo42, the highest layout id.
     */
    public static int widget_item_goal22 = 2131558703;
    public static int widget_item_grid22 = 2131558704;
    public static int widget_item_info42 = 2131558705;
    public static int widget_item_month_habits = 2131558706;
    public static int widget_item_month_heat = 2131558707;
    public static int widget_item_month_photo = 2131558708;
    public static int widget_item_timer_info22 = 2131558709;
    public static int widget_item_timer_ratio = 2131558710;
    public static int widget_item_todo_22 = 2131558711;
    public static int widget_item_todo_22_notime = 2131558712;
    public static int widget_item_week42 = 2131558713;
    public static int widget_item_week_day = 2131558714;
    public static int widget_item_week_habits = 2131558715;
    public static int widget_month_item_habits = 2131558716;
    public static int widget_timeline44 = 2131558717;
    public static int widget_timer_ratio22 = 2131558718;
    public static int widget_todo_in22_info = 2131558719;
    public static int widget_week_bar22 = 2131558720;
    public static int widget_week_photo42 = 2131558721;

    /**
     * Private and empty, so no instance of this holder can be created from outside; all access
     * goes through the static fields.
     */
    private R$layout() {
    }
}
