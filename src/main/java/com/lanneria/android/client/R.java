package com.lanneria.android.client;

public final class R {
    public static final class styleable {
        public static final int[] BlinkingButton = {
            0x7f010019
        };
        public static final int BlinkingButton_blinkingDrawable = 0;
        public static final int[] BreakingLayout = {
            0x7f01001a
        };
        public static final int BreakingLayout_gravity = 0;
        public static final int[] ButtonWithCounterView = {
            0x7f01001b, 0x7f01001c
        };
        public static final int ButtonWithCounterView_src = 0;
        public static final int ButtonWithCounterView_textColor = 1;
        public static final int[] CalendarView = {
            0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
            0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
            0x7f010029, 0x7f01002a
        };
        public static final int CalendarView_customLayout = 13;
        public static final int CalendarView_dateTextAppearance = 12;
        public static final int CalendarView_firstDayOfWeek = 0;
        public static final int CalendarView_focusedMonthDateColor = 6;
        public static final int CalendarView_maxDate = 3;
        public static final int CalendarView_minDate = 2;
        public static final int CalendarView_selectedDateVerticalBar = 10;
        public static final int CalendarView_selectedWeekBackgroundColor = 5;
        public static final int CalendarView_showWeekNumber = 1;
        public static final int CalendarView_shownWeekCount = 4;
        public static final int CalendarView_unfocusedMonthDateColor = 7;
        public static final int CalendarView_weekDayTextAppearance = 11;
        public static final int CalendarView_weekNumberColor = 8;
        public static final int CalendarView_weekSeparatorLineColor = 9;
        public static final int[] FormInfoView = {
            0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f, 0x7f010030,
            0x7f010031, 0x7f010032
        };
        public static final int FormInfoView_formCustomLayout = 7;
        public static final int FormInfoView_required = 6;
        public static final int FormInfoView_titleGravity = 3;
        public static final int FormInfoView_titleSpacing = 4;
        public static final int FormInfoView_titleText = 5;
        public static final int FormInfoView_titleWidth = 2;
        public static final int FormInfoView_value = 0;
        public static final int FormInfoView_valueMultiline = 1;
        public static final int[] GeneralDisplayFragment = {
            0x7f01000a, 0x7f010033
        };
        public static final int GeneralDisplayFragment_hideWithContainer = 0;
        public static final int GeneralDisplayFragment_initiallyHidden = 1;
        public static final int[] GlowingButton = {
            0x7f010034, 0x7f010035
        };
        public static final int GlowingButton_headerBodyTransformationFormat = 0;
        public static final int GlowingButton_headerTransformationFormat = 1;
        public static final int[] LoadingImageView = {
            0x7f010036, 0x7f010037, 0x7f010038
        };
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] MonthView = {
            0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int MonthView_bodyTextLayout = 1;
        public static final int MonthView_disabledTextColor = 4;
        public static final int MonthView_dividerLayout = 2;
        public static final int MonthView_enabledTextColor = 3;
        public static final int MonthView_headerTextLayout = 0;
        public static final int[] NoResultsView = {
            0x7f01003e, 0x7f01003f
        };
        public static final int NoResultsView_image = 0;
        public static final int NoResultsView_text = 1;
        public static final int[] NumberPicker = {
            0x7f010040, 0x7f010041, 0x7f010042, 0x7f010043, 0x7f010044, 0x7f010045,
            0x7f010046, 0x7f010047, 0x7f010048, 0x7f010049
        };
        public static final int NumberPicker_internalLayout = 8;
        public static final int NumberPicker_internalMaxHeight = 5;
        public static final int NumberPicker_internalMaxWidth = 7;
        public static final int NumberPicker_internalMinHeight = 4;
        public static final int NumberPicker_internalMinWidth = 6;
        public static final int NumberPicker_selectionDivider = 1;
        public static final int NumberPicker_selectionDividerHeight = 2;
        public static final int NumberPicker_selectionDividersDistance = 3;
        public static final int NumberPicker_solidColor = 0;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int[] PanelLayout = {
            0x7f01004a
        };
        public static final int PanelLayout_maxCenterWidth = 0;
        public static final int[] PreserveAspectRatioContainer = {
            0x7f01004b
        };
        public static final int PreserveAspectRatioContainer_aspectRatio = 0;
        public static final int[] ProgressContainerView = {
            0x7f01004c
        };
        public static final int ProgressContainerView_customPlaceholderLayout = 0;
        public static final int[] RecyclerView = {
            0x010100c4, 0x7f01004d, 0x7f01004e, 0x7f01004f, 0x7f010050
        };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_stackFromEnd = 4;
        public static final int[] SVGImageView = {
            0x7f010051
        };
        public static final int SVGImageView_svg = 0;
        public static final int[] SegmentedRadioGroup = {
            0x7f010052, 0x7f010053, 0x7f010054
        };
        public static final int SegmentedRadioGroup_centerButtonBackground = 1;
        public static final int SegmentedRadioGroup_leftButtonBackground = 0;
        public static final int SegmentedRadioGroup_rightButtonBackground = 2;
        public static final int[] SignInButton = {
            0x7f010055, 0x7f010056, 0x7f010057
        };
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SlidingMenu = {
            0x7f010058, 0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c, 0x7f01005d,
            0x7f01005e, 0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062, 0x7f010063,
            0x7f010064, 0x7f010065
        };
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int[] SpacerView = {
            0x7f010066
        };
        public static final int SpacerView_enabled = 0;
        public static final int[] SuggestionListView = {
            0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a, 0x7f01006b
        };
        public static final int SuggestionListView_arrowMargin = 2;
        public static final int SuggestionListView_fieldMarginLeft = 3;
        public static final int SuggestionListView_fieldMarginRight = 4;
        public static final int SuggestionListView_hint = 0;
        public static final int SuggestionListView_icon = 1;
    }

