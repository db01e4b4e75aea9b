/*
 * Keeps fixed int IDs for string resources as public static final fields of the nested StringIds
 * class, so code can name an ID instead of repeating its number. The fields are listed in name
 * order, uppercase first, and their values rise strictly along that order, so no two share a
 * value. Every field except app_name is a compile-time constant that javac copies into each class
 * reading it, so a changed value only reaches those classes after they are recompiled.
 */
package com.lorrenia.starmaker.player;

/**
 * This class holds the resource IDs of this library.
 */
@SuppressWarnings("unused")
public final class ResourceIds {

  /**
   * Nested static so its fields are reached as ResourceIds.StringIds.name with no outer instance;
   * the outer class has no members of its own.
   */
  public static final class StringIds {

    /**
     * The lowest value in the table; it leads the list because uppercase letters sort before
     * lowercase ones.
     */
    public static final int ACCOUNT_KIT_CLIENT_TOKEN = 2131820544;
    /**
     * The abc_ names take one unbroken run of 39 values, 2131820583 to 2131820621, each one above
     * the field before it.
     */
    public static final int abc_action_bar_home_description = 2131820583;
    public static final int abc_action_bar_up_description = 2131820584;
    public static final int abc_action_menu_overflow_description = 2131820585;
    public static final int abc_action_mode_done = 2131820586;
    public static final int abc_activity_chooser_view_see_all = 2131820587;
    public static final int abc_activitychooserview_choose_application = 2131820588;
    public static final int abc_capital_off = 2131820589;
    public static final int abc_capital_on = 2131820590;
    public static final int abc_font_family_body_1_material = 2131820591;
    public static final int abc_font_family_body_2_material = 2131820592;
    public static final int abc_font_family_button_material = 2131820593;
    public static final int abc_font_family_caption_material = 2131820594;
    public static final int abc_font_family_display_1_material = 2131820595;
    public static final int abc_font_family_display_2_material = 2131820596;
    public static final int abc_font_family_display_3_material = 2131820597;
    public static final int abc_font_family_display_4_material = 2131820598;
    public static final int abc_font_family_headline_material = 2131820599;
    public static final int abc_font_family_menu_material = 2131820600;
    public static final int abc_font_family_subhead_material = 2131820601;
    public static final int abc_font_family_title_material = 2131820602;
    public static final int abc_menu_alt_shortcut_label = 2131820603;
    public static final int abc_menu_ctrl_shortcut_label = 2131820604;
    public static final int abc_menu_delete_shortcut_label = 2131820605;
    public static final int abc_menu_enter_shortcut_label = 2131820606;
    public static final int abc_menu_function_shortcut_label = 2131820607;
    public static final int abc_menu_meta_shortcut_label = 2131820608;
    public static final int abc_menu_shift_shortcut_label = 2131820609;
    public static final int abc_menu_space_shortcut_label = 2131820610;
    public static final int abc_menu_sym_shortcut_label = 2131820611;
    public static final int abc_prepend_shortcut_label = 2131820612;
    public static final int abc_search_hint = 2131820613;
    public static final int abc_searchview_description_clear = 2131820614;
    public static final int abc_searchview_description_query = 2131820615;
    public static final int abc_searchview_description_search = 2131820616;
    public static final int abc_searchview_description_submit = 2131820617;
    public static final int abc_searchview_description_voice = 2131820618;
    public static final int abc_shareactionprovider_share_with = 2131820619;
    public static final int abc_shareactionprovider_share_with_application = 2131820620;
    public static final int abc_toolbar_collapse_description = 2131820621;
    /**
     * Four values are skipped between the abc_ run and this field, and app_name below takes the
     * next value, 2131820627.
     */
    public static final int ak_login_protocol_scheme = 2131820626;
    /**
     * Declared without an initializer, so this blank final must be assigned exactly once, in the
     * static block below; a second assignment or none at all fails to compile.
     */
    public static final int app_name;
    public static final int appbar_scrolling_view_behavior = 2131820629;
    /**
     * This pair holds consecutive values, as do the two character_counter_ names after it.
     */
    public static final int blank_of_ar = 2131820634;
    public static final int bottom_sheet_behavior = 2131820635;
    public static final int character_counter_content_description = 2131820641;
    public static final int character_counter_pattern = 2131820642;
    /**
     * The common_google_play_services_ names hold an unbroken run of 15 values, 2131820692 to
     * 2131820706.
     */
    public static final int common_google_play_services_enable_button = 2131820692;
    public static final int common_google_play_services_enable_text = 2131820693;
    public static final int common_google_play_services_enable_title = 2131820694;
    public static final int common_google_play_services_install_button = 2131820695;
    public static final int common_google_play_services_install_text = 2131820696;
    public static final int common_google_play_services_install_title = 2131820697;
    public static final int common_google_play_services_notification_channel_name = 2131820698;
    public static final int common_google_play_services_notification_ticker = 2131820699;
    public static final int common_google_play_services_unknown_issue = 2131820700;
    public static final int common_google_play_services_unsupported_text = 2131820701;
    public static final int common_google_play_services_update_button = 2131820702;
    public static final int common_google_play_services_update_text = 2131820703;
    public static final int common_google_play_services_update_title = 2131820704;
    public static final int common_google_play_services_updating_text = 2131820705;
    public static final int common_google_play_services_wear_update_text = 2131820706;
    public static final int common_open_on_phone = 2131820713;
    public static final int common_signin_button_text = 2131820726;
    public static final int common_signin_button_text_long = 2131820727;
    public static final int default_filedownloader_notification_content = 2131820748;
    public static final int default_filedownloader_notification_title = 2131820749;
    /**
     * The exo_ names hold an unbroken run of 32 values, 2131820783 to 2131820814, with the
     * controls, download and track names following each other.
     */
    public static final int exo_controls_fastforward_description = 2131820783;
    public static final int exo_controls_fullscreen_description = 2131820784;
    public static final int exo_controls_next_description = 2131820785;
    public static final int exo_controls_pause_description = 2131820786;
    public static final int exo_controls_play_description = 2131820787;
    public static final int exo_controls_previous_description = 2131820788;
    public static final int exo_controls_repeat_all_description = 2131820789;
    public static final int exo_controls_repeat_off_description = 2131820790;
    public static final int exo_controls_repeat_one_description = 2131820791;
    public static final int exo_controls_rewind_description = 2131820792;
    public static final int exo_controls_shuffle_description = 2131820793;
    public static final int exo_controls_stop_description = 2131820794;
    public static final int exo_download_completed = 2131820795;
    public static final int exo_download_description = 2131820796;
    public static final int exo_download_downloading = 2131820797;
    public static final int exo_download_failed = 2131820798;
    public static final int exo_download_notification_channel_name = 2131820799;
    public static final int exo_download_removing = 2131820800;
    public static final int exo_item_list = 2131820801;
    public static final int exo_track_bitrate = 2131820802;
    public static final int exo_track_mono = 2131820803;
    public static final int exo_track_resolution = 2131820804;
    public static final int exo_track_selection_auto = 2131820805;
    public static final int exo_track_selection_none = 2131820806;
    public static final int exo_track_selection_title_audio = 2131820807;
    public static final int exo_track_selection_title_text = 2131820808;
    public static final int exo_track_selection_title_video = 2131820809;
    public static final int exo_track_stereo = 2131820810;
    public static final int exo_track_surround = 2131820811;
    public static final int exo_track_surround_5_point_1 = 2131820812;
    public static final int exo_track_surround_7_point_1 = 2131820813;
    public static final int exo_track_unknown = 2131820814;
    public static final int fab_transformation_scrim_behavior = 2131820816;
    public static final int fab_transformation_sheet_behavior = 2131820817;
    public static final int facebook_app_id = 2131820819;
    public static final int fb_login_protocol_scheme = 2131820824;
    public static final int googlepay_license_key = 2131820852;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820856;
    public static final int mtrl_chip_close_icon_content_description = 2131820912;
    /**
     * password_toggle_content_description and the four path_password_ names take the consecutive
     * values 2131820931 to 2131820935.
     */
    public static final int password_toggle_content_description = 2131820931;
    public static final int path_password_eye = 2131820932;
    public static final int path_password_eye_mask_strike_through = 2131820933;
    public static final int path_password_eye_mask_visible = 2131820934;
    public static final int path_password_strike_through = 2131820935;
    public static final int safety_google = 2131820977;
    public static final int safety_tencent_id = 2131820978;
    public static final int search_menu_title = 2131820982;
    /**
     * several_day_ago, several_hour_ago and several_minute_ago hold the consecutive values
     * 2131820995 to 2131820997 in that name order.
     */
    public static final int several_day_ago = 2131820995;
    public static final int several_hour_ago = 2131820996;
    public static final int several_minute_ago = 2131820997;
    public static final int status_bar_notification_info_overflow = 2131821035;
    /**
     * The time_format_ names run from 2131821043 to 2131821047, and time_yesterday then skips one
     * value to 2131821049.
     */
    public static final int time_format_minutes = 2131821043;
    public static final int time_format_multi_minutes_multi_seconds = 2131821044;
    public static final int time_format_one_minute = 2131821045;
    public static final int time_format_one_minute_multi_seconds = 2131821046;
    public static final int time_format_seconds = 2131821047;
    public static final int time_yesterday = 2131821049;

    static {
      // Assigning app_name here instead of in its declaration keeps it out of constant inlining:
      // readers load it at run time, it cannot serve as a switch case label, and reading it
      // initializes StringIds, which reading the other fields does not.
      app_name = 2131820627;
    }
  }
}
