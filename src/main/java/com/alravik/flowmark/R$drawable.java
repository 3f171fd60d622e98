/*
 * Maps drawable resource names to the int ids that Android's resource system uses to find them.
 * Each public static field holds one id, and callers pass that value to the platform's resource
 * and view APIs instead of a name. There are no methods besides the private constructor, so
 * nothing here reads or changes the fields and no call order applies. Every value shares the upper
 * 16 bits 0x7f08, so all entries belong to one package and one resource type.
 */
package com.alravik.flowmark;

/**
 * Being final, with only a private constructor, the type cannot be subclassed or instantiated, and
 * all access goes through its static fields. The fields are not final, so none of them is a
 * compile-time constant. An id cannot be a switch case label or an annotation argument, so Java
 * code that branches on these ids has to compare with if/else. Because the fields can be assigned,
 * a write anywhere in the process changes the id that every later reader sees.
 */
public final class R$drawable {
  /**
   * Each value follows Android's 0xPPTTEEEE layout. The top byte, 0x7f, is the package id that the
   * build tools give to the application package. The next byte, 0x08, is the type id shared by
   * every field here, and the low 16 bits are the entry index, so 0x7f080077 is entry 0x0077,
   * which is 119. No value here is 0, which the platform treats as no resource, so code can still
   * use 0 to mean no icon without clashing with a real entry.
   */
  public static int account_circle_24px = 0x7f080077;

  public static int ad_group_24px = 0x7f080078;

  public static int ad_off_24px = 0x7f080079;

  public static int add_circle_24px = 0x7f08007a;

  public static int add_notes_24px = 0x7f08007b;

  public static int add_photo_alternate_24px = 0x7f08007c;

  public static int add_reaction_24px = 0x7f08007d;

  /**
   * Size suffixes are not uniform across this class: _24px, _24, _24dp (ic_dashboard_black_24dp)
   * and _18px all appear, and some names have no suffix. Code that looks fields up by a name built
   * from one pattern will miss entries that use another.
   */
  public static int add_task_24 = 0x7f08007e;

  public static int archive_24 = 0x7f08007f;

  public static int arrow_drop_down_24px = 0x7f080080;

  public static int arrow_drop_down_circle_24px = 0x7f080081;

  public static int assignment_add_24px = 0x7f080082;

  public static int auto_stories_24px = 0x7f080083;

  /**
   * Ids do not step by one across the whole class. 0x7f080083 above is followed by 0x7f080086
   * here, so a neighbouring icon cannot be found by adding to or subtracting from an id. The
   * values are generated and can shift when resources are added or removed, so anything stored
   * across runs should key on names or app-level values, not on these ints.
   */
  public static int backup_24px = 0x7f080086;

  public static int bar_chart_4_bars_24px = 0x7f080087;

  public static int baseline_delete_outline_24 = 0x7f080088;

  /**
   * The nine bg_ entries form one consecutive run, from 0x7f080089 (bg_add_photo) to 0x7f080091
   * (bg_spine_shadow). Order follows the sorted field names, not how the drawables relate, so
   * bg_add_photo and fg_add_photo end up far apart at 0x7f080089 and 0x7f0800d2.
   */
  public static int bg_add_photo = 0x7f080089;

  public static int bg_book_cover = 0x7f08008a;

  public static int bg_book_page = 0x7f08008b;

  public static int bg_dark_note_input = 0x7f08008c;

  public static int bg_input_box = 0x7f08008d;

  public static int bg_notice_icon_circle = 0x7f08008e;

  public static int bg_photo_blur_mask = 0x7f08008f;

  public static int bg_points_circle = 0x7f080090;

  public static int bg_spine_shadow = 0x7f080091;

  public static int calendar_month_24px = 0x7f0800ae;

  public static int calendar_view_day_24 = 0x7f0800af;

  public static int casino_24px = 0x7f0800b0;

  public static int chat_24 = 0x7f0800b1;

  public static int check_24px = 0x7f0800b2;

  public static int check_circle_24 = 0x7f0800b3;

  public static int chevron_right_24 = 0x7f0800b4;

  public static int circle_notifications_24px = 0x7f0800b5;

  public static int circle_shape_primary = 0x7f0800b7;

  public static int circular_progress = 0x7f0800b8;

  public static int close_24px = 0x7f0800b9;

  public static int close_small_24px = 0x7f0800ba;

  public static int close_small_red_24px = 0x7f0800bb;

  public static int cloud_upload_24 = 0x7f0800bc;

  public static int content_copy_24px = 0x7f0800c0;

  public static int cycle_24px = 0x7f0800c1;

  public static int data_check_24 = 0x7f0800c2;

  public static int do_not_touch_24 = 0x7f0800c8;

  public static int done_outline_24px = 0x7f0800c9;

  public static int download_24px = 0x7f0800ca;

  public static int dvr_24px = 0x7f0800cb;

  public static int edit_24px = 0x7f0800cc;

