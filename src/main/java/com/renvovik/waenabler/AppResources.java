/*
 * Holds the integer identifiers that tie view names to fixed int values, so code can refer to a
 * view by a named constant instead of a bare number. All the values sit in the one nested ViewIds
 * table. They rise by one from 0x7f090000 for ALT to 0x7f09021b for wrap_content, in the
 * code-point order of the names, which puts uppercase letters before lowercase. Most fields are
 * compile-time constants set where they are declared. Twenty-nine are blank finals that the
 * closing static block fills in, in the same numeric sequence, and those behave differently when
 * other classes read them.
 */
package com.renvovik.waenabler;

/**
 * Has no members of its own beyond the nested table. It is final, so no subclass can add to it,
 * and callers reach each value as AppResources.ViewIds.NAME without making any instance.
 */
public final class AppResources {

  /**
   * Is a static nested class, so its fields are read without any AppResources object. It keeps no
   * mutable state: every field is a static final int that is fixed once the class is initialised.
   * Values are plain ints with no type checking, so a reader must use the exact field name; a
   * nearby field with a similar name holds a different number and does not name the same view.
   */
  public static final class ViewIds {

    /**
     * Is the lowest value in the table. Each later name in code-point order takes the next
     * integer: CTRL is 0x7f090001 and SYM is 0x7f090005. If a value is changed by hand, that
     * one-per-name run can break and two names can end up sharing a number, which still compiles
     * without any warning.
     */
    public static final int ALT = 0x7f090000;

    public static final int CTRL = 0x7f090001;

    public static final int FUNCTION = 0x7f090002;

    public static final int META = 0x7f090003;

    public static final int SHIFT = 0x7f090004;

    public static final int SYM = 0x7f090005;

    /**
     * Is the first lowercase name, and it follows straight on from SYM (0x7f090005) at 0x7f090006.
     * The ordering is by character code, not by case-folded spelling, so every all-capital name
     * comes before any lowercase one.
     */
    public static final int account_number = 0x7f090006;

    public static final int action0 = 0x7f090007;

    public static final int action_bar = 0x7f090008;

    public static final int action_bar_activity_content = 0x7f090009;

    public static final int action_bar_container = 0x7f09000a;

    public static final int action_bar_root = 0x7f09000b;

    public static final int action_bar_spinner = 0x7f09000c;

    public static final int action_bar_subtitle = 0x7f09000d;

    public static final int action_bar_title = 0x7f09000e;

    public static final int action_container = 0x7f09000f;

    public static final int action_context_bar = 0x7f090010;

    public static final int action_divider = 0x7f090011;

    public static final int action_image = 0x7f090012;

    public static final int action_menu_divider = 0x7f090013;

    public static final int action_menu_presenter = 0x7f090014;

    public static final int action_mode_bar = 0x7f090015;

    public static final int action_mode_bar_stub = 0x7f090016;

    public static final int action_mode_close_button = 0x7f090017;

    public static final int action_text = 0x7f090018;

    public static final int actions = 0x7f090019;

    public static final int activity_chooser_view_content = 0x7f09001a;

    public static final int activity_mock = 0x7f09001b;

    /**
     * Sorts before add because the capital V (0x56) compares lower than the lowercase d (0x64).
     * That is why adView_main_activity holds 0x7f09001c and add holds 0x7f09001d.
     */
    public static final int adView_main_activity = 0x7f09001c;

    public static final int add = 0x7f09001d;

    public static final int adjust_height = 0x7f09001e;

    public static final int adjust_width = 0x7f09001f;

    public static final int alertTitle = 0x7f090020;

    public static final int all = 0x7f090021;

    public static final int always = 0x7f090022;

    public static final int appCompatTextView = 0x7f090023;

    public static final int app_bar_layout = 0x7f090024;

    public static final int app_bar_layout_debug = 0x7f090025;

    public static final int app_bar_layout_gif = 0x7f090026;

    public static final int app_bar_layout_new_changelog = 0x7f090027;

    public static final int app_bar_layout_secret = 0x7f090028;

    public static final int app_bar_layout_stealth = 0x7f090029;

    /**
     * Has a different value (0x7f09002a) from app_text_name just below it (0x7f09002b), even
     * though the two names use the same words. Swapping one for the other compiles but refers to a
     * different id.
     */
    public static final int app_name_text = 0x7f09002a;

    public static final int app_text_name = 0x7f09002b;

    public static final int app_text_version = 0x7f09002c;

    public static final int app_title_logo = 0x7f09002d;

    public static final int async = 0x7f09002e;

    public static final int auto = 0x7f09002f;

    public static final int backActionButton = 0x7f090030;

    public static final int backupDb = 0x7f090031;

    public static final int backupPrefs = 0x7f090032;

    public static final int backupSize = 0x7f090033;

