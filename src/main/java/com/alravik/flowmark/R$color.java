/*
 * Maps each color resource name to a single int identifier, held in a public static field of a
 * final class that has no instances. Every value shares the upper 16 bits 0x7f06 and differs only
 * in its low 16 bits. The values rise in the same order as the declarations, and the declarations
 * are sorted by the character codes of the names. The class has no methods and no instance state,
 * so callers only read a field to get the identifier for a named color. The fields are not final,
 * so they are not compile-time constants, and any code that can see a field can also reassign it.
 */
package com.alravik.flowmark;

/**
 * The dollar sign is a legal Java identifier character and is kept verbatim. The JVM also uses the
 * form Outer$Inner as the binary name of a nested class, so this top-level R$color and a nested
 * class color inside an R in this package would clash as class names. The class is final and holds
 * only static fields, so it has nothing to subclass or override.
 */
public final class R$color {
    /**
     * First declared field and lowest identifier in the class. Worked number: 0x7f060021 is 0x7f06
     * × 65536 + 0x21 = 2,131,099,648 + 33 = 2,131,099,681. The top byte 0x7f is below 0x80, so the
     * sign bit is clear and every value here is a positive int. The field is not final, so javac
     * does not copy its value into other classes, and it cannot serve as a switch case label;
     * compare it with if/else instead.
     */
    public static int black = 0x7f060021;
    public static int book_cover_bg = 0x7f060022;
    public static int book_cover_border = 0x7f060023;
    public static int book_page_bg = 0x7f060024;
    public static int book_page_border = 0x7f060025;
    public static int book_spine_shadow = 0x7f060026;
    /**
     * The low bits jump from 0x0026 for book_spine_shadow to 0x002d here, a step of 7, so
     * identifiers are not dense across the class. One color's identifier can be reached from
     * another by adding an offset only inside a run that is shown here to be consecutive.
     */
    public static int btn_ripple_bg_blue = 0x7f06002d;
    public static int btn_select = 0x7f06002e;
    public static int btn_select_blue_light = 0x7f06002f;
    public static int button_icon_tint_selector = 0x7f060030;
    public static int card_bg = 0x7f060035;
    public static int card_dark = 0x7f060036;
    public static int colorPrimary = 0x7f06003b;
    public static int day_tv_black = 0x7f06003c;
    public static int day_white = 0x7f06003d;
    /**
     * Another break in the numbering: the low bits go from 0x003d for day_white to 0x006a here, a
     * step of 45.
     */
    public static int focus_action_bg = 0x7f06006a;
    public static int goal_progress_track = 0x7f06006d;
    public static int grey_bg = 0x7f06006e;
    public static int grey_bg_dark = 0x7f06006f;
    public static int grey_bg_light = 0x7f060070;
    public static int grey_btn = 0x7f060071;
    public static int grey_content_dark = 0x7f060072;
    public static int grey_content_light = 0x7f060073;
    public static int grey_segment = 0x7f060074;
    public static int grey_todo_done = 0x7f060075;
    public static int grey_todo_done_bg = 0x7f060076;
    public static int grey_tv = 0x7f060077;
    /**
     * grey_tv999 sorts between grey_tv and grey_tv_dark because '9' (0x39) is less than '_'
     * (0x5f). The three names are distinct fields whose identifiers end in 0x77, 0x78 and 0x79.
     */
    public static int grey_tv999 = 0x7f060078;
    public static int grey_tv_dark = 0x7f060079;
    /**
     * Each of bg_end, bg_start, card_bg and element_bg has a _dark field and a _light field. The
     * _dark name sorts first, so each pair takes two consecutive identifiers with the dark one
     * lower, for example guide_card_bg_dark at 0x7e and guide_card_bg_light at 0x7f in the low
     * bits.
     */
    public static int guide_bg_end_dark = 0x7f06007a;
    public static int guide_bg_end_light = 0x7f06007b;
    public static int guide_bg_start_dark = 0x7f06007c;
    public static int guide_bg_start_light = 0x7f06007d;
    public static int guide_card_bg_dark = 0x7f06007e;
    public static int guide_card_bg_light = 0x7f06007f;
    public static int guide_element_bg_dark = 0x7f060080;
    public static int guide_element_bg_light = 0x7f060081;
    public static int guide_indicator_inactive = 0x7f060082;
    public static int guide_text_secondary = 0x7f060083;
    public static int guide_text_subtitle = 0x7f060084;
    public static int guide_text_title = 0x7f060085;
    public static int ic_launcher_background = 0x7f060088;
    /**
     * From here through md_yellow_A700, the 379 fields take 379 consecutive identifiers, with low
     * bits from 0x02e0 (736) through 0x045a (1114). The step from ic_launcher_background's 0x0088
     * (136) to this field is 600, so this run does not continue the earlier numbering.
     */
    public static int md_amber_100 = 0x7f0602e0;
    public static int md_amber_200 = 0x7f0602e1;
    public static int md_amber_300 = 0x7f0602e2;
    public static int md_amber_400 = 0x7f0602e3;
    /**
     * md_amber_50 follows md_amber_400 because names are compared character by character, and '5'
     * beats '4' in the same position even though 50 is less than 400 as a number. As a result,
     * shade number does not track identifier order: md_amber_50 is 0x7f0602e4, one above
     * md_amber_400 at 0x7f0602e3.
     */
    public static int md_amber_50 = 0x7f0602e4;
    public static int md_amber_500 = 0x7f0602e5;
    public static int md_amber_600 = 0x7f0602e6;
    public static int md_amber_700 = 0x7f0602e7;
    public static int md_amber_800 = 0x7f0602e8;
    public static int md_amber_900 = 0x7f0602e9;
    /**
     * The A-prefixed shades follow the numbered ones because 'A' (0x41) sorts after every digit. A
     * hue with accents gets 14 fields (50, 100 to 900, A100, A200, A400 and A700). The brown, grey
     * and blue_grey series here have only the ten numbered shades.
     */
    public static int md_amber_A100 = 0x7f0602ea;
    public static int md_amber_A200 = 0x7f0602eb;
    public static int md_amber_A400 = 0x7f0602ec;
    public static int md_amber_A700 = 0x7f0602ed;
    /**
     * md_black_1000 stands alone between the amber and blue series, with no shade series of its
     * own. Its identifier 0x7f0602ee differs from black's 0x7f060021, so the two names are
     * separate resources and their ints never compare equal.
     */
    public static int md_black_1000 = 0x7f0602ee;
    public static int md_blue_100 = 0x7f0602ef;
    public static int md_blue_200 = 0x7f0602f0;
    public static int md_blue_300 = 0x7f0602f1;
    public static int md_blue_400 = 0x7f0602f2;
    public static int md_blue_50 = 0x7f0602f3;
    public static int md_blue_500 = 0x7f0602f4;
    public static int md_blue_600 = 0x7f0602f5;
    public static int md_blue_700 = 0x7f0602f6;
    public static int md_blue_800 = 0x7f0602f7;
    public static int md_blue_900 = 0x7f0602f8;
    public static int md_blue_A100 = 0x7f0602f9;
    public static int md_blue_A200 = 0x7f0602fa;
    public static int md_blue_A400 = 0x7f0602fb;
    public static int md_blue_A700 = 0x7f0602fc;
    /**
     * md_blue_grey_100 comes after md_blue_A700 because lowercase 'g' (0x67) sorts after uppercase
     * 'A' (0x41). The blue_grey series therefore sits after all 14 blue fields rather than mixed
     * in with them.
     */
    public static int md_blue_grey_100 = 0x7f0602fd;
    public static int md_blue_grey_200 = 0x7f0602fe;
    public static int md_blue_grey_300 = 0x7f0602ff;
    public static int md_blue_grey_400 = 0x7f060300;
    public static int md_blue_grey_50 = 0x7f060301;
    public static int md_blue_grey_500 = 0x7f060302;
    public static int md_blue_grey_600 = 0x7f060303;
    public static int md_blue_grey_700 = 0x7f060304;
    public static int md_blue_grey_800 = 0x7f060305;
    public static int md_blue_grey_900 = 0x7f060306;
    public static int md_brown_100 = 0x7f060307;
    public static int md_brown_200 = 0x7f060308;
    public static int md_brown_300 = 0x7f060309;
    public static int md_brown_400 = 0x7f06030a;
    public static int md_brown_50 = 0x7f06030b;
    public static int md_brown_500 = 0x7f06030c;
    public static int md_brown_600 = 0x7f06030d;
    public static int md_brown_700 = 0x7f06030e;
    public static int md_brown_800 = 0x7f06030f;
    public static int md_brown_900 = 0x7f060310;
    public static int md_cyan_100 = 0x7f060311;
    public static int md_cyan_200 = 0x7f060312;
    public static int md_cyan_300 = 0x7f060313;
    public static int md_cyan_400 = 0x7f060314;
    public static int md_cyan_50 = 0x7f060315;
    public static int md_cyan_500 = 0x7f060316;
    public static int md_cyan_600 = 0x7f060317;
    public static int md_cyan_700 = 0x7f060318;
    public static int md_cyan_800 = 0x7f060319;
    public static int md_cyan_900 = 0x7f06031a;
    public static int md_cyan_A100 = 0x7f06031b;
    public static int md_cyan_A200 = 0x7f06031c;
    public static int md_cyan_A400 = 0x7f06031d;
    public static int md_cyan_A700 = 0x7f06031e;
    public static int md_deep_purple_100 = 0x7f06031f;
    public static int md_deep_purple_200 = 0x7f060320;
    public static int md_deep_purple_300 = 0x7f060321;
    public static int md_deep_purple_400 = 0x7f060322;
    public static int md_deep_purple_50 = 0x7f060323;
    public static int md_deep_purple_500 = 0x7f060324;
    public static int md_deep_purple_600 = 0x7f060325;
    public static int md_deep_purple_700 = 0x7f060326;
    public static int md_deep_purple_800 = 0x7f060327;
    public static int md_deep_purple_900 = 0x7f060328;
    public static int md_deep_purple_A100 = 0x7f060329;
    public static int md_deep_purple_A200 = 0x7f06032a;
    public static int md_deep_purple_A400 = 0x7f06032b;
    public static int md_deep_purple_A700 = 0x7f06032c;
    public static int md_green_100 = 0x7f06032d;
    public static int md_green_200 = 0x7f06032e;
    public static int md_green_300 = 0x7f06032f;
    public static int md_green_400 = 0x7f060330;
    public static int md_green_50 = 0x7f060331;
    public static int md_green_500 = 0x7f060332;
    public static int md_green_600 = 0x7f060333;
    public static int md_green_700 = 0x7f060334;
    public static int md_green_800 = 0x7f060335;
    public static int md_green_900 = 0x7f060336;
    public static int md_green_A100 = 0x7f060337;
    public static int md_green_A200 = 0x7f060338;
    public static int md_green_A400 = 0x7f060339;
    public static int md_green_A700 = 0x7f06033a;
    public static int md_grey_100 = 0x7f06033b;
    public static int md_grey_200 = 0x7f06033c;
    public static int md_grey_300 = 0x7f06033d;
    public static int md_grey_400 = 0x7f06033e;
    public static int md_grey_50 = 0x7f06033f;
    public static int md_grey_500 = 0x7f060340;
    public static int md_grey_600 = 0x7f060341;
    public static int md_grey_700 = 0x7f060342;
    public static int md_grey_800 = 0x7f060343;
    public static int md_grey_900 = 0x7f060344;
    public static int md_indigo_100 = 0x7f060345;
    public static int md_indigo_200 = 0x7f060346;
    public static int md_indigo_300 = 0x7f060347;
    public static int md_indigo_400 = 0x7f060348;
    public static int md_indigo_50 = 0x7f060349;
    public static int md_indigo_500 = 0x7f06034a;
    public static int md_indigo_600 = 0x7f06034b;
    public static int md_indigo_700 = 0x7f06034c;
    public static int md_indigo_800 = 0x7f06034d;
    public static int md_indigo_900 = 0x7f06034e;
    public static int md_indigo_A100 = 0x7f06034f;
    public static int md_indigo_A200 = 0x7f060350;
    public static int md_indigo_A400 = 0x7f060351;
    public static int md_indigo_A700 = 0x7f060352;
    /**
     * light_blue and light_green sort between indigo and lime by their full spelled names, so a
     * hue's place in this list follows its name and not any order of color.
     */
    public static int md_light_blue_100 = 0x7f060353;
    public static int md_light_blue_200 = 0x7f060354;
    public static int md_light_blue_300 = 0x7f060355;
    public static int md_light_blue_400 = 0x7f060356;
    public static int md_light_blue_50 = 0x7f060357;
    public static int md_light_blue_500 = 0x7f060358;
    public static int md_light_blue_600 = 0x7f060359;
    public static int md_light_blue_700 = 0x7f06035a;
    public static int md_light_blue_800 = 0x7f06035b;
    public static int md_light_blue_900 = 0x7f06035c;
    public static int md_light_blue_A100 = 0x7f06035d;
    public static int md_light_blue_A200 = 0x7f06035e;
    public static int md_light_blue_A400 = 0x7f06035f;
    public static int md_light_blue_A700 = 0x7f060360;
    public static int md_light_green_100 = 0x7f060361;
    public static int md_light_green_200 = 0x7f060362;
    public static int md_light_green_300 = 0x7f060363;
    public static int md_light_green_400 = 0x7f060364;
    public static int md_light_green_50 = 0x7f060365;
    public static int md_light_green_500 = 0x7f060366;
    public static int md_light_green_600 = 0x7f060367;
    public static int md_light_green_700 = 0x7f060368;
    public static int md_light_green_800 = 0x7f060369;
    public static int md_light_green_900 = 0x7f06036a;
    public static int md_light_green_A100 = 0x7f06036b;
    public static int md_light_green_A200 = 0x7f06036c;
    public static int md_light_green_A400 = 0x7f06036d;
    public static int md_light_green_A700 = 0x7f06036e;
    public static int md_lime_100 = 0x7f06036f;
    public static int md_lime_200 = 0x7f060370;
    public static int md_lime_300 = 0x7f060371;
    public static int md_lime_400 = 0x7f060372;
    public static int md_lime_50 = 0x7f060373;
    public static int md_lime_500 = 0x7f060374;
    public static int md_lime_600 = 0x7f060375;
    public static int md_lime_700 = 0x7f060376;
    public static int md_lime_800 = 0x7f060377;
    public static int md_lime_900 = 0x7f060378;
    public static int md_lime_A100 = 0x7f060379;
    public static int md_lime_A200 = 0x7f06037a;
    public static int md_lime_A400 = 0x7f06037b;
    public static int md_lime_A700 = 0x7f06037c;
    public static int md_orange_100 = 0x7f06037d;
    public static int md_orange_200 = 0x7f06037e;
    public static int md_orange_300 = 0x7f06037f;
    public static int md_orange_400 = 0x7f060380;
    public static int md_orange_50 = 0x7f060381;
    public static int md_orange_500 = 0x7f060382;
    public static int md_orange_600 = 0x7f060383;
    public static int md_orange_700 = 0x7f060384;
    public static int md_orange_800 = 0x7f060385;
    public static int md_orange_900 = 0x7f060386;
    public static int md_orange_A100 = 0x7f060387;
    public static int md_orange_A200 = 0x7f060388;
    public static int md_orange_A400 = 0x7f060389;
    public static int md_orange_A700 = 0x7f06038a;
    public static int md_pink_100 = 0x7f06038b;
    public static int md_pink_200 = 0x7f06038c;
    public static int md_pink_300 = 0x7f06038d;
    public static int md_pink_400 = 0x7f06038e;
    public static int md_pink_50 = 0x7f06038f;
    public static int md_pink_500 = 0x7f060390;
    public static int md_pink_600 = 0x7f060391;
    public static int md_pink_700 = 0x7f060392;
    public static int md_pink_800 = 0x7f060393;
    public static int md_pink_900 = 0x7f060394;
    public static int md_pink_A100 = 0x7f060395;
    public static int md_pink_A200 = 0x7f060396;
    public static int md_pink_A400 = 0x7f060397;
    public static int md_pink_A700 = 0x7f060398;
    public static int md_purple_100 = 0x7f060399;
    public static int md_purple_200 = 0x7f06039a;
    public static int md_purple_300 = 0x7f06039b;
    public static int md_purple_400 = 0x7f06039c;
    public static int md_purple_50 = 0x7f06039d;
    public static int md_purple_500 = 0x7f06039e;
    public static int md_purple_600 = 0x7f06039f;
    public static int md_purple_700 = 0x7f0603a0;
    public static int md_purple_800 = 0x7f0603a1;
    public static int md_purple_900 = 0x7f0603a2;
    public static int md_purple_A100 = 0x7f0603a3;
    public static int md_purple_A200 = 0x7f0603a4;
    public static int md_purple_A400 = 0x7f0603a5;
    public static int md_purple_A700 = 0x7f0603a6;
    public static int md_red_100 = 0x7f0603a7;
    public static int md_red_200 = 0x7f0603a8;
    public static int md_red_300 = 0x7f0603a9;
    public static int md_red_400 = 0x7f0603aa;
    public static int md_red_50 = 0x7f0603ab;
    public static int md_red_500 = 0x7f0603ac;
    public static int md_red_600 = 0x7f0603ad;
    public static int md_red_700 = 0x7f0603ae;
    public static int md_red_800 = 0x7f0603af;
    public static int md_red_900 = 0x7f0603b0;
    public static int md_red_A100 = 0x7f0603b1;
    public static int md_red_A200 = 0x7f0603b2;
    public static int md_red_A400 = 0x7f0603b3;
    public static int md_red_A700 = 0x7f0603b4;
    public static int md_teal_100 = 0x7f0603b5;
    public static int md_teal_200 = 0x7f0603b6;
    public static int md_teal_300 = 0x7f0603b7;
    public static int md_teal_400 = 0x7f0603b8;
    public static int md_teal_50 = 0x7f0603b9;
    public static int md_teal_500 = 0x7f0603ba;
    public static int md_teal_600 = 0x7f0603bb;
    public static int md_teal_700 = 0x7f0603bc;
    public static int md_teal_800 = 0x7f0603bd;
    public static int md_teal_900 = 0x7f0603be;
    public static int md_teal_A100 = 0x7f0603bf;
    public static int md_teal_A200 = 0x7f0603c0;
    public static int md_teal_A400 = 0x7f0603c1;
    public static int md_teal_A700 = 0x7f0603c2;
    /**
     * The md_theme_ block runs from 0x7f0603c3 to 0x7f06044b: 137 fields with consecutive
     * identifiers (0x44b − 0x3c3 = 136). Most roles appear as a base name plus _highContrast and
     * _mediumContrast variants, each with its own identifier. Code that picks a contrast level has
     * to choose among these separate fields, because nothing here computes one from another.
     */
    public static int md_theme_background = 0x7f0603c3;
    public static int md_theme_background_highContrast = 0x7f0603c4;
    public static int md_theme_background_mediumContrast = 0x7f0603c5;
    public static int md_theme_error = 0x7f0603c6;
    /**
     * errorContainer sorts before error_highContrast because 'C' (0x43) is less than '_' (0x5f).
     * That is why a base role is not always next to its own variants: md_theme_error is
     * 0x7f0603c6, but its _highContrast variant is 0x7f0603ca, after the three errorContainer
     * fields.
     */
    public static int md_theme_errorContainer = 0x7f0603c7;
    public static int md_theme_errorContainer_highContrast = 0x7f0603c8;
    public static int md_theme_errorContainer_mediumContrast = 0x7f0603c9;
    public static int md_theme_error_highContrast = 0x7f0603ca;
    public static int md_theme_error_mediumContrast = 0x7f0603cb;
    public static int md_theme_inverseOnSurface = 0x7f0603cc;
    public static int md_theme_inverseOnSurface_highContrast = 0x7f0603cd;
    public static int md_theme_inverseOnSurface_mediumContrast = 0x7f0603ce;
    public static int md_theme_inversePrimary = 0x7f0603cf;
    public static int md_theme_inversePrimary_highContrast = 0x7f0603d0;
    public static int md_theme_inversePrimary_mediumContrast = 0x7f0603d1;
    public static int md_theme_inverseSurface = 0x7f0603d2;
    public static int md_theme_inverseSurface_highContrast = 0x7f0603d3;
    public static int md_theme_inverseSurface_mediumContrast = 0x7f0603d4;
    public static int md_theme_onBackground = 0x7f0603d5;
    public static int md_theme_onBackground_highContrast = 0x7f0603d6;
    public static int md_theme_onBackground_mediumContrast = 0x7f0603d7;
    public static int md_theme_onError = 0x7f0603d8;
    public static int md_theme_onErrorContainer = 0x7f0603d9;
    public static int md_theme_onErrorContainer_highContrast = 0x7f0603da;
    public static int md_theme_onErrorContainer_mediumContrast = 0x7f0603db;
    public static int md_theme_onError_highContrast = 0x7f0603dc;
    public static int md_theme_onError_mediumContrast = 0x7f0603dd;
    public static int md_theme_onPrimary = 0x7f0603de;
    public static int md_theme_onPrimaryContainer = 0x7f0603df;
    public static int md_theme_onPrimaryContainer_highContrast = 0x7f0603e0;
    public static int md_theme_onPrimaryContainer_mediumContrast = 0x7f0603e1;
    public static int md_theme_onPrimaryFixed = 0x7f0603e2;
    public static int md_theme_onPrimaryFixedVariant = 0x7f0603e3;
    public static int md_theme_onPrimaryFixedVariant_highContrast = 0x7f0603e4;
    public static int md_theme_onPrimaryFixedVariant_mediumContrast = 0x7f0603e5;
    /**
     * The same ordering rule splits this role. onPrimaryFixed is 0x7f0603e2, but its _highContrast
     * variant is 0x7f0603e6, because the four onPrimaryFixedVariant names sort in between.
     */
    public static int md_theme_onPrimaryFixed_highContrast = 0x7f0603e6;
    public static int md_theme_onPrimaryFixed_mediumContrast = 0x7f0603e7;
    public static int md_theme_onPrimary_highContrast = 0x7f0603e8;
    public static int md_theme_onPrimary_mediumContrast = 0x7f0603e9;
    public static int md_theme_onSecondary = 0x7f0603ea;
    public static int md_theme_onSecondaryContainer = 0x7f0603eb;
    public static int md_theme_onSecondaryContainer_highContrast = 0x7f0603ec;
    public static int md_theme_onSecondaryContainer_mediumContrast = 0x7f0603ed;
    public static int md_theme_onSecondaryFixed = 0x7f0603ee;
    public static int md_theme_onSecondaryFixedVariant = 0x7f0603ef;
    public static int md_theme_onSecondaryFixedVariant_highContrast = 0x7f0603f0;
    public static int md_theme_onSecondaryFixedVariant_mediumContrast = 0x7f0603f1;
    public static int md_theme_onSecondaryFixed_highContrast = 0x7f0603f2;
    public static int md_theme_onSecondaryFixed_mediumContrast = 0x7f0603f3;
    public static int md_theme_onSecondary_highContrast = 0x7f0603f4;
    public static int md_theme_onSecondary_mediumContrast = 0x7f0603f5;
    public static int md_theme_onSurface = 0x7f0603f6;
    public static int md_theme_onSurfaceVariant = 0x7f0603f7;
    public static int md_theme_onSurfaceVariant_highContrast = 0x7f0603f8;
    public static int md_theme_onSurfaceVariant_mediumContrast = 0x7f0603f9;
    public static int md_theme_onSurface_highContrast = 0x7f0603fa;
    public static int md_theme_onSurface_mediumContrast = 0x7f0603fb;
    public static int md_theme_onTertiary = 0x7f0603fc;
    public static int md_theme_onTertiaryContainer = 0x7f0603fd;
    public static int md_theme_onTertiaryContainer_highContrast = 0x7f0603fe;
    public static int md_theme_onTertiaryContainer_mediumContrast = 0x7f0603ff;
    public static int md_theme_onTertiaryFixed = 0x7f060400;
    public static int md_theme_onTertiaryFixedVariant = 0x7f060401;
    public static int md_theme_onTertiaryFixedVariant_highContrast = 0x7f060402;
    public static int md_theme_onTertiaryFixedVariant_mediumContrast = 0x7f060403;
    public static int md_theme_onTertiaryFixed_highContrast = 0x7f060404;
    public static int md_theme_onTertiaryFixed_mediumContrast = 0x7f060405;
    public static int md_theme_onTertiary_highContrast = 0x7f060406;
    public static int md_theme_onTertiary_mediumContrast = 0x7f060407;
    public static int md_theme_outline = 0x7f060408;
    public static int md_theme_outlineVariant = 0x7f060409;
    public static int md_theme_outlineVariant_highContrast = 0x7f06040a;
    public static int md_theme_outlineVariant_mediumContrast = 0x7f06040b;
    public static int md_theme_outline_highContrast = 0x7f06040c;
    public static int md_theme_outline_mediumContrast = 0x7f06040d;
    public static int md_theme_primary = 0x7f06040e;
    public static int md_theme_primaryContainer = 0x7f06040f;
    public static int md_theme_primaryContainer_highContrast = 0x7f060410;
    public static int md_theme_primaryContainer_mediumContrast = 0x7f060411;
    public static int md_theme_primaryFixed = 0x7f060412;
    public static int md_theme_primaryFixedDim = 0x7f060413;
    public static int md_theme_primaryFixedDim_highContrast = 0x7f060414;
    public static int md_theme_primaryFixedDim_mediumContrast = 0x7f060415;
    public static int md_theme_primaryFixed_highContrast = 0x7f060416;
    public static int md_theme_primaryFixed_mediumContrast = 0x7f060417;
    public static int md_theme_primary_highContrast = 0x7f060418;
    public static int md_theme_primary_mediumContrast = 0x7f060419;
    public static int md_theme_scrim = 0x7f06041a;
    public static int md_theme_scrim_highContrast = 0x7f06041b;
    public static int md_theme_scrim_mediumContrast = 0x7f06041c;
    public static int md_theme_secondary = 0x7f06041d;
    public static int md_theme_secondaryContainer = 0x7f06041e;
    public static int md_theme_secondaryContainer_highContrast = 0x7f06041f;
    public static int md_theme_secondaryContainer_mediumContrast = 0x7f060420;
    public static int md_theme_secondaryFixed = 0x7f060421;
    public static int md_theme_secondaryFixedDim = 0x7f060422;
    public static int md_theme_secondaryFixedDim_highContrast = 0x7f060423;
    public static int md_theme_secondaryFixedDim_mediumContrast = 0x7f060424;
    public static int md_theme_secondaryFixed_highContrast = 0x7f060425;
    public static int md_theme_secondaryFixed_mediumContrast = 0x7f060426;
    public static int md_theme_secondary_highContrast = 0x7f060427;
    public static int md_theme_secondary_mediumContrast = 0x7f060428;
    public static int md_theme_surface = 0x7f060429;
    public static int md_theme_surfaceBright = 0x7f06042a;
    public static int md_theme_surfaceBright_highContrast = 0x7f06042b;
    public static int md_theme_surfaceBright_mediumContrast = 0x7f06042c;
    /**
     * In this class, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest and
     * surfaceContainerLow each have only a _mediumContrast companion, while surfaceContainerLowest
     * has both variants. A _highContrast name for the other four has no field here to resolve to.
     */
    public static int md_theme_surfaceContainer = 0x7f06042d;
    public static int md_theme_surfaceContainerHigh = 0x7f06042e;
    public static int md_theme_surfaceContainerHigh_mediumContrast = 0x7f06042f;
    public static int md_theme_surfaceContainerHighest = 0x7f060430;
    public static int md_theme_surfaceContainerHighest_mediumContrast = 0x7f060431;
    public static int md_theme_surfaceContainerLow = 0x7f060432;
    public static int md_theme_surfaceContainerLow_mediumContrast = 0x7f060433;
    public static int md_theme_surfaceContainerLowest = 0x7f060434;
    public static int md_theme_surfaceContainerLowest_highContrast = 0x7f060435;
    public static int md_theme_surfaceContainerLowest_mediumContrast = 0x7f060436;
    /**
     * surfaceContainer_mediumContrast lands after every longer surfaceContainer name, because '_'
     * (0x5f) sorts after 'H' (0x48) and 'L' (0x4c). Its identifier 0x7f060437 is ten above
     * surfaceContainer's 0x7f06042d.
     */
    public static int md_theme_surfaceContainer_mediumContrast = 0x7f060437;
    public static int md_theme_surfaceDim = 0x7f060438;
    public static int md_theme_surfaceDim_highContrast = 0x7f060439;
    public static int md_theme_surfaceDim_mediumContrast = 0x7f06043a;
    public static int md_theme_surfaceVariant = 0x7f06043b;
    public static int md_theme_surfaceVariant_highContrast = 0x7f06043c;
    public static int md_theme_surfaceVariant_mediumContrast = 0x7f06043d;
    public static int md_theme_surface_highContrast = 0x7f06043e;
    public static int md_theme_surface_mediumContrast = 0x7f06043f;
    public static int md_theme_tertiary = 0x7f060440;
    public static int md_theme_tertiaryContainer = 0x7f060441;
    public static int md_theme_tertiaryContainer_highContrast = 0x7f060442;
    public static int md_theme_tertiaryContainer_mediumContrast = 0x7f060443;
    public static int md_theme_tertiaryFixed = 0x7f060444;
    public static int md_theme_tertiaryFixedDim = 0x7f060445;
    public static int md_theme_tertiaryFixedDim_highContrast = 0x7f060446;
    public static int md_theme_tertiaryFixedDim_mediumContrast = 0x7f060447;
    public static int md_theme_tertiaryFixed_highContrast = 0x7f060448;
    public static int md_theme_tertiaryFixed_mediumContrast = 0x7f060449;
    public static int md_theme_tertiary_highContrast = 0x7f06044a;
    public static int md_theme_tertiary_mediumContrast = 0x7f06044b;
    /**
     * md_white_1000 closes the run that follows the theme block by name order. Like md_black_1000,
     * its identifier 0x7f06044c is distinct from white's 0x7f0604c4.
     */
    public static int md_white_1000 = 0x7f06044c;
    public static int md_yellow_100 = 0x7f06044d;
    public static int md_yellow_200 = 0x7f06044e;
    public static int md_yellow_300 = 0x7f06044f;
    public static int md_yellow_400 = 0x7f060450;
    public static int md_yellow_50 = 0x7f060451;
    public static int md_yellow_500 = 0x7f060452;
    public static int md_yellow_600 = 0x7f060453;
    public static int md_yellow_700 = 0x7f060454;
    public static int md_yellow_800 = 0x7f060455;
    public static int md_yellow_900 = 0x7f060456;
    public static int md_yellow_A100 = 0x7f060457;
    public static int md_yellow_A200 = 0x7f060458;
    public static int md_yellow_A400 = 0x7f060459;
    public static int md_yellow_A700 = 0x7f06045a;
    /**
     * After md_yellow_A700 (0x045a) the low bits jump by 56 to 0x0492. The four my_ fields then
     * take 0x0492 through 0x0495 in name order: background, on_background, on_surface, surface.
     */
    public static int my_background_color = 0x7f060492;
    public static int my_on_background_color = 0x7f060493;
    public static int my_on_surface_color = 0x7f060494;
    public static int my_surface_color = 0x7f060495;
    public static int price_text_selector = 0x7f06049c;
    /**
     * purple_200, purple_500 and purple_700 are separate from the md_purple_ series and have
     * different identifiers. For example, purple_500 is 0x7f0604a6 while md_purple_500 is
     * 0x7f06039e, so the two are not interchangeable in an int comparison. The same holds for
     * teal_200 and teal_700 against md_teal_.
     */
    public static int purple_200 = 0x7f0604a5;
    public static int purple_500 = 0x7f0604a6;
    public static int purple_700 = 0x7f0604a7;
    public static int rect_color = 0x7f0604a8;
    public static int ripple_color = 0x7f0604a9;
    public static int select_tv_tag = 0x7f0604b0;
    public static int select_tv_tag_black = 0x7f0604b1;
    public static int selector_filter_checkbox_tint = 0x7f0604b2;
    public static int teal_200 = 0x7f0604bb;
    public static int teal_700 = 0x7f0604bc;
    public static int theme_primary_light_bg = 0x7f0604bd;
    public static int time_tab_selector = 0x7f0604be;
    public static int tv_black_high = 0x7f0604c1;
    public static int tv_black_high_light = 0x7f0604c2;
    public static int tv_black_high_second = 0x7f0604c3;
    /**
     * white, white_black, white_trans30 and white_warm take consecutive low bits 0x04c4 through
     * 0x04c7; white_black comes before white_trans30 because 'b' sorts before 't'. The class holds
     * only identifiers and no ARGB values, so the actual colors cannot be read from it.
     */
    public static int white = 0x7f0604c4;
    public static int white_black = 0x7f0604c5;
    public static int white_trans30 = 0x7f0604c6;
    public static int white_warm = 0x7f0604c7;
    /**
     * Last field and highest identifier, with low bits 0x04c8 (1224). The class spans 0x0021 to
     * 0x04c8, a range of 1192 values, yet declares only 446 fields, so any table indexed by these
     * low bits would be mostly empty.
     */
    public static int yellow_light_color = 0x7f0604c8;

    /**
     * The private constructor stops code outside the class from creating an instance. Because it
     * is the only constructor declared, the compiler adds no public default one.
     */
    private R$color() {
    }
}