  public static int edit_note_24px = 0x7f0800cd;

  public static int event_24px = 0x7f0800ce;

  public static int event_available_24px = 0x7f0800cf;

  public static int event_upcoming_24px = 0x7f0800d0;

  public static int export_notes_24 = 0x7f0800d1;

  public static int fg_add_photo = 0x7f0800d2;

  public static int file_json_24 = 0x7f0800d3;

  public static int filter_list_24px = 0x7f0800d4;

  public static int functions_24px = 0x7f0800d5;

  public static int grid_3x3_24 = 0x7f0800d6;

  public static int grid_on_24px = 0x7f0800d7;

  public static int grid_view_24px = 0x7f0800d8;

  /**
   * Two sizes of one glyph are two separate entries: grouped_bar_chart_18px is 0x7f0800d9 and
   * grouped_bar_chart_24px is 0x7f0800da. Choosing a size means choosing a field; nothing here
   * turns one into the other.
   */
  public static int grouped_bar_chart_18px = 0x7f0800d9;

  public static int grouped_bar_chart_24px = 0x7f0800da;

  /**
   * The six guide_ ids run without gaps from 0x7f0800db to 0x7f0800e0. guide_indicator_active and
   * guide_indicator_inactive are two independent entries, one apart.
   */
  public static int guide_home = 0x7f0800db;

  public static int guide_indicator_active = 0x7f0800dc;

  public static int guide_indicator_inactive = 0x7f0800dd;

  public static int guide_month = 0x7f0800de;

  public static int guide_static = 0x7f0800df;

  public static int guide_widget = 0x7f0800e0;

  /**
   * The habit_ entries form the longest run here: 211 fields with consecutive ids from 0x7f0800e1
   * (habit_3p_24px) to 0x7f0801b3 (habit_yoshoku_24px). 0x1b3 minus 0xe1 is 210, plus one for the
   * first entry gives 211. The run is sorted by name, so inserting one habit icon shifts the id of
   * every habit icon after it in the next build. Any index that code derives from an id's offset
   * in this run is therefore tied to one build.
   */
  public static int habit_3p_24px = 0x7f0800e1;

  public static int habit_add_card_24px = 0x7f0800e2;

  public static int habit_airline_seat_flat_angled_24px = 0x7f0800e3;

  public static int habit_airplane_ticket_24px = 0x7f0800e4;

  public static int habit_atm_24px = 0x7f0800e5;

  public static int habit_attach_money_24px = 0x7f0800e6;

  /**
   * habit_auto_stories_24px (0x7f0800e7) and auto_stories_24px (0x7f080083) differ only by prefix
   * but are distinct entries with distinct ids. Using one where the other is meant gives a
   * different drawable reference.
   */
  public static int habit_auto_stories_24px = 0x7f0800e7;

  public static int habit_avg_time_24px = 0x7f0800e8;

  public static int habit_barefoot_24px = 0x7f0800e9;

  public static int habit_bathtub_24px = 0x7f0800ea;

  public static int habit_bed_24px = 0x7f0800eb;

  public static int habit_bia_24px = 0x7f0800ec;

  public static int habit_blood_pressure_24px = 0x7f0800ed;

  public static int habit_books_movies_and_music_24px = 0x7f0800ee;

  public static int habit_bungalow_24px = 0x7f0800ef;

  public static int habit_cake_24px = 0x7f0800f0;

  public static int habit_camping_24px = 0x7f0800f1;

  public static int habit_cardio_load_24px = 0x7f0800f2;

  public static int habit_cardiology_24px = 0x7f0800f3;

  public static int habit_chef_hat_24px = 0x7f0800f4;

  public static int habit_clean_hands_24px = 0x7f0800f5;

  public static int habit_cleaning_24px = 0x7f0800f6;

  public static int habit_conditions_24px = 0x7f0800f7;

  public static int habit_cookie_24px = 0x7f0800f8;

  public static int habit_cruelty_free_24px = 0x7f0800f9;

  public static int habit_cyclone_24px = 0x7f0800fa;

  public static int habit_dentistry_24px = 0x7f0800fb;

  public static int habit_dermatology_24px = 0x7f0800fc;

  public static int habit_diamond_shine_24px = 0x7f0800fd;

  public static int habit_dictionary_24px = 0x7f0800fe;

  public static int habit_directions_bike_24px = 0x7f0800ff;

  public static int habit_directions_car_24px = 0x7f080100;

  public static int habit_directions_run_24px = 0x7f080101;

  public static int habit_directions_subway_24px = 0x7f080102;

  public static int habit_diversity_1_24px = 0x7f080103;

  public static int habit_downhill_skiing_24px = 0x7f080104;

  public static int habit_earthquake_24px = 0x7f080105;

  public static int habit_elderly_24px = 0x7f080106;

  public static int habit_electric_car_24px = 0x7f080107;

  public static int habit_emoji_events_24px = 0x7f080108;

  public static int habit_emoji_food_beverage_24px = 0x7f080109;