    public static final int backup_container = 0x7f090034;

    public static final int banner = 0x7f090035;

    public static final int banner_gif_activity = 0x7f090036;

    public static final int banner_new_changelog_activity = 0x7f090037;

    public static final int basic = 0x7f090038;

    public static final int beginning = 0x7f090039;

    public static final int blocking = 0x7f09003a;

    public static final int bottom = 0x7f09003b;

    public static final int bottom_navigation = 0x7f09003c;

    public static final int btnLogin = 0x7f09003d;

    public static final int btnPlay = 0x7f09003e;

    public static final int btn_gen = 0x7f09003f;

    public static final int btn_save_tweak = 0x7f090040;

    public static final int buttonPanel = 0x7f090041;

    public static final int bypass_group_limit = 0x7f090042;

    /**
     * Is the last constant before a run of blank finals. Its value, 0x7f090043, is what the static
     * block's card_alerter assignment (0x7f090044) follows on from.
     */
    public static final int cancel_action = 0x7f090043;

    /**
     * Is a blank final and not a compile-time constant. Its value, 0x7f090044, is set in the
     * static block and fills the slot between cancel_action (0x7f090043) and card_app_info
     * (0x7f090045). Because of this, Java will not accept it as a switch case label or as an
     * annotation value. Other classes also read it from this field at run time rather than having
     * the number copied into their own code.
     */
    public static final int card_alerter;

    /**
     * Stays an ordinary constant, unlike the card fields around it. With card_header it is one of
     * the two fixed points in the card run, at 0x7f090045.
     */
    public static final int card_app_info = 0x7f090045;

    /**
     * Together with card_colorpreferences and card_glide, it takes 0x7f090046 through 0x7f090048
     * from the static block. That fills the run up to card_header, which is fixed at 0x7f090049.
     */
    public static final int card_changeloglib;

    public static final int card_colorpreferences;

    public static final int card_glide;

    /**
     * Is declared with its value, 0x7f090049, while its neighbours are blank. The static block
     * therefore skips this number and resumes at 0x7f09004a with card_libsu.
     */
    public static final int card_header = 0x7f090049;

    /**
     * Starts the second blank run of card fields, which ends at card_xposed. The static block
     * gives these eight fields 0x7f09004a through 0x7f090051 in declaration order, and center then
     * continues at 0x7f090052.
     */
    public static final int card_libsu;

    public static final int card_libsuperuser;

    public static final int card_material_dialogs;

    public static final int card_okhttp3;

    public static final int card_photoview;

    public static final int card_qrgen;

    public static final int card_toasty;

    public static final int card_xposed;

    public static final int center = 0x7f090052;

    public static final int center_horizontal = 0x7f090053;

    public static final int center_vertical = 0x7f090054;

    public static final int chains = 0x7f090055;

    public static final int change_num_view = 0x7f090056;

    public static final int chat_loading = 0x7f090057;

    public static final int chat_tweaks = 0x7f090058;

    public static final int chat_tweaks_icon = 0x7f090059;

    /**
     * Is another blank final. The static block gives it 0x7f09005a, between chat_tweaks_icon
     * (0x7f090059) and checkbox (0x7f09005b), so the same switch-label and annotation limits apply
     * as for the card fields.
     */
    public static final int check_show_ads;

    public static final int checkbox = 0x7f09005b;

    public static final int chg_headerDate = 0x7f09005c;

    public static final int chg_headerVersion = 0x7f09005d;

    public static final int chg_row = 0x7f09005e;

    public static final int chg_rowheader = 0x7f09005f;

    public static final int chg_text = 0x7f090060;

    public static final int chg_textbullet = 0x7f090061;

    public static final int chooseFile = 0x7f090062;

    public static final int chronometer = 0x7f090063;

    public static final int circle = 0x7f090064;

    public static final int circular = 0x7f090065;

    public static final int circular_folders = 0x7f090066;

    public static final int circular_root = 0x7f090067;

    public static final int circular_updates = 0x7f090068;

    public static final int clearAudioPtt = 0x7f090069;

    public static final int clearDoc = 0x7f09006a;

    public static final int clearGIFs = 0x7f09006b;

    public static final int clearImages = 0x7f09006c;

    public static final int clearVideo = 0x7f09006d;

    public static final int clip_horizontal = 0x7f09006e;

    public static final int clip_vertical = 0x7f09006f;

    public static final int collapseActionView = 0x7f090070;

    public static final int color_grid = 0x7f090071;

    public static final int color_view = 0x7f090072;

    public static final int constraint_lock_layout = 0x7f090073;

    public static final int container = 0x7f090074;

    public static final int contentContainer = 0x7f090075;

    public static final int contentPanel = 0x7f090076;

    public static final int coordinator = 0x7f090077;

    public static final int custom = 0x7f090078;

    public static final int customPanel = 0x7f090079;