    public static final class xml {
        public static final int global_tracker = 0x7f070000;
    }

    public static final class transition {
        public static final int list_subitems = 0x7f060000;
    }

    public static final class style {
        public static final int Mind_Theme_ActionBar = 0x7f0e0000;
        public static final int Mind_Theme_ActionBarButton = 0x7f0e0001;
        public static final int Mind_Theme_ActionBarOverflowButton = 0x7f0e0002;
        public static final int Mind_Theme_Base = 0x7f0e0035;
        public static final int Mind_Theme_Base_Dialog = 0x7f0e0036;
        public static final int Mind_Theme_Base_NewLaf = 0x7f0e0037;
        public static final int Mind_Theme_Base_NewLaf_EditText = 0x7f0e0038;
        public static final int Mind_Theme_Base_NewLaf_EditText_Light = 0x7f0e0039;
        public static final int Mind_Theme_Base_NewLaf_GlowingButton = 0x7f0e003a;
        public static final int Mind_Theme_Base_NewLaf_GlowingButton_WithHeader = 0x7f0e003b;
        public static final int Mind_Theme_Base_NewLaf_Spinner = 0x7f0e003c;
        public static final int Mind_Theme_Base_NewLaf_TextView = 0x7f0e003d;
        public static final int Mind_Theme_Base_NewLaf_TextView_CalendarHeaderText = 0x7f0e003e;
        public static final int Mind_Theme_Base_NewLaf_TextView_Light = 0x7f0e003f;
        public static final int Mind_Theme_Base_NewLaf_TextView_LightClickable = 0x7f0e0040;
        public static final int Mind_Theme_Base_NewLaf_TextView_WeekDayName = 0x7f0e0041;
        public static final int Mind_Theme_Button = 0x7f0e0003;
        public static final int Mind_Theme_Card = 0x7f0e0004;
        public static final int Mind_Theme_Card_ActionBar = 0x7f0e0005;
        public static final int Mind_Theme_Card_ActionBarButtonStyle = 0x7f0e0006;
        public static final int Mind_Theme_Card_Button = 0x7f0e0042;
        public static final int Mind_Theme_Card_Checkbox = 0x7f0e0007;
        public static final int Mind_Theme_Card_Checkbox_Normal = 0x7f0e0008;
        public static final int Mind_Theme_Card_Checkbox_RightSided = 0x7f0e0009;
        public static final int Mind_Theme_Card_ControlButton = 0x7f0e000a;
        public static final int Mind_Theme_Card_Divider = 0x7f0e000b;
        public static final int Mind_Theme_Card_Divider_Clickable = 0x7f0e000c;
        public static final int Mind_Theme_Card_EditText = 0x7f0e000d;
        public static final int Mind_Theme_Card_GridView = 0x7f0e000e;
        public static final int Mind_Theme_Card_ListView = 0x7f0e000f;
        public static final int Mind_Theme_Card_NoResultsViewText = 0x7f0e0010;
        public static final int Mind_Theme_Card_NumberPicker = 0x7f0e0011;
        public static final int Mind_Theme_Card_Picker = 0x7f0e0012;
        public static final int Mind_Theme_Card_RadioButton = 0x7f0e0013;
        public static final int Mind_Theme_Card_RadioButton_Normal = 0x7f0e0014;
        public static final int Mind_Theme_Card_Spinner = 0x7f0e0015;
        public static final int Mind_Theme_Card_TextBright = 0x7f0e0016;
        public static final int Mind_Theme_Card_TextBrightClickable = 0x7f0e0017;
        public static final int Mind_Theme_Card_TextFormInfoName = 0x7f0e0043;
        public static final int Mind_Theme_Card_TextFormInfoValue = 0x7f0e0044;
        public static final int Mind_Theme_Card_TextHighlighted = 0x7f0e0018;
        public static final int Mind_Theme_Card_TextHighlightedClickable = 0x7f0e0019;
        public static final int Mind_Theme_Card_TextRegular = 0x7f0e001a;
        public static final int Mind_Theme_Card_TextRegularClickable = 0x7f0e001b;
        public static final int Mind_Theme_Card_TextRegularThin = 0x7f0e0045;
        public static final int Mind_Theme_EditText = 0x7f0e001c;
        public static final int Mind_Theme_FormInfoView_EditText = 0x7f0e001d;
        public static final int Mind_Theme_FormInfoView_NameText = 0x7f0e001e;
        public static final int Mind_Theme_FormInfoView_ValueText = 0x7f0e001f;
        public static final int Mind_Theme_InnerLinkButton = 0x7f0e0020;
        public static final int Mind_Theme_Login = 0x7f0e0021;
        public static final int Mind_Theme_Main = 0x7f0e0022;
        public static final int Mind_Theme_Main_NoResultsViewText = 0x7f0e0023;
        public static final int Mind_Theme_Main_TextBright = 0x7f0e0024;
        public static final int Mind_Theme_Main_TextCounter = 0x7f0e0025;
        public static final int Mind_Theme_Main_TextHighlighted = 0x7f0e0026;
        public static final int Mind_Theme_Main_TextNavHeader = 0x7f0e0027;
        public static final int Mind_Theme_Main_TextNavItem = 0x7f0e0028;
        public static final int Mind_Theme_Main_TextRegular = 0x7f0e0029;
        public static final int Mind_Theme_Main_ViewSwitcher = 0x7f0e002a;
        public static final int Mind_Theme_Profile = 0x7f0e002b;
        public static final int Mind_Theme_QuickTour = 0x7f0e002c;
        public static final int Mind_Theme_RadioButton = 0x7f0e002d;
        public static final int Mind_Theme_TextBrightClickable = 0x7f0e002e;
        public static final int Mind_Theme_TextHighlightedClickable = 0x7f0e002f;
        public static final int Mind_Theme_TextRegularClickable = 0x7f0e0030;
        public static final int Mind_Theme_Translucent = 0x7f0e0046;
        public static final int Mind_Theme_Video = 0x7f0e0031;
        public static final int Mind_Theme_Video_ActionBarButton = 0x7f0e0032;
        public static final int Mind_Theme_Video_RadioButton = 0x7f0e0033;
        public static final int NPWidget = 0x7f0e0047;
        public static final int NPWidget_Holo_Light_NumberPicker = 0x7f0e0048;
        public static final int NPWidget_Holo_NumberPicker = 0x7f0e0049;
        public static final int NPWidget_NumberPicker = 0x7f0e004a;
        public static final int bubbleHeaderMainAppearance = 0x7f0e0034;
        public static final int bubbleHeaderSecondaryAppearance = 0x7f0e004b;
        public static final int buttonBase = 0x7f0e004c;
        public static final int buttonBlue = 0x7f0e004d;
        public static final int buttonDialog = 0x7f0e004e;
        public static final int buttonRed = 0x7f0e004f;
        public static final int calendarTopTextStyle = 0x7f0e0050;
        public static final int dropdownTextStyle = 0x7f0e0051;
        public static final int textVideoStub = 0x7f0e0052;
        public static final int videoDescriptionDimTextAppearance = 0x7f0e0053;
        public static final int videoDescriptionStrongTextAppearance = 0x7f0e0054;
    }