  public static int habit_emoji_nature_24px = 0x7f08010a;

  public static int habit_emoji_objects_24px = 0x7f08010b;

  public static int habit_emoji_people_24px = 0x7f08010c;

  public static int habit_emoji_transportation_24px = 0x7f08010d;

  public static int habit_engineering_24px = 0x7f08010e;

  public static int habit_event_24px = 0x7f08010f;

  public static int habit_eyeglasses_24px = 0x7f080110;

  public static int habit_eyeglasses_2_24px = 0x7f080111;

  public static int habit_face_24px = 0x7f080112;

  public static int habit_falling_24px = 0x7f080113;

  public static int habit_featured_seasonal_and_gifts_24px = 0x7f080114;

  public static int habit_festival_24px = 0x7f080115;

  public static int habit_fitness_center_24px = 0x7f080116;

  public static int habit_flight_takeoff_24px = 0x7f080117;

  public static int habit_flood_24px = 0x7f080118;

  public static int habit_floor_24px = 0x7f080119;

  public static int habit_foggy_24px = 0x7f08011a;

  public static int habit_food_bank_24px = 0x7f08011b;

  public static int habit_forest_24px = 0x7f08011c;

  public static int habit_front_hand_24px = 0x7f08011d;

  public static int habit_g_translate_24px = 0x7f08011e;

  public static int habit_glass_cup_24px = 0x7f08011f;

  public static int habit_group_24px = 0x7f080120;

  public static int habit_guardian_24px = 0x7f080121;

  public static int habit_handshake_24px = 0x7f080122;

  public static int habit_health_and_safety_24px = 0x7f080123;

  public static int habit_health_metrics_24px = 0x7f080124;

  public static int habit_heart_broken_24px = 0x7f080125;

  public static int habit_hiking_24px = 0x7f080126;

  public static int habit_hotel_24px = 0x7f080127;

  public static int habit_house_24px = 0x7f080128;

  public static int habit_ice_skating_24px = 0x7f080129;

  public static int habit_icecream_24px = 0x7f08012a;

  public static int habit_ifl_24px = 0x7f08012b;

  public static int habit_japanese_curry_24px = 0x7f08012c;

  public static int habit_japanese_flag_24px = 0x7f08012d;

  public static int habit_kayaking_24px = 0x7f08012e;

  public static int habit_kitesurfing_24px = 0x7f08012f;

  public static int habit_lightning_stand_24px = 0x7f080130;

  public static int habit_local_cafe_24px = 0x7f080131;

  public static int habit_local_dining_24px = 0x7f080132;

  public static int habit_local_pizza_24px = 0x7f080133;

  public static int habit_local_shipping_24px = 0x7f080134;

  public static int habit_location_city_24px = 0x7f080135;

  public static int habit_lunch_dining_24px = 0x7f080136;

  public static int habit_man_24px = 0x7f080137;

  public static int habit_map_24px = 0x7f080138;

  public static int habit_masks_24px = 0x7f080139;

  public static int habit_medication_24px = 0x7f08013a;

  public static int habit_medication_liquid_24px = 0x7f08013b;

  public static int habit_monitor_heart_24px = 0x7f08013c;

  public static int habit_mood_24px = 0x7f08013d;

  public static int habit_moped_24px = 0x7f08013e;

  public static int habit_motorcycle_24px = 0x7f08013f;

  public static int habit_mountain_flag_24px = 0x7f080140;

  public static int habit_movie_info_24px = 0x7f080141;

  public static int habit_moving_beds_24px = 0x7f080142;

  public static int habit_music_cast_24px = 0x7f080143;

  public static int habit_neurology_24px = 0x7f080144;

  public static int habit_nordic_walking_24px = 0x7f080145;

  public static int habit_oil_barrel_24px = 0x7f080146;

  public static int habit_okonomiyaki_24px = 0x7f080147;

  public static int habit_owl_24px = 0x7f080148;

  public static int habit_paid_24px = 0x7f080149;

  public static int habit_person_celebrate_24px = 0x7f08014a;

  public static int habit_person_play_24px = 0x7f08014b;

  public static int habit_pets_24px = 0x7f08014c;

  public static int habit_piano_24px = 0x7f08014d;

  public static int habit_pill_24px = 0x7f08014e;

  public static int habit_planet_24px = 0x7f08014f;

  public static int habit_podiatry_24px = 0x7f080150;

  public static int habit_poker_chip_24px = 0x7f080151;

  public static int habit_pool_24px = 0x7f080152;

  public static int habit_potted_plant_24px = 0x7f080153;

  public static int habit_pregnant_woman_24px = 0x7f080154;

  public static int habit_price_change_24px = 0x7f080155;

  public static int habit_psychology_alt_24px = 0x7f080156;

  public static int habit_public_24px = 0x7f080157;

  public static int habit_rainy_24px = 0x7f080158;

  public static int habit_ramen_dining_24px = 0x7f080159;