    public static final int dark = 0x7f09007a;

    public static final int decor_content_parent = 0x7f09007b;

    public static final int default_activity_button = 0x7f09007c;

    public static final int description = 0x7f09007d;

    public static final int design_bottom_sheet = 0x7f09007e;

    public static final int design_menu_item_action_area = 0x7f09007f;

    public static final int design_menu_item_action_area_stub = 0x7f090080;

    public static final int design_menu_item_text = 0x7f090081;

    public static final int design_navigation_view = 0x7f090082;

    public static final int disableHome = 0x7f090083;

    public static final int disable_all = 0x7f090084;

    public static final int disable_app_analytics = 0x7f090085;

    public static final int disable_auto_backup = 0x7f090086;

    public static final int disable_memory_dump = 0x7f090087;

    public static final int disable_server_prefs = 0x7f090088;

    public static final int disable_voice_calls = 0x7f090089;

    /**
     * Sorts ahead of doc_detection_view because the capital W is lower in code-point order than
     * the lowercase d. That is why it holds 0x7f09008a and not a later number.
     */
    public static final int doc_Wrapper = 0x7f09008a;

    public static final int doc_detection_view = 0x7f09008b;

    public static final int doc_editText = 0x7f09008c;

    public static final int done_folders = 0x7f09008d;

    public static final int done_icon = 0x7f09008e;

    public static final int done_root = 0x7f09008f;

    public static final int done_updates = 0x7f090090;

    public static final int downgradeActivity = 0x7f090091;

    public static final int downgradeBtn = 0x7f090092;

    public static final int downgrade_layout = 0x7f090093;

    public static final int downloadActionButton = 0x7f090094;

    public static final int download_pack = 0x7f090095;

    public static final int download_patch = 0x7f090096;

    public static final int downloadable_filters_view = 0x7f090097;

    public static final int dynamic = 0x7f090098;

    public static final int edit_query = 0x7f090099;

    public static final int emailField = 0x7f09009a;

    public static final int email_wrapper = 0x7f09009b;

    public static final int emoji_Wrapper = 0x7f09009c;

    public static final int emoji_editText = 0x7f09009d;

    public static final int emoji_search_view = 0x7f09009e;

    public static final int end = 0x7f09009f;

    public static final int end_padder = 0x7f0900a0;

    public static final int enterAlways = 0x7f0900a1;

    public static final int enterAlwaysCollapsed = 0x7f0900a2;

    public static final int exitUntilCollapsed = 0x7f0900a3;

    public static final int expand_activities_button = 0x7f0900a4;

    public static final int expanded_menu = 0x7f0900a5;

    /**
     * Is the last constant before two blank finals. The static block continues from its value,
     * 0x7f0900a6, with 0x7f0900a7 for extract_wa_key.
     */
    public static final int extractApk = 0x7f0900a6;

    /**
     * Is a blank final whose value, 0x7f0900a7, comes from the static block.
     */
    public static final int extract_wa_key;

    /**
     * Is a blank final given 0x7f0900a8 in the static block, so fill, declared next with
     * 0x7f0900a9, keeps the run unbroken.
     */
    public static final int fcd_button;

    public static final int fill = 0x7f0900a9;

    public static final int fill_horizontal = 0x7f0900aa;

    public static final int fill_vertical = 0x7f0900ab;

    public static final int filters_ui_view = 0x7f0900ac;

    public static final int fingerprint_container = 0x7f0900ad;

    public static final int fingerprint_description = 0x7f0900ae;

    public static final int fingerprint_icon = 0x7f0900af;

    public static final int fingerprint_status = 0x7f0900b0;

    public static final int first_group = 0x7f0900b1;

    /**
     * Is a blank final set to 0x7f0900b2 in the static block, between first_group (0x7f0900b1) and
     * fixed (0x7f0900b3).
     */
    public static final int fix_nougat_xposed;

    public static final int fixed = 0x7f0900b3;

    public static final int flAlertBackground = 0x7f0900b4;

    public static final int flClickShield = 0x7f0900b5;

    /**
     * Is a blank final set to 0x7f0900b6 in the static block, so it sits between flClickShield
     * (0x7f0900b5) and foldersTextView (0x7f0900b7).
     */
    public static final int floating_download_button;

    public static final int foldersTextView = 0x7f0900b7;

    public static final int force_en = 0x7f0900b8;

    public static final int forever = 0x7f0900b9;

    public static final int forwarded_ui_view = 0x7f0900ba;

    public static final int frame_videoView = 0x7f0900bb;

    /**
     * Is its own id, 0x7f0900bc, which is separate from switch_gdpr (0x7f0901b6). Code that needs
     * one of the two cannot use the other in its place.
     */
    public static final int gdpr_view = 0x7f0900bc;

    public static final int gdrive_card = 0x7f0900bd;

