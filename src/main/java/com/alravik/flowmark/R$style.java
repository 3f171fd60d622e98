/*
 * Maps style and theme resource names to int ids through static, non-final fields of a holder that
 * cannot be instantiated; callers pass an id to resource or view APIs to apply the style.
 * Underscores in the field names stand where the resource names have dots, as in
 * AppTheme_BottomSheetDialog_Official. Fields are listed in character order of their names, but
 * the ids do not always rise with that order.
 */
package com.alravik.flowmark;

public final class R$style {
    public static int AppModalBottomSheet_Official = 2132017163;
    public static int AppModalBottomSheet_Official_Fixed = 2132017164;
    public static int AppTheme_BottomSheetDialog = 2132017165;
    public static int AppTheme_BottomSheetDialog_Edge = 2132017166;
    public static int AppTheme_BottomSheetDialog_Official = 2132017167;
    public static int AppTheme_BottomSheetDialog_Official_Fixed = 2132017168;
    public static int AppWidget = 2132017169;
    public static int BottomNavigationView_Custom = 2132017446;
    public static int BottomSheetDialogTheme = 2132017447;
    public static int CustomAlertDialog = 2132017451;
    public static int CustomAlertDialogBodyText = 2132017452;
    public static int CustomAlertDialogListItemText = 2132017453;
    public static int CustomAlertDialogTheme = 2132017454;
    public static int CustomAlertDialogTitleText = 2132017455;
    public static int CustomButtonStyle = 2132017456;
    public static int CustomSwitchTheme = 2132017457;
    public static int ExpandedTitleStyle = 2132017458;
    public static int FullScreenBottomSheetDialogTheme = 2132017459;
    public static int FullScreenBottomSheetStyle = 2132017460;
    public static int FullScreenBottomSheetStyle_Edge = 2132017461;
    public static int HomeTabTextAppearance = 2132017462;
    public static int ModalBottomSheetDialog = 2132017483;
    public static int MyToolbarTitleDefault = 2132017484;
    public static int MyToolbarTitleTextAppearance = 2132017485;
    public static int PopupMenuStyle = 2132017501;
    public static int RoundedImageView = 2132017502;
    public static int RoundedImageView6 = 2132017503;
    /**
     * Listed before ShapeAppearance_App_SmallComponent because 'O' sorts before '_', yet its id
     * 2132017578 is higher than that field's 2132017521, so a field's place in the list says
     * nothing about the size of its id.
     */
    public static int ShapeAppearanceOverlay_MaterialComponents_BottomSheetDialog = 2132017578;
    public static int ShapeAppearance_App_SmallComponent = 2132017521;
    public static int ShapeAppearance_OfficialBottomSheet = 2132017565;
    public static int ShapeRound = 2132017586;
    public static int ShapeRound_Item = 2132017587;
    public static int SheetRoundDialogTheme = 2132017588;
    public static int Tab_PillTabLayout = 2132017590;
    public static int TabTextAppearance = 2132017591;
    public static int TabTextAppearance14 = 2132017592;
    public static int Theme_App_Guide = 2132017713;
    public static int Theme_App_Transparent = 2132017714;
    public static int Theme_Dialog = 2132017743;
    public static int Theme_LaxtTime3 = 2132017744;
    public static int ToolbarSubtitleText = 2132017936;
    public static int Widget_App_Button_IconOnly_NoBackground = 2132017937;
    /**
     * Comes last because lowercase letters sort after every uppercase one; its id, 2132018322, is
     * also the highest in the list.
     */
    public static int materialCalendarTheme = 2132018322;

    /**
     * Private constructor, so the holder cannot be instantiated from outside.
     */
    private R$style() {
    }
}