  public static int habit_raven_24px = 0x7f08015a;

  public static int habit_recommend_24px = 0x7f08015b;

  public static int habit_rewarded_ads_24px = 0x7f08015c;

  public static int habit_rocket_24px = 0x7f08015d;

  public static int habit_rocket_launch_24px = 0x7f08015e;

  public static int habit_roller_skating_24px = 0x7f08015f;

  /**
   * This is the only habit_ field whose name ends in _24 rather than _24px. A lookup that builds
   * habit names as habit_ plus a word plus _24px will not reach it.
   */
  public static int habit_round_cleaning_services_24 = 0x7f080160;

  public static int habit_rowing_24px = 0x7f080161;

  public static int habit_sailing_24px = 0x7f080162;

  public static int habit_sanitizer_24px = 0x7f080163;

  public static int habit_savings_24px = 0x7f080164;

  public static int habit_school_24px = 0x7f080165;

  public static int habit_self_improvement_24px = 0x7f080166;

  public static int habit_sentiment_satisfied_24px = 0x7f080167;

  public static int habit_sentiment_very_dissatisfied_24px = 0x7f080168;

  public static int habit_sentiment_very_satisfied_24px = 0x7f080169;

  public static int habit_service_toolbox_24px = 0x7f08016a;

  public static int habit_shop_24px = 0x7f08016b;

  public static int habit_shopping_cart_24px = 0x7f08016c;

  public static int habit_skeleton_24px = 0x7f08016d;

  public static int habit_skull_24px = 0x7f08016e;

  public static int habit_sledding_24px = 0x7f08016f;

  public static int habit_sleep_score_24px = 0x7f080170;

  public static int habit_smoke_free_24px = 0x7f080171;

  public static int habit_smoking_rooms_24px = 0x7f080172;

  public static int habit_snowboarding_24px = 0x7f080173;

  public static int habit_snowshoeing_24px = 0x7f080174;

  public static int habit_social_leaderboard_24px = 0x7f080175;

  public static int habit_solar_power_24px = 0x7f080176;

  public static int habit_sports_24px = 0x7f080177;

  public static int habit_sports_and_outdoors_24px = 0x7f080178;

  public static int habit_sports_bar_24px = 0x7f080179;

  public static int habit_sports_baseball_24px = 0x7f08017a;

  public static int habit_sports_basketball_24px = 0x7f08017b;

  public static int habit_sports_cricket_24px = 0x7f08017c;

  public static int habit_sports_esports_24px = 0x7f08017d;

  public static int habit_sports_football_24px = 0x7f08017e;

  public static int habit_sports_golf_24px = 0x7f08017f;

  public static int habit_sports_gymnastics_24px = 0x7f080180;

  public static int habit_sports_handball_24px = 0x7f080181;

  public static int habit_sports_kabaddi_24px = 0x7f080182;

  public static int habit_sports_martial_arts_24px = 0x7f080183;

  public static int habit_sports_mma_24px = 0x7f080184;

  public static int habit_sports_motorsports_24px = 0x7f080185;

  public static int habit_sports_rugby_24px = 0x7f080186;

  public static int habit_sports_score_24px = 0x7f080187;

  public static int habit_sports_soccer_24px = 0x7f080188;

  public static int habit_sports_tennis_24px = 0x7f080189;

  public static int habit_sports_volleyball_24px = 0x7f08018a;

  public static int habit_sprint_24px = 0x7f08018b;

  public static int habit_stadia_controller_24px = 0x7f08018c;

  public static int habit_storm_24px = 0x7f08018d;

  public static int habit_stress_management_24px = 0x7f08018e;

  public static int habit_sunny_snowing_24px = 0x7f08018f;

  public static int habit_surfing_24px = 0x7f080190;

  public static int habit_swords_24px = 0x7f080191;

  public static int habit_theaters_24px = 0x7f080192;

  public static int habit_thumb_up_24px = 0x7f080193;

  public static int habit_toys_24px = 0x7f080194;

  public static int habit_toys_and_games_24px = 0x7f080195;

  public static int habit_toys_fan_24px = 0x7f080196;

  public static int habit_train_24px = 0x7f080197;

  public static int habit_travel_explore_24px = 0x7f080198;

  public static int habit_travel_luggage_and_bags_24px = 0x7f080199;

  public static int habit_trophy_24px = 0x7f08019a;

  public static int habit_tsunami_24px = 0x7f08019b;

  public static int habit_two_wheeler_24px = 0x7f08019c;

  public static int habit_vaccines_24px = 0x7f08019d;

  public static int habit_vape_free_24px = 0x7f08019e;

  public static int habit_vaping_rooms_24px = 0x7f08019f;

  public static int habit_ventilator_24px = 0x7f0801a0;

  public static int habit_videogame_asset_24px = 0x7f0801a1;

  public static int habit_wallet_24px = 0x7f0801a2;

  public static int habit_watch_check_24px = 0x7f0801a3;