    public static final int ghost_view = 0x7f0900be;

    public static final int giphy_gif_provider = 0x7f0900bf;

    public static final int grid_status = 0x7f0900c0;

    public static final int group_description_editText = 0x7f0900c1;

    public static final int group_description_view = 0x7f0900c2;

    public static final int group_description_wrapper = 0x7f0900c3;

    public static final int groups_v3_view = 0x7f0900c4;

    /**
     * Has a different value from navigation_hidden_features (0x7f09012c), even though the two
     * names share words.
     */
    public static final int hidden_features = 0x7f0900c5;

    public static final int home = 0x7f0900c6;

    public static final int homeAsUp = 0x7f0900c7;

    public static final int horizontal = 0x7f0900c8;

    public static final int icon = 0x7f0900c9;

    public static final int iconDrawable = 0x7f0900ca;

    public static final int icon_frame = 0x7f0900cb;

    public static final int icon_group = 0x7f0900cc;

    public static final int icon_only = 0x7f0900cd;

    public static final int icon_xposed = 0x7f0900ce;

    public static final int icona_tipo = 0x7f0900cf;

    public static final int ifRoom = 0x7f0900d0;

    public static final int image = 0x7f0900d1;

    public static final int imageView = 0x7f0900d2;

    public static final int img = 0x7f0900d3;

    public static final int info = 0x7f0900d4;

    public static final int info_changelog = 0x7f0900d5;

    public static final int info_check_version = 0x7f0900d6;

    public static final int info_coordinator_layout = 0x7f0900d7;

    public static final int info_credits = 0x7f0900d8;

    public static final int info_dev = 0x7f0900d9;

    public static final int info_donation_btc = 0x7f0900da;

    public static final int info_donation_eth = 0x7f0900db;

    public static final int info_donation_paypal = 0x7f0900dc;

    public static final int info_help_faq = 0x7f0900dd;

    public static final int info_help_twitter = 0x7f0900de;

    public static final int info_help_website = 0x7f0900df;

    public static final int info_translators = 0x7f0900e0;

    public static final int info_version = 0x7f0900e1;

    public static final int insertPSAchat = 0x7f0900e2;

    public static final int internal_player_streaming_view = 0x7f0900e3;

    public static final int internal_player_view = 0x7f0900e4;

    public static final int italic = 0x7f0900e5;

    public static final int item_icon = 0x7f0900e6;

    public static final int item_title = 0x7f0900e7;

    public static final int item_touch_helper_previous_elevation = 0x7f0900e8;

    public static final int ivIcon = 0x7f0900e9;

    public static final int ivTextView = 0x7f0900ea;

    public static final int keyTextView = 0x7f0900eb;

    public static final int large = 0x7f0900ec;

    public static final int largeLabel = 0x7f0900ed;

    public static final int latest_patch = 0x7f0900ee;

    public static final int left = 0x7f0900ef;

    public static final int light = 0x7f0900f0;

    public static final int line1 = 0x7f0900f1;

    public static final int line3 = 0x7f0900f2;

    public static final int list = 0x7f0900f3;

    public static final int listMode = 0x7f0900f4;

    public static final int list_item = 0x7f0900f5;

    public static final int live_location_view = 0x7f0900f6;

    public static final int llAlertTextContainer = 0x7f0900f7;

    public static final int loginViewSwitcher = 0x7f0900f8;

    public static final int lv = 0x7f0900f9;

    public static final int main_layout = 0x7f0900fa;

    public static final int masked = 0x7f0900fb;

    /**
     * Begins a block of md_-prefixed ids that runs without a gap from 0x7f0900fc to md_titleFrame
     * at 0x7f09011b. Within the block, an uppercase letter sorts before a lowercase one, which is
     * why md_colorA and its Label and Value entries come before md_colorB.
     */
    public static final int md_buttonDefaultNegative = 0x7f0900fc;

    public static final int md_buttonDefaultNeutral = 0x7f0900fd;

    public static final int md_buttonDefaultPositive = 0x7f0900fe;

    public static final int md_colorA = 0x7f0900ff;

    public static final int md_colorALabel = 0x7f090100;

    public static final int md_colorAValue = 0x7f090101;

    public static final int md_colorB = 0x7f090102;

    public static final int md_colorBLabel = 0x7f090103;

    public static final int md_colorBValue = 0x7f090104;

    public static final int md_colorChooserCustomFrame = 0x7f090105;

    public static final int md_colorG = 0x7f090106;

    public static final int md_colorGLabel = 0x7f090107;

    public static final int md_colorGValue = 0x7f090108;

    public static final int md_colorIndicator = 0x7f090109;

    public static final int md_colorR = 0x7f09010a;

    public static final int md_colorRLabel = 0x7f09010b;

    public static final int md_colorRValue = 0x7f09010c;