    public static final class string {
        public static final int _continue = 0x7f090021;
        public static final int _for = 0x7f090022;
        public static final int _for_big = 0x7f090023;
        public static final int about = 0x7f090024;
        public static final int aboutService = 0x7f090025;
        public static final int about_contact = 0x7f090026;
        public static final int accept = 0x7f090027;
        public static final int account = 0x7f090028;
        public static final int action_search = 0x7f090029;
        public static final int active = 0x7f09002a;
        public static final int add = 0x7f09002b;
        public static final int addContact = 0x7f09002c;
        public static final int addNewAccount = 0x7f09002d;
        public static final int addParticipants = 0x7f09002e;
        public static final int and = 0x7f09002f;
        public static final int anotherUser = 0x7f090030;
        public static final int answeredSummary = 0x7f090031;
        public static final int appSite = 0x7f090032;
        public static final int appUpdateDoUpdate = 0x7f090033;
        public static final int appUpdateMessage = 0x7f090034;
        public static final int appUpdateNotNow = 0x7f090035;
        public static final int appUpdateTitle = 0x7f090036;
        public static final int areYouSure = 0x7f090037;
        public static final int at = 0x7f090038;
        public static final int attendeePermissions = 0x7f090039;
        public static final int audioOutputBluetooth = 0x7f09003a;
        public static final int audioOutputDefault_Phone = 0x7f09003b;
        public static final int audioOutputDefault_Tablet = 0x7f09003c;
        public static final int audioOutputSettings = 0x7f09003d;
        public static final int audioOutputSpeakerphone = 0x7f09003e;
        public static final int audioconference = 0x7f09003f;
        public static final int author = 0x7f090040;
        public static final int authorizationRequest = 0x7f090041;
        public static final int authorize = 0x7f090042;
        public static final int auth_google_play_services_client_facebook_display_name = 0x7f0902cc;
        public static final int auth_google_play_services_client_google_display_name = 0x7f0902cd;
        public static final int app_name = 0x7f0902cb;
        public static final int back = 0x7f090043;
        public static final int begin = 0x7f090044;
        public static final int buttonDocFollowPresenter = 0x7f09001d;
        public static final int buttonDocFreeMode = 0x7f09001e;
        public static final int bytes = 0x7f090045;
        public static final int calendar = 0x7f090046;
        public static final int canNotDeleteLocalContact = 0x7f090047;
        public static final int canNotEditLocalContact = 0x7f090048;
        public static final int cancel = 0x7f090049;
        public static final int cannotAddCurrentUser = 0x7f09004a;
        public static final int cannotCreateConferenceInPast = 0x7f09004b;
        public static final int cannotCreateConferenceWithFreezeSubscription = 0x7f09004c;
        public static final int cannotDeleteSessionWithRecord = 0x7f09004d;
        public static final int cannotFindDocument = 0x7f09004e;
        public static final int cannotInviteToEventWithoutEmail = 0x7f09004f;
        public static final int cannotOpenDocument = 0x7f090050;
        public static final int cannotStartRecordSpaceLimitExceeded = 0x7f090051;
        public static final int cannotUploadDocument = 0x7f090052;
        public static final int cannotUploadDocumentSpaceLimitExceeded = 0x7f090053;
        public static final int changeAccount = 0x7f090054;
        public static final int changeName = 0x7f090055;
        public static final int changePassword = 0x7f090056;
        public static final int changePhoto = 0x7f090057;
        public static final int changingEventParameters = 0x7f09001f;
        public static final int changingRoomParameters = 0x7f090020;
        public static final int chatAllowMessage = 0x7f090058;
        public static final int chatBlockMessage = 0x7f090059;
        public static final int chatClearHistory = 0x7f09005a;
        public static final int chatClearHistoryConfirmationBody = 0x7f09005b;
        public static final int chatClearHistoryConfirmationTitle = 0x7f09005c;
        public static final int chatCopyMessage = 0x7f09005d;
        public static final int chatDeleteAllMessages = 0x7f09005e;
        public static final int chatDeleteAllMessagesDenyInFuture = 0x7f09005f;
        public static final int chatDeleteMessage = 0x7f090060;
        public static final int chatReplyPrivate = 0x7f090061;
        public static final int chatReplyPublic = 0x7f090062;
        public static final int chatReplyToMessageHeader = 0x7f090063;
        public static final int chatSaveHistory = 0x7f090064;
        public static final int checkBoxEnableAutoLogin = 0x7f090065;
        public static final int checkboxEnableCameraAtEnter = 0x7f090066;
        public static final int checkboxEnableMicAtEnter = 0x7f090067;
        public static final int clientIsTooOld = 0x7f090068;
        public static final int close = 0x7f090069;
        public static final int closeDocument = 0x7f09006a;
        public static final int com_crashlytics_android_build_id = 0x7f0902ce;
        public static final int copyright = 0x7f0902cf;
        public static final int common_google_play_services_api_unavailable_text = 0x7f090000;
        public static final int common_google_play_services_enable_button = 0x7f090001;
        public static final int common_google_play_services_enable_text = 0x7f090002;
        public static final int common_google_play_services_enable_title = 0x7f090003;
        public static final int common_google_play_services_install_button = 0x7f090004;
        public static final int common_google_play_services_install_text_phone = 0x7f090005;
        public static final int common_google_play_services_install_text_tablet = 0x7f090006;
        public static final int common_google_play_services_install_title = 0x7f090007;
        public static final int common_google_play_services_invalid_account_text = 0x7f090008;
        public static final int common_google_play_services_invalid_account_title = 0x7f090009;
        public static final int common_google_play_services_network_error_text = 0x7f09000a;
        public static final int common_google_play_services_network_error_title = 0x7f09000b;
        public static final int common_google_play_services_notification_ticker = 0x7f09000c;
        public static final int common_google_play_services_restricted_profile_text = 0x7f09000d;
        public static final int common_google_play_services_restricted_profile_title = 0x7f09000e;
        public static final int common_google_play_services_sign_in_failed_text = 0x7f09000f;
        public static final int common_google_play_services_sign_in_failed_title = 0x7f090010;
        public static final int common_google_play_services_unknown_issue = 0x7f090011;
        public static final int common_google_play_services_unsupported_text = 0x7f090012;
        public static final int common_google_play_services_unsupported_title = 0x7f090013;
        public static final int common_google_play_services_update_button = 0x7f090014;
        public static final int common_google_play_services_update_text = 0x7f090015;
        public static final int common_google_play_services_update_title = 0x7f090016;
        public static final int common_google_play_services_updating_text = 0x7f090017;
        public static final int common_google_play_services_updating_title = 0x7f090018;
        public static final int common_google_play_services_wear_update_text = 0x7f090019;
        public static final int common_open_on_phone = 0x7f09001a;
        public static final int common_signin_button_text = 0x7f09001b;
        public static final int common_signin_button_text_long = 0x7f09001c;
        public static final int conference = 0x7f09006b;
        public static final int conferenceAlreadyDeleted = 0x7f09006c;
        public static final int conferenceAlreadyStopped = 0x7f09006d;
        public static final int conferenceCreationInProgress = 0x7f09006e;
        public static final int conferenceDeleting = 0x7f09006f;
        public static final int conferenceHasRecordsQuestion = 0x7f090070;
        public static final int conferenceInvitationText = 0x7f090071;
        public static final int conferenceStillActive = 0x7f090072;
        public static final int conferenceUpdateInProgress = 0x7f090073;
        public static final int confirmEventLeaving = 0x7f090074;
        public static final int confirmNewPassword = 0x7f090075;
        public static final int connected = 0x7f090076;
        public static final int connecting = 0x7f090077;
        public static final int connectionError = 0x7f090078;
        public static final int connectionLimitText = 0x7f090079;
        public static final int connectionParameters = 0x7f09007a;
        public static final int connectionRestored = 0x7f09007b;
        public static final int connectionSettings = 0x7f09007c;
        public static final int contact = 0x7f09007d;
        public static final int contactAdded = 0x7f09007e;
        public static final int contactAdding = 0x7f09007f;
        public static final int contactAlreadyInvited = 0x7f090080;
        public static final int contactEdit = 0x7f090081;
        public static final int contactInvitationText = 0x7f090082;
        public static final int contactListIsEmpty = 0x7f090083;
        public static final int contactRemoving = 0x7f090084;
        public static final int contactTypeAll = 0x7f090085;
        public static final int contactTypeCompanyContacts = 0x7f090086;
        public static final int contactTypeDirectory = 0x7f090087;
        public static final int contactTypeLabelCompany = 0x7f090088;
        public static final int contactTypeLabelDirectory = 0x7f090089;
        public static final int contactTypeLabelLocal = 0x7f09008a;
        public static final int contactTypeLabelPersonal = 0x7f09008b;
        public static final int contactTypeLocal = 0x7f09008c;
        public static final int contactTypePersonal = 0x7f09008d;
        public static final int contacts = 0x7f09008e;
        public static final int copyGid = 0x7f09008f;
        public static final int copyGidPassword = 0x7f090090;
        public static final int copyGuestLink = 0x7f090091;
        public static final int copyPhoneNumber = 0x7f090092;
        public static final int copyRoomNumber = 0x7f090093;
        public static final int copyRoomPassword = 0x7f090094;
        public static final int copySipAddress = 0x7f090095;
        public static final int copySpeakerLink = 0x7f090096;
        public static final int copyingImage = 0x7f090097;
        public static final int couldNotFetchConferenceInfo = 0x7f090098;
        public static final int create = 0x7f090099;
        public static final int createEvent = 0x7f09009a;
        public static final int created = 0x7f09009b;
        public static final int createdDate = 0x7f09009c;
        public static final int currentDocumentDeletedToast = 0x7f09009d;
        public static final int currentPageText = 0x7f09009e;
        public static final int daily = 0x7f09009f;
        public static final int day = 0x7f0900a0;
        public static final int dayOfEvery = 0x7f0900a1;
        public static final int dayOfMonth = 0x7f0900a2;
        public static final int dayOfWeekIsNotSet = 0x7f0900a3;
        public static final int day_ofMonth = 0x7f0900a4;
        public static final int decline = 0x7f0900a5;
        public static final int defaultRegistrationUrl = 0x7f0902d0;
        public static final int defaults = 0x7f0900a6;
        public static final int deleting = 0x7f0900a7;
        public static final int demo = 0x7f0900a8;
        public static final int demoDoNotShowAgainText = 0x7f0900a9;
        public static final int demonstrationOverlapConfirmation = 0x7f0900aa;
        public static final int description = 0x7f0900ab;
        public static final int division = 0x7f0900ac;
        public static final int doAnswer = 0x7f0900ad;
        public static final int doYouReallyWantToExit = 0x7f0900ae;
        public static final int doYouReallyWantToRemoveThisContact = 0x7f0900af;
        public static final int document = 0x7f0900b0;
        public static final int documentConvertionFailed = 0x7f0900b1;
        public static final int documentDeleted = 0x7f0900b2;
    }

}