  public static int habit_water_24px = 0x7f0801a4;

  public static int habit_water_do_24px = 0x7f0801a5;

  public static int habit_water_drop_24px = 0x7f0801a6;

  public static int habit_water_loss_24px = 0x7f0801a7;

  public static int habit_water_lux_24px = 0x7f0801a8;

  public static int habit_waves_24px = 0x7f0801a9;

  public static int habit_waving_hand_24px = 0x7f0801aa;

  public static int habit_wc_24px = 0x7f0801ab;

  public static int habit_weather_hail_24px = 0x7f0801ac;

  public static int habit_weather_mix_24px = 0x7f0801ad;

  public static int habit_weather_snowy_24px = 0x7f0801ae;

  public static int habit_wheelchair_pickup_24px = 0x7f0801af;

  public static int habit_wind_power_24px = 0x7f0801b0;

  public static int habit_woman_24px = 0x7f0801b1;

  public static int habit_workspace_premium_24px = 0x7f0801b2;

  public static int habit_yoshoku_24px = 0x7f0801b3;

  public static int history_24px = 0x7f0801b4;

  public static int hourglass_bottom_24px = 0x7f0801b5;

  /**
   * The ic_ entries run from 0x7f0801b6 to 0x7f0801f5. Inside that range the ids jump in places,
   * for example from 0x7f0801b9 to 0x7f0801c3 and from 0x7f0801e0 to 0x7f0801e2, so an ic_ id's
   * position in the list cannot be computed from its value.
   */
  public static int ic_ai_logo2 = 0x7f0801b6;

  public static int ic_ali_days = 0x7f0801b7;

  public static int ic_ali_times = 0x7f0801b8;

  public static int ic_aliyun = 0x7f0801b9;

  public static int ic_close_fill = 0x7f0801c3;

  public static int ic_color_picker_selector = 0x7f0801c4;

  public static int ic_cycle = 0x7f0801c5;

  public static int ic_dashboard_black_24dp = 0x7f0801c6;

  public static int ic_empty = 0x7f0801c7;

  public static int ic_exit = 0x7f0801c8;

  public static int ic_faiting = 0x7f0801c9;

  public static int ic_focus_pause = 0x7f0801ca;

  public static int ic_focus_play = 0x7f0801cb;

  public static int ic_focus_timer_dot = 0x7f0801cc;

  public static int ic_goal = 0x7f0801cd;

  public static int ic_home_black_24dp = 0x7f0801ce;

  public static int ic_launcher_background = 0x7f0801d0;

  public static int ic_launcher_foreground = 0x7f0801d1;

  public static int ic_lock_24 = 0x7f0801d2;

  public static int ic_nfc_24 = 0x7f0801da;

  public static int ic_notifications_black_24dp = 0x7f0801db;

  public static int ic_pro = 0x7f0801dc;

  /**
   * The border and solid star entries sit next to each other at 0x7f0801dd and 0x7f0801de. Showing
   * one state or the other means passing one of two separate ids, not changing a single one.
   */
  public static int ic_rating_star_border = 0x7f0801dd;

  public static int ic_rating_star_solid = 0x7f0801de;

  public static int ic_round_add_24 = 0x7f0801df;

  public static int ic_round_close_white = 0x7f0801e0;

  public static int ic_week = 0x7f0801e2;

  /**
   * The 19 ic_widget_ entries are consecutive, from 0x7f0801e3 (ic_widget_21) to 0x7f0801f5
   * (ic_widget_week_photo). 0x1e3 plus 18 is 0x1f5. The order is by text, so ic_widget_grid22
   * comes before ic_widget_info22, and ic_widget_timer22 comes before ic_widget_timer_ratio
   * because '2' sorts before '_'.
   */
  public static int ic_widget_21 = 0x7f0801e3;

  public static int ic_widget_22 = 0x7f0801e4;

  public static int ic_widget_31 = 0x7f0801e5;

  public static int ic_widget_41 = 0x7f0801e6;

  public static int ic_widget_countdown = 0x7f0801e7;

  public static int ic_widget_goal = 0x7f0801e8;

  public static int ic_widget_grid22 = 0x7f0801e9;

  public static int ic_widget_info22 = 0x7f0801ea;

  public static int ic_widget_info_42 = 0x7f0801eb;

  public static int ic_widget_month = 0x7f0801ec;

  public static int ic_widget_month_habits = 0x7f0801ed;

  public static int ic_widget_timelin_44 = 0x7f0801ee;

  public static int ic_widget_timer22 = 0x7f0801ef;

  public static int ic_widget_timer_ratio = 0x7f0801f0;

  public static int ic_widget_todo = 0x7f0801f1;

  public static int ic_widget_todo_notime = 0x7f0801f2;

  public static int ic_widget_week_bar = 0x7f0801f3;

  public static int ic_widget_week_list = 0x7f0801f4;

  public static int ic_widget_week_photo = 0x7f0801f5;