    public static final int md_content = 0x7f09010d;

    public static final int md_contentListViewFrame = 0x7f09010e;

    public static final int md_contentRecyclerView = 0x7f09010f;

    public static final int md_contentScrollView = 0x7f090110;

    public static final int md_control = 0x7f090111;

    public static final int md_customViewFrame = 0x7f090112;

    public static final int md_grid = 0x7f090113;

    public static final int md_hexInput = 0x7f090114;

    public static final int md_icon = 0x7f090115;

    public static final int md_label = 0x7f090116;

    public static final int md_minMax = 0x7f090117;

    public static final int md_promptCheckbox = 0x7f090118;

    public static final int md_root = 0x7f090119;

    public static final int md_title = 0x7f09011a;

    public static final int md_titleFrame = 0x7f09011b;

    public static final int mediaNumber = 0x7f09011c;

    public static final int mediaSize = 0x7f09011d;

    public static final int media_Wrapper = 0x7f09011e;

    public static final int media_actions = 0x7f09011f;

    public static final int media_editText = 0x7f090120;

    public static final int menu_crash_report = 0x7f090121;

    public static final int message = 0x7f090122;

    public static final int mexNumber = 0x7f090123;

    public static final int middle = 0x7f090124;

    public static final int mini = 0x7f090125;

    public static final int mozejpeg_view = 0x7f090126;

    public static final int multiply = 0x7f090127;

    public static final int nav_header = 0x7f090128;

    public static final int navigation_chatManager = 0x7f090129;

    public static final int navigation_customizations = 0x7f09012a;

    public static final int navigation_header_container = 0x7f09012b;

    public static final int navigation_hidden_features = 0x7f09012c;

    public static final int navigation_settings = 0x7f09012d;

    public static final int navigation_tweaks = 0x7f09012e;

    /**
     * Is the last constant before new_changelog_coordinator. Its value, 0x7f09012f, is the number
     * that the static block's next assignment follows.
     */
    public static final int never = 0x7f09012f;

    /**
     * Is a blank final; the static block gives it 0x7f090130, just before
     * new_contact_selectors_view at 0x7f090131.
     */
    public static final int new_changelog_coordinator;

    public static final int new_contact_selectors_view = 0x7f090131;

    public static final int new_conv_ui_view = 0x7f090132;

    public static final int new_fingerprint_enrolled_description = 0x7f090133;

    public static final int new_voip_ui_view = 0x7f090134;

    /**
     * Is a blank final set to 0x7f090135 in the static block. It is not next to ok_btn_id: that
     * one is 0x7f09013b, because several other names fall between them in code-point order.
     */
    public static final int no_btn_id;

    public static final int none = 0x7f090136;

    public static final int normal = 0x7f090137;

    public static final int notification_background = 0x7f090138;

    public static final int notification_main_column = 0x7f090139;

    public static final int notification_main_column_container = 0x7f09013a;

    /**
     * Is a blank final set to 0x7f09013b in the static block, between
     * notification_main_column_container (0x7f09013a) and old_status_view (0x7f09013c).
     */
    public static final int ok_btn_id;

    public static final int old_status_view = 0x7f09013c;

    public static final int others_tweaks = 0x7f09013d;

    public static final int others_tweaks_icon = 0x7f09013e;

    /**
     * Is a blank final set to 0x7f09013f in the static block, so packed at 0x7f090140 follows it
     * directly.
     */
    public static final int pack_list;

    public static final int packed = 0x7f090140;

    public static final int parallax = 0x7f090141;

    public static final int parent = 0x7f090142;

    public static final int parentPanel = 0x7f090143;

    public static final int parent_matrix = 0x7f090144;

    public static final int password = 0x7f090145;

    public static final int passwordField = 0x7f090146;

    public static final int password_description = 0x7f090147;

    public static final int password_wrapper = 0x7f090148;

    public static final int pbProgress = 0x7f090149;

    public static final int photosNumber = 0x7f09014a;

    public static final int pin = 0x7f09014b;

    public static final int pinned_chats_view = 0x7f09014c;

    public static final int privacy_tweaks = 0x7f09014d;

    public static final int profile_qr_code = 0x7f09014e;

    public static final int progressBar2 = 0x7f09014f;

    public static final int progress_circular = 0x7f090150;

    public static final int progress_downgrade = 0x7f090151;

    public static final int progress_horizontal = 0x7f090152;

    public static final int qr_layout = 0x7f090153;

    public static final int radio = 0x7f090154;

    public static final int rage_shake_view = 0x7f090155;

    public static final int relative_backup_layout = 0x7f090156;

    public static final int relative_changelog_layout = 0x7f090157;

    public static final int relative_chat_manager_layout = 0x7f090158;

    public static final int relative_credits_layout = 0x7f090159;

    public static final int relative_debug_layout = 0x7f09015a;

