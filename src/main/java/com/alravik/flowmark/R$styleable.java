/*
 * Describes the custom attribute sets of several views. For each set it declares an int array of
 * attribute resource ids and one index field per attribute, named Set_attribute, whose value is
 * that attribute's position in the array; for example AndRatingBar_starColor is 5, so it points at
 * 2130969805, the sixth entry of AndRatingBar. The arrays and indices must stay in step: inserting
 * an attribute shifts every later index. All fields are static but not final, and the class cannot
 * be instantiated.
 */
package com.alravik.flowmark;

public final class R$styleable {
    /**
     * Indices 0 through 8 cover all nine entries of AndRatingBar; in each set the array's ids are
     * listed in ascending order, matching the order of its index fields.
     */
    public static int AndRatingBar_bgColor = 0;
    public static int AndRatingBar_bgDrawable = 1;
    public static int AndRatingBar_keepOriginColor = 2;
    public static int AndRatingBar_right2Left = 3;
    public static int AndRatingBar_scaleFactor = 4;
    public static int AndRatingBar_starColor = 5;
    public static int AndRatingBar_starDrawable = 6;
    public static int AndRatingBar_starSpacing = 7;
    public static int AndRatingBar_subStarColor = 8;
    /**
     * Index 8, subStarColor, reads 2130969832, the last entry; an index of 9 or more would fall
     * outside this array.
     */
    public static int[] AndRatingBar = {2130968706, 2130968707, 2130969287, 2130969680, 2130969708, 2130969805,
            2130969806, 2130969807, 2130969832};
    /**
     * DrawableAndTextGravity takes index 0 because its capital D sorts before the lowercase
     * initials of the other attribute names.
     */
    public static int ExpandableTextView_DrawableAndTextGravity = 0;
    public static int ExpandableTextView_animDuration = 1;
    public static int ExpandableTextView_collapseDrawable = 2;
    public static int ExpandableTextView_collapseText = 3;
    public static int ExpandableTextView_contentLineSpacingMultiplier = 4;
    public static int ExpandableTextView_contentTextColor = 5;
    public static int ExpandableTextView_contentTextSize = 6;
    public static int ExpandableTextView_expandCollapseTextColor = 7;
    public static int ExpandableTextView_expandDrawable = 8;
    public static int ExpandableTextView_expandText = 9;
    public static int ExpandableTextView_maxCollapsedLines = 10;
    public static int ExpandableTextView_showCollapse = 11;
    /**
     * Twelve ids for indices 0 to 11; maxCollapsedLines at 10 reads 2130969469.
     */
    public static int[] ExpandableTextView = {2130968576, 2130968633, 2130968864, 2130968866, 2130968957, 2130968966,
            2130968967, 2130969097, 2130969098, 2130969099, 2130969469, 2130969745};
    public static int GapDonutChartView_chart_donutGap = 0;
    public static int GapDonutChartView_chart_donutRoundCorners = 1;
    public static int GapDonutChartView_chart_donutThickness = 2;
    /**
     * Three ids for indices 0 to 2; chart_donutThickness at 2 reads 2130968785.
     */
    public static int[] GapDonutChartView = {2130968783, 2130968784, 2130968785};
    /**
     * A one-entry set: isFoldEnabled is index 0, the only valid position in HabitsListView.
     */
    public static int HabitsListView_isFoldEnabled = 0;
    public static int[] HabitsListView = {2130969246};
    /**
     * MonthHeatViewLine and MonthHeatView are separate sets with different layouts: autoMeasure
     * takes index 0 here, so itemSizeLine is 4 while MonthHeatView_itemSize is 3, and an index
     * from one set used on the other's array reads a different attribute.
     */
    public static int MonthHeatViewLine_autoMeasure = 0;
    public static int MonthHeatViewLine_checkedColorLine = 1;
    public static int MonthHeatViewLine_cornerRadiusLine = 2;
    public static int MonthHeatViewLine_itemHeightLine = 3;
    public static int MonthHeatViewLine_itemSizeLine = 4;
    public static int MonthHeatViewLine_itemSpacingLine = 5;
    public static int MonthHeatViewLine_showStrokeLine = 6;
    public static int MonthHeatViewLine_showTodayLine = 7;
    public static int MonthHeatViewLine_uncheckedColorLine = 8;
    /**
     * Nine ids match indices 0 to 8; uncheckedColorLine at 8 reads 2130970064, one above
     * MonthHeatView's last entry, 2130970063.
     */
    public static int[] MonthHeatViewLine = {2130968653, 2130968811, 2130968978, 2130969255, 2130969275, 2130969277,
            2130969755, 2130969759, 2130970064};
    public static int MonthHeatView_checkedColor = 0;
    public static int MonthHeatView_cornerRadius = 1;
    public static int MonthHeatView_itemHeight = 2;
    public static int MonthHeatView_itemSize = 3;
    public static int MonthHeatView_itemSpacing = 4;
    public static int MonthHeatView_showStroke = 5;
    public static int MonthHeatView_showToday = 6;
    public static int MonthHeatView_uncheckedColor = 7;
    /**
     * Eight ids for indices 0 to 7, one fewer than the line variant because this set has no
     * autoMeasure entry.
     */
    public static int[] MonthHeatView = {2130968810, 2130968977, 2130969254, 2130969274, 2130969276, 2130969754,
            2130969758, 2130970063};
    /**
     * Two-entry set: mctvCornerRadius at 0 reads 2130969477 and mctvIsCircular at 1 reads
     * 2130969478.
     */
    public static int MultiColorTagView_mctvCornerRadius = 0;
    public static int MultiColorTagView_mctvIsCircular = 1;
    public static int[] MultiColorTagView = {2130969477, 2130969478};
    public static int SlantedTextView_slantedBackgroundColor = 0;
    public static int SlantedTextView_slantedLength = 1;
    public static int SlantedTextView_slantedMode = 2;
    public static int SlantedTextView_slantedText = 3;
    public static int SlantedTextView_slantedTextColor = 4;
    public static int SlantedTextView_slantedTextSize = 5;
    /**
     * Six consecutive ids, 2130969771 through 2130969776, for indices 0 to 5.
     */
    public static int[] SlantedTextView = {2130969771, 2130969772, 2130969773, 2130969774, 2130969775, 2130969776};
    /**
     * SwitchButton is the largest set, with twenty attributes at indices 0 to 19; sb_checked (3)
     * and sb_checked_color (4) are separate entries, and the shorter name comes first because it
     * is a prefix of the longer.
     */
    public static int SwitchButton_sb_background = 0;
    public static int SwitchButton_sb_border_width = 1;
    public static int SwitchButton_sb_button_color = 2;
    public static int SwitchButton_sb_checked = 3;
    public static int SwitchButton_sb_checked_color = 4;
    public static int SwitchButton_sb_checkedbutton_color = 5;
    public static int SwitchButton_sb_checkline_color = 6;
    public static int SwitchButton_sb_checkline_width = 7;
    public static int SwitchButton_sb_effect_duration = 8;
    public static int SwitchButton_sb_enable_effect = 9;
    public static int SwitchButton_sb_shadow_color = 10;
    public static int SwitchButton_sb_shadow_effect = 11;
    public static int SwitchButton_sb_shadow_offset = 12;
    public static int SwitchButton_sb_shadow_radius = 13;
    public static int SwitchButton_sb_show_indicator = 14;
    public static int SwitchButton_sb_uncheck_color = 15;
    public static int SwitchButton_sb_uncheckbutton_color = 16;
    public static int SwitchButton_sb_uncheckcircle_color = 17;
    public static int SwitchButton_sb_uncheckcircle_radius = 18;
    public static int SwitchButton_sb_uncheckcircle_width = 19;
    /**
     * The twenty ids run consecutively from 2130969688 to 2130969707, so within this array index n
     * reads 2130969688 plus n; for example sb_shadow_offset at 12 reads 2130969700.
     */
    public static int[] SwitchButton = {2130969688, 2130969689, 2130969690, 2130969691, 2130969692, 2130969693,
            2130969694, 2130969695, 2130969696, 2130969697, 2130969698, 2130969699, 2130969700, 2130969701, 2130969702,
            2130969703, 2130969704, 2130969705, 2130969706, 2130969707};
    public static int TabDigit_digitbackgroundColor = 0;
    public static int TabDigit_digitcornerSize = 1;
    public static int TabDigit_digitpadding = 2;
    public static int TabDigit_digitreverseRotation = 3;
    public static int TabDigit_digittextColor = 4;
    public static int TabDigit_digittextSize = 5;
    /**
     * Six consecutive ids, 2130969025 to 2130969030, for indices 0 to 5.
     */
    public static int[] TabDigit = {2130969025, 2130969026, 2130969027, 2130969028, 2130969029, 2130969030};
    /**
     * Another one-entry set: isCompactMode at 0 reads 2130969245, just below HabitsListView's
     * 2130969246.
     */
    public static int TimelineViewFull_isCompactMode = 0;
    public static int[] TimelineViewFull = {2130969245};

    /**
     * Private constructor keeps this holder from being instantiated outside the class.
     */
    private R$styleable() {
    }
}