  public static int imagesmode_24px = 0x7f0801f6;

  public static int ios_share_24px = 0x7f0801f8;

  public static int language_24px = 0x7f0801f9;

  public static int light_mode_24 = 0x7f0801fa;

  public static int line_shape_primary = 0x7f0801fb;

  public static int list_alt_24px = 0x7f0801fc;

  public static int logout_24px = 0x7f0801fd;

  public static int mail_24px = 0x7f080209;

  public static int menu_book_24px = 0x7f080214;

  public static int money_24px = 0x7f080215;

  public static int monitoring_24px = 0x7f080216;

  /**
   * mtrl_switch_track and mtrl_switch_track_decoration are adjacent ids, 0x7f080239 and
   * 0x7f08023a. The longer name sorts right after the shorter one it starts with.
   */
  public static int mtrl_switch_track = 0x7f080239;

  public static int mtrl_switch_track_decoration = 0x7f08023a;

  public static int notifications_active_24px = 0x7f080249;

  public static int palette_24px = 0x7f08024b;

  /**
   * person_celebrate_24px (0x7f080251) is a different entry from habit_person_celebrate_24px
   * (0x7f08014a), even though the two names share a stem.
   */
  public static int person_celebrate_24px = 0x7f080251;

  public static int photo_library_24px = 0x7f080252;

  public static int pie_chart_24px = 0x7f080253;

  public static int pin_24px = 0x7f080254;

  public static int price_card_selector = 0x7f080255;

  public static int privacy_tip_24px = 0x7f080256;

  public static int pro_header_gradient = 0x7f080257;

  public static int pro_label_bg = 0x7f080258;

  public static int quiz_24px = 0x7f080259;

  public static int radio_button_checked_24px = 0x7f08025a;

  /**
   * radio_button_checked_24px_origin (0x7f08025b) is its own entry, one above
   * radio_button_checked_24px (0x7f08025a), because the suffixed name sorts directly after its
   * shorter prefix.
   */
  public static int radio_button_checked_24px_origin = 0x7f08025b;

  public static int radio_button_unchecked_24px = 0x7f08025c;

  /**
   * The five rating_ ids run consecutively from 0x7f08025d to 0x7f080261.
   * rating_social_leaderboard_24px and rating_thumb_up_24px have habit_ counterparts at 0x7f080175
   * and 0x7f080193, and those are separate ids.
   */
  public static int rating_family_star_24px = 0x7f08025d;

  public static int rating_favorite_24px = 0x7f08025e;

  public static int rating_social_leaderboard_24px = 0x7f08025f;

  public static int rating_thumb_up_24px = 0x7f080260;

  public static int rating_wand_stars_24px = 0x7f080261;

  public static int read_more_24 = 0x7f080262;

  public static int record_long_24px = 0x7f080263;

  public static int remove_24px = 0x7f080264;

  public static int remove_red_24px = 0x7f080265;

  public static int reorder_24px = 0x7f080266;

  public static int reviews_24px = 0x7f080267;

  public static int ripple_oval_transparent = 0x7f080268;

  public static int ripple_round8 = 0x7f080269;

  /**
   * round_add_a_photo_24 sorts just before the round_shape_ block, which then runs without gaps:
   * 38 entries from 0x7f08026b (round_shape_2) to 0x7f080290 (round_shape_widget_2_holder). 0x290
   * minus 0x26b is 37, plus one is 38.
   */
  public static int round_add_a_photo_24 = 0x7f08026a;

  public static int round_shape_2 = 0x7f08026b;

  public static int round_shape_4 = 0x7f08026c;

  public static int round_shape_6 = 0x7f08026d;

  public static int round_shape_8 = 0x7f08026e;

  public static int round_shape_8_drak = 0x7f08026f;

  public static int round_shape_black_white = 0x7f080270;

  public static int round_shape_blue_gray_36 = 0x7f080271;

  public static int round_shape_brown_16 = 0x7f080272;

  public static int round_shape_brown_36_fixed = 0x7f080273;

  public static int round_shape_gray_24 = 0x7f080274;

  public static int round_shape_gray_36 = 0x7f080275;

  public static int round_shape_gray_8 = 0x7f080276;

  public static int round_shape_grep_8 = 0x7f080277;

  public static int round_shape_grid_item_16 = 0x7f080278;

  public static int round_shape_line_black_8 = 0x7f080279;

  public static int round_shape_primary_36 = 0x7f08027a;

  public static int round_shape_red_12 = 0x7f08027b;

  public static int round_shape_red_16 = 0x7f08027c;

  public static int round_shape_white_12 = 0x7f08027d;

  public static int round_shape_white_16 = 0x7f08027e;

  public static int round_shape_white_24 = 0x7f08027f;

  public static int round_shape_white_36 = 0x7f080280;

  public static int round_shape_white_36_fixed = 0x7f080281;