    public static final int relative_extract_status_layout = 0x7f09015b;

    public static final int relative_gif_layout = 0x7f09015c;

    public static final int relative_secret_layout = 0x7f09015d;

    public static final int relative_splash_layout = 0x7f09015e;

    public static final int relative_webview_layout = 0x7f09015f;

    public static final int rememberMe = 0x7f090160;

    public static final int removeEmojiList = 0x7f090161;

    public static final int removeEmojiSet = 0x7f090162;

    /**
     * Is a blank final set to 0x7f090163 in the static block, between removeEmojiSet (0x7f090162)
     * and reportBug (0x7f090164).
     */
    public static final int remove_wa_lang_setting;

    public static final int reportBug = 0x7f090164;

    public static final int resCheckBox = 0x7f090165;

    public static final int resetColorMenu = 0x7f090166;

    public static final int restoreDb = 0x7f090167;

    public static final int restorePrefs = 0x7f090168;

    public static final int revoke_view = 0x7f090169;

    public static final int right = 0x7f09016a;

    public static final int right_icon = 0x7f09016b;

    public static final int right_side = 0x7f09016c;

    public static final int rlContainer = 0x7f09016d;

    public static final int rootTextView = 0x7f09016e;

    public static final int save_image_matrix = 0x7f09016f;

    public static final int save_non_transition_alpha = 0x7f090170;

    public static final int save_scale_type = 0x7f090171;

    public static final int screen = 0x7f090172;

    public static final int screen_pack = 0x7f090173;

    public static final int scroll = 0x7f090174;

    public static final int scrollIndicatorDown = 0x7f090175;

    public static final int scrollIndicatorUp = 0x7f090176;

    public static final int scrollView = 0x7f090177;

    public static final int scrollable = 0x7f090178;

    public static final int scrollview_container = 0x7f090179;

    public static final int search_badge = 0x7f09017a;

    public static final int search_bar = 0x7f09017b;

    public static final int search_button = 0x7f09017c;

    public static final int search_close_btn = 0x7f09017d;

    public static final int search_edit_frame = 0x7f09017e;

    public static final int search_go_btn = 0x7f09017f;

    public static final int search_mag_icon = 0x7f090180;

    public static final int search_plate = 0x7f090181;

    public static final int search_src_text = 0x7f090182;

    public static final int search_storage_usage_view = 0x7f090183;

    public static final int search_voice_btn = 0x7f090184;

    public static final int second_group = 0x7f090185;

    /**
     * Starts a pair of blank finals. The static block gives this one 0x7f090186 and
     * secret_textview_text 0x7f090187, after second_group at 0x7f090185.
     */
    public static final int secret_textview_emoji;

    public static final int secret_textview_text;

    /**
     * Differs from seekbar only in the case of one letter, yet holds 0x7f090188 against seekbar's
     * 0x7f090189. The capital B sorts first, and mixing the two up still compiles but refers to a
     * different id.
     */
    public static final int seekBar = 0x7f090188;

    public static final int seekbar = 0x7f090189;

    public static final int seekbar_value = 0x7f09018a;

    public static final int select_dialog_listview = 0x7f09018b;

    public static final int sendSuggestions = 0x7f09018c;

    public static final int send_all_files = 0x7f09018d;

    public static final int shareApp = 0x7f09018e;

    public static final int shortcut = 0x7f09018f;

    public static final int showAll = 0x7f090190;

    public static final int showCustom = 0x7f090191;

    public static final int showHome = 0x7f090192;

    public static final int showTitle = 0x7f090193;

    /**
     * Is a blank final set to 0x7f090194 in the static block, between showTitle (0x7f090193) and
     * smallLabel (0x7f090195).
     */
    public static final int simulate_crash;

    public static final int smallLabel = 0x7f090195;

    public static final int snackbar_action = 0x7f090196;

    public static final int snackbar_text = 0x7f090197;

    public static final int snap = 0x7f090198;

    public static final int spacer = 0x7f090199;

    public static final int spinner = 0x7f09019a;

    public static final int split_action_bar = 0x7f09019b;

    public static final int spread = 0x7f09019c;

    public static final int spread_inside = 0x7f09019d;

    public static final int square = 0x7f09019e;

    public static final int src_atop = 0x7f09019f;

    public static final int src_in = 0x7f0901a0;

    public static final int src_over = 0x7f0901a1;

    public static final int standard = 0x7f0901a2;

    public static final int start = 0x7f0901a3;

    public static final int status_bar_latest_event_content = 0x7f0901a4;

    public static final int status_quality = 0x7f0901a5;

    public static final int status_tweaks_icon = 0x7f0901a6;

    public static final int status_v3_tweaks = 0x7f0901a7;

    public static final int status_video_limit = 0x7f0901a8;

    public static final int stickers_view = 0x7f0901a9;