  /**
   * Numbers in names sort as text, not by value. That is why round_shape_white_4 (0x7f080282)
   * comes after round_shape_white_36_fixed (0x7f080281), and round_shape_white_8 after that. Code
   * that walks these ids expecting sizes in numeric order will get 12, 16, 24, 36, 4, 8.
   */
  public static int round_shape_white_4 = 0x7f080282;

  public static int round_shape_white_8 = 0x7f080283;

  public static int round_shape_white_black = 0x7f080284;

  public static int round_shape_white_line_16 = 0x7f080285;

  public static int round_shape_white_line_16_grey = 0x7f080286;

  public static int round_shape_white_line_16_red = 0x7f080287;

  public static int round_shape_white_line_36 = 0x7f080288;

  public static int round_shape_white_line_8 = 0x7f080289;

  public static int round_shape_white_real_12 = 0x7f08028a;

  public static int round_shape_white_real_16 = 0x7f08028b;

  /**
   * The _bottom, _middle and _top variants of round_shape_white_real_16 get ids 0x7f08028c to
   * 0x7f08028e. This is alphabetical order, not their top-to-bottom order, so their ids do not
   * match where they would sit in a stack.
   */
  public static int round_shape_white_real_16_bottom = 0x7f08028c;

  public static int round_shape_white_real_16_middle = 0x7f08028d;

  public static int round_shape_white_real_16_top = 0x7f08028e;

  public static int round_shape_widget_2 = 0x7f08028f;

  public static int round_shape_widget_2_holder = 0x7f080290;

  public static int search_24px = 0x7f080291;

  public static int segment_capsule_bg = 0x7f080292;

  public static int segment_shape_bg_gray = 0x7f080293;

  public static int segment_shape_capsule = 0x7f080294;

  public static int segment_shape_select_white = 0x7f080295;

  /**
   * The five selector_ entries are consecutive, 0x7f080296 to 0x7f08029a. Each one is referenced
   * by its own id, like any other drawable.
   */
  public static int selector_brown_white = 0x7f080296;

  public static int selector_grey_white = 0x7f080297;

  public static int selector_radio_as_add = 0x7f080298;

  public static int selector_radio_as_checkbox = 0x7f080299;

  public static int selector_week_day_bg = 0x7f08029a;

  public static int settings_24 = 0x7f08029b;

  /**
   * The eight shape_ entries run from 0x7f08029c to 0x7f0802a3 with no gap; 0x2a3 minus 0x29c is
   * 7, plus one is 8.
   */
  public static int shape_capsule_indicator = 0x7f08029c;

  public static int shape_circle_ring = 0x7f08029d;

  public static int shape_circle_ring_2 = 0x7f08029e;

  public static int shape_circle_ring_4 = 0x7f08029f;

  public static int shape_circle_white = 0x7f0802a0;

  public static int shape_dotted_line = 0x7f0802a1;

  public static int shape_goal_track = 0x7f0802a2;

  public static int shape_widget_countdown_header = 0x7f0802a3;

  public static int share_reviews_24 = 0x7f0802a4;

  public static int show_chart_24px = 0x7f0802a5;

  public static int shuffle_24px = 0x7f0802a6;

  public static int sort_by_alpha_24px = 0x7f0802aa;

  public static int stat_minus_2_24px = 0x7f0802ab;

  public static int stop_circle_24px = 0x7f0802ac;

  public static int stylus_laser_pointer_40px = 0x7f0802ad;

  /**
   * The svg_ entries form a run of 28 consecutive ids, from 0x7f0802ae (svg_123_24px) to
   * 0x7f0802c9 (svg_unfold_more_24). svg_123_24px comes first because digits sort before letters.
   */
  public static int svg_123_24px = 0x7f0802ae;

  public static int svg_add_24 = 0x7f0802af;

  public static int svg_add_notes_24 = 0x7f0802b0;

  public static int svg_analytics_24 = 0x7f0802b1;

  public static int svg_arrow_back_24 = 0x7f0802b2;

  public static int svg_arrow_forward_ios_16 = 0x7f0802b3;

  public static int svg_arrow_forward_ios_24 = 0x7f0802b4;

  public static int svg_calendar_month_24 = 0x7f0802b5;

  public static int svg_calendar_today_24 = 0x7f0802b6;

  public static int svg_check_small_24 = 0x7f0802b7;

  public static int svg_checklist_24 = 0x7f0802b8;

  public static int svg_edit_calendar_24 = 0x7f0802b9;

  public static int svg_edit_square_24 = 0x7f0802ba;

  public static int svg_flash_24 = 0x7f0802bb;

  public static int svg_flash_on_24 = 0x7f0802bc;

  public static int svg_list_alt_check_24 = 0x7f0802bd;

  public static int svg_more_circle_24 = 0x7f0802be;

  public static int svg_more_vert_24 = 0x7f0802bf;

  public static int svg_new_label_24 = 0x7f0802c0;

  public static int svg_note_stack_24 = 0x7f0802c1;

  public static int svg_plus_one_24 = 0x7f0802c2;

  public static int svg_rounded_help_24 = 0x7f0802c3;

  /**
   * svg_rounded_help_24_color (0x7f0802c4) is a separate entry from svg_rounded_help_24
   * (0x7f0802c3), so switching between the two means changing which field is passed.
   */
  public static int svg_rounded_help_24_color = 0x7f0802c4;

  public static int svg_rounded_info_24 = 0x7f0802c5;

  public static int svg_summarize_24 = 0x7f0802c6;

  public static int svg_swap_vert_24 = 0x7f0802c7;

  public static int svg_tune_24 = 0x7f0802c8;

  public static int svg_unfold_more_24 = 0x7f0802c9;

  /**
   * The svgarrow_ names follow every svg_ name because '_' (0x5f) sorts before 'a' (0x61), which
   * puts them at 0x7f0802ca and 0x7f0802cb.
   */
  public static int svgarrow_back_ios_new_18 = 0x7f0802ca;

  public static int svgarrow_back_ios_new_24 = 0x7f0802cb;

  /**
   * tab_ entries run from 0x7f0802cc to 0x7f0802d0, and tabs_pill_indicator follows at 0x7f0802d1
   * because '_' sorts before 's'. tab_pill_indicator and tabs_pill_indicator are different entries
   * that differ by a single letter.
   */
  public static int tab_indicator_background = 0x7f0802cc;

  public static int tab_indicator_rounded_line = 0x7f0802cd;

  public static int tab_pill_indicator = 0x7f0802ce;

  public static int tab_round_line_indicator = 0x7f0802cf;

  public static int tab_shape = 0x7f0802d0;

  public static int tabs_pill_indicator = 0x7f0802d1;

  public static int text_fields_24px = 0x7f0802d3;

  /**
   * The three time_label_ entries are consecutive, 0x7f0802d4 to 0x7f0802d6, each a separate id
   * with nothing shared between them.
   */
  public static int time_label_brown = 0x7f0802d4;

  public static int time_label_dark = 0x7f0802d5;

  public static int time_label_origin = 0x7f0802d6;

  public static int timeline_24px = 0x7f0802d7;

  /**
   * The numbered shutter ids are not one plain series, because timer_24px (0x7f0802d9) sorts
   * between timer_1_shutter_24px and timer_2_shutter_24px: '4' sorts before '_'. So shutter 1 is
   * 0x7f0802d8, and shutter n for n from 2 to 9 is 0x7f0802d8 plus n. For n = 9 that gives
   * 0x7f0802e1. Code that picks a shutter by number is better off with an explicit table of these
   * fields than with arithmetic.
   */
  public static int timer_1_shutter_24px = 0x7f0802d8;

  public static int timer_24px = 0x7f0802d9;

  public static int timer_2_shutter_24px = 0x7f0802da;

  public static int timer_3_shutter_24px = 0x7f0802db;

  public static int timer_4_shutter_24px = 0x7f0802dc;

  public static int timer_5_shutter_24px = 0x7f0802dd;

  public static int timer_6_shutter_24px = 0x7f0802de;

  public static int timer_7_shutter_24px = 0x7f0802df;

  public static int timer_8_shutter_24px = 0x7f0802e0;

  public static int timer_9_shutter_24px = 0x7f0802e1;

  /**
   * The pause and play entries are adjacent, 0x7f0802e2 and 0x7f0802e3. A toggle between them
   * swaps between two fields rather than changing one id.
   */
  public static int timer_pause_24px = 0x7f0802e2;

  public static int timer_play_24px = 0x7f0802e3;

  public static int today_24 = 0x7f0802e4;

  public static int touch_long_24 = 0x7f0802e7;

  public static int trending_flat_24px = 0x7f0802e8;

  public static int unarchive_24 = 0x7f0802e9;

  public static int undo_24px = 0x7f0802ea;

  public static int update_24px = 0x7f0802eb;

  public static int vertical_align_top_24px = 0x7f0802ec;

  public static int vibration_24 = 0x7f0802ed;

  public static int view_column_24px = 0x7f0802ee;

  public static int view_timeline_24px = 0x7f0802ef;

  public static int view_week_24 = 0x7f0802f0;

  public static int visibility_24px = 0x7f0802f1;

  /**
   * widget_backgroud and widget_backgroud_grey (0x7f0802f2, 0x7f0802f3) and the two
   * widget_shape_circle entries that follow are four separate ids. The names are used exactly as
   * declared, so a lookup by name has to match that spelling.
   */
  public static int widget_backgroud = 0x7f0802f2;

  public static int widget_backgroud_grey = 0x7f0802f3;

  public static int widget_shape_circle = 0x7f0802f4;

  public static int widget_shape_circle_default = 0x7f0802f5;

  public static int widgets_24px = 0x7f0802f6;

  /**
   * The private constructor stops code outside the class from creating instances. Nothing in the
   * class creates one either, so every use is through the static fields.
   */
  private R$drawable() {}
}