    public static final int storage_usage_view = 0x7f0901aa;

    public static final int subjectLimit = 0x7f0901ab;

    public static final int submenuarrow = 0x7f0901ac;

    public static final int submit_area = 0x7f0901ad;

    /**
     * Is a blank final set to 0x7f0901ae in the static block, so it sits between submit_area
     * (0x7f0901ad) and switchWidget (0x7f0901af).
     */
    public static final int swipeRefreshLayout;

    public static final int switchWidget = 0x7f0901af;

    /**
     * Starts a block of switch_-prefixed ids running from 0x7f0901b0 to
     * switch_voip_audio_video_switch at 0x7f0901cb. Each one is a different number from the *_view
     * field with a similar name: for example, switch_revoke is 0x7f0901c3 while revoke_view is
     * 0x7f090169.
     */
    public static final int switch_change_num = 0x7f0901b0;

    public static final int switch_doc_detection = 0x7f0901b1;

    public static final int switch_downloadable_filters = 0x7f0901b2;

    public static final int switch_emoji_search = 0x7f0901b3;

    public static final int switch_filters_ui = 0x7f0901b4;

    public static final int switch_forwarded_ui = 0x7f0901b5;

    public static final int switch_gdpr = 0x7f0901b6;

    public static final int switch_group_description = 0x7f0901b7;

    public static final int switch_groups_v3 = 0x7f0901b8;

    public static final int switch_internal_player = 0x7f0901b9;

    public static final int switch_internal_player_streaming = 0x7f0901ba;

    public static final int switch_live_location = 0x7f0901bb;

    public static final int switch_mozjpeg = 0x7f0901bc;

    public static final int switch_new_contacts_selector = 0x7f0901bd;

    public static final int switch_new_conv_ui = 0x7f0901be;

    public static final int switch_new_voip_ui = 0x7f0901bf;

    public static final int switch_old_status = 0x7f0901c0;

    public static final int switch_pinned_chats = 0x7f0901c1;

    public static final int switch_rage_shake = 0x7f0901c2;

    public static final int switch_revoke = 0x7f0901c3;

    public static final int switch_search_storage_usage = 0x7f0901c4;

    public static final int switch_stickers = 0x7f0901c5;

    public static final int switch_storage_usage = 0x7f0901c6;

    public static final int switch_text_status = 0x7f0901c7;

    public static final int switch_vcard_indexing = 0x7f0901c8;

    public static final int switch_video_player = 0x7f0901c9;

    public static final int switch_voice_note_lock = 0x7f0901ca;

    public static final int switch_voip_audio_video_switch = 0x7f0901cb;

    public static final int tab = 0x7f0901cc;

    public static final int tabMode = 0x7f0901cd;

    public static final int tab_root_layout = 0x7f0901ce;

    public static final int tabs = 0x7f0901cf;

    public static final int tag_transition_group = 0x7f0901d0;

    public static final int tagbanner = 0x7f0901d1;

    public static final int tenor_gif_provider = 0x7f0901d2;

    public static final int text = 0x7f0901d3;

    public static final int text2 = 0x7f0901d4;

    public static final int textAppName = 0x7f0901d5;

    public static final int textAppVersion = 0x7f0901d6;

    public static final int textGroupFounder = 0x7f0901d7;

    public static final int textGroupFounderNumber = 0x7f0901d8;

    public static final int textInputLayout = 0x7f0901d9;

    /**
     * Is a blank final set to 0x7f0901da in the static block, between textInputLayout (0x7f0901d9)
     * and textNumberOfEmojis (0x7f0901db).
     */
    public static final int textNoCustomizations;

    public static final int textNumberOfEmojis = 0x7f0901db;

    public static final int textNumeroNome = 0x7f0901dc;

    public static final int textPackDescription = 0x7f0901dd;

    public static final int textPackName = 0x7f0901de;

    public static final int textSpacerNoButtons = 0x7f0901df;

    public static final int textSpacerNoTitle = 0x7f0901e0;

    public static final int textView1 = 0x7f0901e1;

    public static final int text_input_password_toggle = 0x7f0901e2;

    public static final int text_status_view = 0x7f0901e3;

    public static final int textinput_counter = 0x7f0901e4;

    public static final int textinput_error = 0x7f0901e5;

    public static final int third_group = 0x7f0901e6;

    public static final int time = 0x7f0901e7;

    public static final int title = 0x7f0901e8;

    public static final int titleDividerNoCustom = 0x7f0901e9;

    public static final int title_template = 0x7f0901ea;

    public static final int toast_icon = 0x7f0901eb;

    public static final int toast_root = 0x7f0901ec;

    public static final int toast_text = 0x7f0901ed;

    public static final int toolbar = 0x7f0901ee;

    /**
     * Is a blank final set to 0x7f0901ef in the static block. toolbar_gif, declared next, is a
     * normal constant at 0x7f0901f0.
     */
    public static final int toolbar_debug;

    public static final int toolbar_gif = 0x7f0901f0;

    /**
     * Is a blank final set to 0x7f0901f1 in the static block, which places it between toolbar_gif
     * (0x7f0901f0) and toolbar_secret (0x7f0901f2).
     */
    public static final int toolbar_new_changelog;

    public static final int toolbar_secret = 0x7f0901f2;

    public static final int toolbar_stealth = 0x7f0901f3;

    public static final int top = 0x7f0901f4;

    public static final int topPanel = 0x7f0901f5;

    public static final int touch_outside = 0x7f0901f6;

    public static final int transition_current_scene = 0x7f0901f7;

    public static final int transition_layout_save = 0x7f0901f8;

    public static final int transition_position = 0x7f0901f9;

    public static final int transition_scene_layoutid_cache = 0x7f0901fa;

    public static final int transition_transform = 0x7f0901fb;

    public static final int tutorial = 0x7f0901fc;

    public static final int tvText = 0x7f0901fd;

    public static final int tvTitle = 0x7f0901fe;

    public static final int uniform = 0x7f0901ff;

    public static final int up = 0x7f090200;

    public static final int updatesTextView = 0x7f090201;

    public static final int useLogo = 0x7f090202;

    public static final int use_fingerprint_in_future_check = 0x7f090203;

    public static final int vcard_indexing_view = 0x7f090204;

    public static final int videoSize = 0x7f090205;

    public static final int videoView = 0x7f090206;

    public static final int video_player_view = 0x7f090207;

    public static final int view = 0x7f090208;

    public static final int view_offset_helper = 0x7f090209;

    public static final int viewpager = 0x7f09020a;

    public static final int visible = 0x7f09020b;

    public static final int voice_note_lock_view = 0x7f09020c;

    public static final int voip_audio_video_switch_view = 0x7f09020d;

    /**
     * Is a different id (0x7f09020e) from wacleaner_layout (0x7f090214). The capital C sorts
     * before the lowercase words that follow wa, so other names fall between the two.
     */
    public static final int waCleaner = 0x7f09020e;

    public static final int waClick2Chat = 0x7f09020f;

    public static final int waExtractStatus = 0x7f090210;

    public static final int waGroupCall = 0x7f090211;

    public static final int waQR = 0x7f090212;

    public static final int wa_chat_list = 0x7f090213;

    public static final int wacleaner_layout = 0x7f090214;

    public static final int warning_backup = 0x7f090215;

    public static final int warning_fake = 0x7f090216;

    public static final int webview = 0x7f090217;

    public static final int wide = 0x7f090218;

    public static final int withText = 0x7f090219;

    public static final int wrap = 0x7f09021a;

    /**
     * Is the highest value in the table. The fields run from 0x7f090000 to 0x7f09021b, and that
     * range holds exactly the 540 fields declared here, one per value once the static block has
     * run.
     */
    public static final int wrap_content = 0x7f09021b;

    static {
      // Runs once, when the JVM initialises ViewIds, which happens before any outside code can
      // read these fields. Java requires each blank final to be assigned exactly once in this
      // block. Leaving one out, or assigning it twice, stops the class from compiling. The 29
      // assignments are listed in the same ascending order as their declarations.
      card_alerter = 0x7f090044;
      card_changeloglib = 0x7f090046;
      card_colorpreferences = 0x7f090047;
      card_glide = 0x7f090048;
      card_libsu = 0x7f09004a;
      card_libsuperuser = 0x7f09004b;
      card_material_dialogs = 0x7f09004c;
      card_okhttp3 = 0x7f09004d;
      card_photoview = 0x7f09004e;
      card_qrgen = 0x7f09004f;
      card_toasty = 0x7f090050;
      card_xposed = 0x7f090051;
      check_show_ads = 0x7f09005a;
      extract_wa_key = 0x7f0900a7;
      fcd_button = 0x7f0900a8;
      fix_nougat_xposed = 0x7f0900b2;
      floating_download_button = 0x7f0900b6;
      new_changelog_coordinator = 0x7f090130;
      no_btn_id = 0x7f090135;
      ok_btn_id = 0x7f09013b;
      pack_list = 0x7f09013f;
      remove_wa_lang_setting = 0x7f090163;
      secret_textview_emoji = 0x7f090186;
      secret_textview_text = 0x7f090187;
      simulate_crash = 0x7f090194;
      swipeRefreshLayout = 0x7f0901ae;
      textNoCustomizations = 0x7f0901da;
      toolbar_debug = 0x7f0901ef;
      // Is the last blank final the block sets. After this line every field in ViewIds has its
      // value and cannot change again.
      toolbar_new_changelog = 0x7f0901f1;
    }
  }
}
