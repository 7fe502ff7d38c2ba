/*
 * Holds the integer IDs that the Android resource compiler assigns to each mipmap image entry, so
 * Java code can pass a name such as ic_launcher to resource APIs instead of a raw number. Every
 * value shares the high bytes 0x7F0E: package 0x7F and type 0x0E. The low 16 bits are an entry
 * index that starts at zero and rises by one per constant, in ascending name order. Nothing here
 * holds state or runs code; the class is only a namespace of compile-time constants.
 */
package com.mirizo.downloader;

/**
 * Every field is a static final int with a constant initializer, so javac copies each number into
 * every class that reads it instead of loading this class at run time. A changed value reaches
 * callers only when they are recompiled too.
 */
public final class R$mipmap {
  /**
   * Lowest entry of the type, index 0. Worked out: 2131623936 minus 0x7F000000 (2130706432) leaves
   * 917504, which is 0x000E0000, giving type 0x0E and entry 0x0000.
   */
  public static final int abc = 2131623936;

  /**
   * Each later constant is the previous one plus one: ard is 2131623937 and arte is 2131623938.
   * They are neighbours only because of sort order. Adding or removing a mipmap whose name sorts
   * earlier shifts every value after it, so code must refer to these names and never store,
   * persist or compute the raw numbers across builds.
   */
  public static final int ard = 2131623937;

  public static final int arte = 2131623938;

  /**
   * The ayp_mv_player_ entries share their suffixes with the icon_mv_player_ entries further down,
   * but they are separate resources with separate IDs. For example, ayp_mv_player_lock_screen is
   * 2131623942 while icon_mv_player_lock_screen is 2131624123, so swapping one name for the other
   * changes which image loads.
   */
  public static final int ayp_mv_player_back_to_the_vertical_screen = 2131623939;

  public static final int ayp_mv_player_bright_adjustment = 2131623940;

  public static final int ayp_mv_player_enter_horizontal_screen = 2131623941;

  public static final int ayp_mv_player_lock_screen = 2131623942;

  public static final int ayp_mv_player_normal = 2131623943;

  public static final int ayp_mv_player_pressed = 2131623944;

  public static final int ayp_mv_player_stop_normal = 2131623945;

  public static final int ayp_mv_player_stop_pressed = 2131623946;

  public static final int ayp_mv_player_unlock_screen = 2131623947;

  public static final int ayp_mv_player_volume_adjustment = 2131623948;

  public static final int ayp_player_seek = 2131623949;

  /**
   * The bg_ run spans 21 consecutive entries, from 2131623950 to 2131623970, because the shared
   * prefix sorts them together.
   */
  public static final int bg_auto_update_saved_playlists = 2131623950;

  public static final int bg_background_download = 2131623951;

  public static final int bg_background_play_back = 2131623952;

  public static final int bg_cloud_sunc_data = 2131623953;

  public static final int bg_download_play_list = 2131623954;

  public static final int bg_download_single_videos = 2131623955;

  public static final int bg_go_premium = 2131623956;

  public static final int bg_high_quality_content = 2131623957;

  public static final int bg_high_speed_download = 2131623958;

  /**
   * An ID must match an entry in the app's compiled resource table. Resources lookups throw
   * Resources.NotFoundException for an ID that has no entry, so hand-editing a number here breaks
   * image loading at run time, not at compile time.
   */
  public static final int bg_home_search = 2131623959;

  public static final int bg_install_now = 2131623960;

  public static final int bg_multiple_tasks_download = 2131623961;

  public static final int bg_online_playback = 2131623962;

  public static final int bg_package_select = 2131623963;

  public static final int bg_player = 2131623964;

  public static final int bg_playlist = 2131623965;

  public static final int bg_playlist_default = 2131623966;

  public static final int bg_playlist_shadow = 2131623967;

  public static final int bg_premium_login = 2131623968;

  public static final int bg_premium_no_login = 2131623969;

  public static final int bg_video_default = 2131623970;

  public static final int bilibili = 2131623971;

  /**
   * Suffixes such as _normal, _pressed and _disabled name separate entries, one image per visual
   * state, each with its own ID. Anything that shows a state must reference each variant by its
   * own constant.
   */
  public static final int browser_icon_delete_normal = 2131623972;

  public static final int browser_icon_delete_pressed = 2131623973;

  public static final int browser_icon_download_disabled = 2131623974;

  public static final int browser_icon_download_normal = 2131623975;

  public static final int browser_icon_download_pressed = 2131623976;

  public static final int browser_icon_go_normal = 2131623977;

  public static final int browser_icon_go_pressed = 2131623978;

  public static final int browser_icon_refresh = 2131623979;

  public static final int dailymotion = 2131623980;

  public static final int dialog_close_normal = 2131623981;

  public static final int dialog_close_pressed = 2131623982;

  public static final int downlad_playlist_normal = 2131623983;

  public static final int downlad_playlist_selected = 2131623984;

  public static final int downlad_single_normal = 2131623985;

  public static final int downlad_single_selected = 2131623986;

  public static final int download_edit_icon_add_disabled = 2131623987;

  public static final int download_edit_icon_add_normal = 2131623988;

  public static final int download_edit_icon_add_pressed = 2131623989;

  public static final int download_edit_icon_checked = 2131623990;

  public static final int download_edit_icon_delete_disabled = 2131623991;

  public static final int download_edit_icon_delete_normal = 2131623992;

  public static final int download_edit_icon_delete_pressed = 2131623993;

  public static final int download_edit_icon_down_disabled = 2131623994;

  public static final int download_edit_icon_down_normal = 2131623995;

  public static final int download_edit_icon_down_pressed = 2131623996;

  public static final int download_edit_icon_normal = 2131623997;

  public static final int download_edit_icon_pause_disabled = 2131623998;

  public static final int download_edit_icon_pause_normal = 2131623999;

  public static final int download_edit_icon_pause_pressed = 2131624000;

  public static final int download_edit_icon_play_disabled = 2131624001;

  public static final int download_edit_icon_play_normal = 2131624002;

  public static final int download_edit_icon_play_pressed = 2131624003;

  public static final int download_edit_icon_remove_disabled = 2131624004;

  public static final int download_edit_icon_remove_normal = 2131624005;

  public static final int download_edit_icon_remove_pressed = 2131624006;

  public static final int download_icon_close_normal = 2131624007;

  public static final int download_icon_close_pressed = 2131624008;

  public static final int download_icon_mp3_normal = 2131624009;

  public static final int download_icon_mp3_selected = 2131624010;

  public static final int download_icon_note_normal = 2131624011;

  public static final int download_icon_video_normal = 2131624012;

  public static final int download_icon_video_selected = 2131624013;

  /**
   * Twelve numbered frames with IDs 2131624014 through 2131624025. The zero padding keeps name
   * order equal to numeric order: download_refresh_09 sorts before download_refresh_10. Without
   * padding, a name ending in 10 would sort between 1 and 2 and take a lower ID than frame 2.
   */
  public static final int download_refresh_01 = 2131624014;

  public static final int download_refresh_02 = 2131624015;

  public static final int download_refresh_03 = 2131624016;

  public static final int download_refresh_04 = 2131624017;

  public static final int download_refresh_05 = 2131624018;

  public static final int download_refresh_06 = 2131624019;

  public static final int download_refresh_07 = 2131624020;

  public static final int download_refresh_08 = 2131624021;

  public static final int download_refresh_09 = 2131624022;

  public static final int download_refresh_10 = 2131624023;

  public static final int download_refresh_11 = 2131624024;

  public static final int download_refresh_12 = 2131624025;

  /**
   * Five state images whose IDs run from 2131624026 to 2131624030, in the alphabetical order of
   * their final word rather than in any order of states.
   */
  public static final int download_state_icon_down = 2131624026;

  public static final int download_state_icon_pause = 2131624027;

  public static final int download_state_icon_play = 2131624028;

  public static final int download_state_icon_retry = 2131624029;

  public static final int download_state_icon_wait = 2131624030;

  public static final int downloading_banner = 2131624031;

  public static final int fab_login_password_invisiable = 2131624032;

  public static final int fab_login_password_visiable = 2131624033;

  public static final int facebook = 2131624034;

  public static final int folder_icon = 2131624035;

  public static final int folder_icon_arrow = 2131624036;

  public static final int folder_icon_back = 2131624037;

  public static final int france_tv = 2131624038;

  public static final int home_broswer_icon_explore = 2131624039;

  public static final int home_browser_icon_amazon = 2131624040;

  public static final int home_browser_icon_netflix = 2131624041;

  public static final int home_browser_icon_unext = 2131624042;

  public static final int home_browser_icon_yt_music = 2131624043;

  public static final int home_gesture_diagram = 2131624044;

  public static final int home_icon_download = 2131624045;

  public static final int home_icon_play = 2131624046;

  public static final int home_loading = 2131624047;

  public static final int home_search_icon_go_normal = 2131624048;

  public static final int home_search_icon_go_pressed = 2131624049;

  /**
   * The launcher entry is 2131624050, which is base 2131623936 plus 114, or 0x7F0E0072. Its round
   * variant directly follows at 0x7F0E0073, because the longer name sorts after its own prefix.
   */
  public static final int ic_launcher = 2131624050;

  public static final int ic_launcher_round = 2131624051;

  /**
   * A bare name sorts before every longer name that starts with it, so icon takes entry 116 just
   * ahead of the icon_ entries.
   */
  public static final int icon = 2131624052;

  public static final int icon_back_white_normal = 2131624053;

  public static final int icon_back_white_pressed = 2131624054;

  public static final int icon_bottom_bar_play = 2131624055;

  public static final int icon_browser_add_to_library_normal = 2131624056;

  public static final int icon_browser_add_to_library_pressed = 2131624057;

  public static final int icon_browser_add_to_playlist_normal = 2131624058;

  public static final int icon_browser_add_to_playlist_pressed = 2131624059;

  /**
   * The _unable suffix sorts after _normal, so the two states of each browser back or next image
   * occupy adjacent IDs.
   */
  public static final int icon_browser_back_normal = 2131624060;

  public static final int icon_browser_back_unable = 2131624061;

  public static final int icon_browser_close_normal = 2131624062;

  public static final int icon_browser_close_pressed = 2131624063;

  public static final int icon_browser_download_normal = 2131624064;

  public static final int icon_browser_download_pressed = 2131624065;

  public static final int icon_browser_like_normal = 2131624066;

  public static final int icon_browser_like_pressed = 2131624067;

  public static final int icon_browser_liked_normal = 2131624068;

  public static final int icon_browser_liked_pressed = 2131624069;

  public static final int icon_browser_menu_normal = 2131624070;

  public static final int icon_browser_menu_pressed = 2131624071;

  public static final int icon_browser_next_normal = 2131624072;

  public static final int icon_browser_next_unable = 2131624073;

  public static final int icon_browser_play_music_normal = 2131624074;

  public static final int icon_browser_play_music_pressed = 2131624075;

  public static final int icon_browser_play_next_normal = 2131624076;

  public static final int icon_browser_play_next_pressed = 2131624077;

  public static final int icon_browser_watch_video_normal = 2131624078;

  public static final int icon_browser_watch_video_pressed = 2131624079;

  public static final int icon_close = 2131624080;

  public static final int icon_download_now_enable = 2131624081;

  public static final int icon_download_now_has_enable = 2131624082;

  public static final int icon_download_paly_now_enable = 2131624083;

  /**
   * These fields are compile-time constants, so they are legal as case labels in a switch on a
   * resource ID. Each label holds the number as of the build that compiled it.
   */
  public static final int icon_download_play_now_has_enable = 2131624084;

  public static final int icon_downloading_list_download = 2131624085;

  public static final int icon_downloading_list_turbo_mode = 2131624086;

  public static final int icon_email_is_ok = 2131624087;

  public static final int icon_failed_payment = 2131624088;

  public static final int icon_file_management_delete_all_normal = 2131624089;

  public static final int icon_file_management_delete_all_preesed = 2131624090;

  public static final int icon_file_management_pause_all_normal = 2131624091;

  public static final int icon_file_management_pause_all_preesed = 2131624092;

  public static final int icon_file_management_start_all_normal = 2131624093;

  public static final int icon_file_management_start_all_preesed = 2131624094;

  public static final int icon_footer_pause = 2131624095;

  public static final int icon_footer_play_list = 2131624096;

  public static final int icon_footer_start = 2131624097;

  public static final int icon_history_search = 2131624098;

  public static final int icon_home_logo = 2131624099;

  public static final int icon_home_search = 2131624100;

  public static final int icon_list_no_data = 2131624101;

  public static final int icon_more = 2131624102;

  /**
   * The double underscore puts this entry, 2131624103, ahead of icon_more_options_add_to_library,
   * 2131624104, because the underscore character 0x5F sorts below the letter o, 0x6F.
   */
  public static final int icon_more__options_dislike = 2131624103;

  public static final int icon_more_options_add_to_library = 2131624104;

  public static final int icon_more_options_add_to_playlist = 2131624105;

  public static final int icon_more_options_add_to_queue = 2131624106;

  public static final int icon_more_options_delete = 2131624107;

  public static final int icon_more_options_download = 2131624108;

  public static final int icon_more_options_edit_list_info = 2131624109;

  public static final int icon_more_options_liked = 2131624110;

  public static final int icon_more_options_play_next = 2131624111;

  public static final int icon_more_options_random_play = 2131624112;

  public static final int icon_more_options_remove = 2131624113;

  public static final int icon_more_options_sleep_mode = 2131624114;

  public static final int icon_more_options_sleep_mode_settings = 2131624115;

  public static final int icon_multiple_selection_normal = 2131624116;

  public static final int icon_multiple_selection_pressed = 2131624117;

  /**
   * Eighteen mv_player images, from 2131624118 to 2131624135. Besides _normal and _pressed, some
   * carry an _enabled variant that is a separate entry.
   */
  public static final int icon_mv_player_back_to_the_vertical_screen = 2131624118;

  public static final int icon_mv_player_bright_adjustment = 2131624119;

  public static final int icon_mv_player_download_normal = 2131624120;

  public static final int icon_mv_player_download_pressed = 2131624121;

  public static final int icon_mv_player_enter_horizontal_screen = 2131624122;

  public static final int icon_mv_player_lock_screen = 2131624123;

  public static final int icon_mv_player_next_track_enabled = 2131624124;

  public static final int icon_mv_player_next_track_normal = 2131624125;

  public static final int icon_mv_player_next_track_pressed = 2131624126;

  public static final int icon_mv_player_normal = 2131624127;

  public static final int icon_mv_player_pressed = 2131624128;

  public static final int icon_mv_player_previous_enabled = 2131624129;

  public static final int icon_mv_player_previous_normal = 2131624130;

  public static final int icon_mv_player_previous_pressed = 2131624131;

  public static final int icon_mv_player_stop_normal = 2131624132;

  public static final int icon_mv_player_stop_pressed = 2131624133;

  public static final int icon_mv_player_unlock_screen = 2131624134;

  public static final int icon_mv_player_volume_adjustment = 2131624135;

  public static final int icon_no_purchase = 2131624136;

  /**
   * Notification control images come in _normal and _pressed pairs with consecutive IDs, from
   * 2131624137 to 2131624146.
   */
  public static final int icon_notification_last_song_normal = 2131624137;

  public static final int icon_notification_last_song_pressed = 2131624138;

  public static final int icon_notification_next_song_normal = 2131624139;

  public static final int icon_notification_next_song_pressed = 2131624140;

  public static final int icon_notification_player_pause_normal = 2131624141;

  public static final int icon_notification_player_pause_pressed = 2131624142;

  public static final int icon_notification_player_play_normal = 2131624143;

  public static final int icon_notification_player_play_pressed = 2131624144;

  public static final int icon_notification_small_close_normal = 2131624145;

  public static final int icon_notification_small_close_pressed = 2131624146;

  public static final int icon_notify = 2131624147;

  /**
   * Checked and normal variants for each sort order sit side by side, 2131624148 to 2131624151.
   */
  public static final int icon_order_by_download_time_checked = 2131624148;

  public static final int icon_order_by_download_time_normal = 2131624149;

  public static final int icon_order_by_name_checked = 2131624150;

  public static final int icon_order_by_name_normal = 2131624151;

  public static final int icon_order_normal = 2131624152;

  public static final int icon_order_pressed = 2131624153;

  public static final int icon_play_list_add_song = 2131624154;

  public static final int icon_play_list_play_normal = 2131624155;

  public static final int icon_play_list_play_pressed = 2131624156;

  public static final int icon_play_list_show_normal = 2131624157;

  public static final int icon_play_list_show_pressed = 2131624158;

  /**
   * icon_play_loading sorts, and is numbered, one below icon_play_loading_src.
   */
  public static final int icon_play_loading = 2131624159;

  public static final int icon_play_loading_src = 2131624160;

  public static final int icon_player_list_delete = 2131624161;

  public static final int icon_player_list_normal = 2131624162;

  public static final int icon_player_list_pressed = 2131624163;

  public static final int icon_player_play_normal = 2131624164;

  public static final int icon_player_play_pressed = 2131624165;

  public static final int icon_player_random_play_normal = 2131624166;

  public static final int icon_player_random_play_pressed = 2131624167;

  public static final int icon_player_refresh = 2131624168;

  public static final int icon_player_retract_normal = 2131624169;

  public static final int icon_player_retract_pressed = 2131624170;

  public static final int icon_player_seek = 2131624171;

  public static final int icon_player_sequential_play_normal = 2131624172;

  public static final int icon_player_sequential_play_pressed = 2131624173;

  public static final int icon_player_single_tune_circulation_normal = 2131624174;

  public static final int icon_player_single_tune_circulation_pressed = 2131624175;

  public static final int icon_player_stop_normal = 2131624176;

  public static final int icon_player_stop_pressed = 2131624177;

  public static final int icon_playlist_cancel_download = 2131624178;

  public static final int icon_playlist_create_normal = 2131624179;

  public static final int icon_playlist_create_pressed = 2131624180;

  public static final int icon_playlist_download_normal = 2131624181;

  public static final int icon_playlist_download_pressed = 2131624182;

  public static final int icon_playlist_downloaded = 2131624183;

  public static final int icon_playlist_liked_songs = 2131624184;

  public static final int icon_playlist_new_playlist = 2131624185;

  public static final int icon_playlist_sync = 2131624186;

  /**
   * icon_premium_200 takes 2131624188, ahead of icon_premium_background_download, because the
   * digit 2 sorts below the letter b.
   */
  public static final int icon_premium = 2131624187;

  public static final int icon_premium_200 = 2131624188;

  public static final int icon_premium_background_download = 2131624189;

  public static final int icon_premium_background_playback = 2131624190;

  public static final int icon_premium_data_sync = 2131624191;

  public static final int icon_premium_download_playlist = 2131624192;

  public static final int icon_premium_hd = 2131624193;

  public static final int icon_premium_multi_task_download = 2131624194;

  public static final int icon_premium_no_login = 2131624195;

  public static final int icon_premium_playlist_auto_update = 2131624196;

  public static final int icon_premium_turbo_speed_download = 2131624197;

  public static final int icon_prime = 2131624198;

  public static final int icon_purchase_has = 2131624199;

  public static final int icon_settings_normal = 2131624200;

  public static final int icon_settings_pressed = 2131624201;

  public static final int icon_share = 2131624202;

  public static final int icon_share_list = 2131624203;

  public static final int icon_sign_up_success = 2131624204;

  public static final int icon_splash_logo = 2131624205;

  public static final int icon_successful_payment = 2131624206;

  public static final int icon_toast = 2131624207;

  public static final int icon_user_default = 2131624208;

  public static final int icon_user_default_login = 2131624209;

  public static final int instagram = 2131624210;

  public static final int item_icon_delete_normal = 2131624211;

  /**
   * The checked and normal list icons are adjacent entries, 2131624212 and 2131624213.
   */
  public static final int list_icon_checked = 2131624212;

  public static final int list_icon_normal = 2131624213;

  public static final int m6 = 2131624214;

  public static final int main_bottom_thumbnail = 2131624215;

  public static final int main_icon_play = 2131624216;

  public static final int more_normal = 2131624217;

  public static final int more_pressed = 2131624218;

  public static final int multiple_window_icon_add_normal = 2131624219;

  public static final int multiple_window_icon_add_pressed = 2131624220;

  public static final int multiple_window_icon_history_normal = 2131624221;

  public static final int multiple_window_icon_history_pressed = 2131624222;

  /**
   * Fifteen numbered frames with IDs 2131624223 through 2131624237. Zero padding keeps frame order
   * and ID order the same.
   */
  public static final int music_play_01 = 2131624223;

  public static final int music_play_02 = 2131624224;

  public static final int music_play_03 = 2131624225;

  public static final int music_play_04 = 2131624226;

  public static final int music_play_05 = 2131624227;

  public static final int music_play_06 = 2131624228;

  public static final int music_play_07 = 2131624229;

  public static final int music_play_08 = 2131624230;

  public static final int music_play_09 = 2131624231;

  public static final int music_play_10 = 2131624232;

  public static final int music_play_11 = 2131624233;

  public static final int music_play_12 = 2131624234;

  public static final int music_play_13 = 2131624235;

  public static final int music_play_14 = 2131624236;

  public static final int music_play_15 = 2131624237;

  public static final int music_play_dis_like_normal = 2131624238;

  public static final int music_play_dis_like_pressed = 2131624239;

  public static final int music_play_download_normal = 2131624240;

  public static final int music_play_download_pressed = 2131624241;

  public static final int music_play_downloader_normal = 2131624242;

  public static final int music_play_downloader_pressed = 2131624243;

  public static final int music_play_liked_normal = 2131624244;

  public static final int music_play_liked_pressed = 2131624245;

  public static final int music_play_more_normal = 2131624246;

  public static final int music_play_more_pressed = 2131624247;

  public static final int music_play_mv_normal = 2131624248;

  public static final int music_play_mv_pressed = 2131624249;

  public static final int navigation_icon_back_normal = 2131624250;

  public static final int navigation_icon_back_pressed = 2131624251;

  public static final int navigation_icon_newdir_normal = 2131624252;

  public static final int navigation_icon_newdir_pressed = 2131624253;

  public static final int nbc = 2131624254;

  public static final int niconico = 2131624255;

  public static final int oops_bg = 2131624256;

  public static final int playlist_arrow = 2131624257;

  public static final int playlist_bg = 2131624258;

  public static final int playlist_count_icon = 2131624259;

  public static final int pornhub = 2131624260;

  public static final int premium_download_down = 2131624261;

  public static final int premium_download_hd_content = 2131624262;

  public static final int premium_download_music = 2131624263;

  public static final int premium_download_other_web = 2131624264;

  public static final int premium_download_playlist = 2131624265;

  public static final int premium_free_premium = 2131624266;

  public static final int premium_line_1 = 2131624267;

  public static final int premium_line_2 = 2131624268;

  public static final int reelshort = 2131624269;

  public static final int seting_icon_arrow = 2131624270;

  public static final int star_normal = 2131624271;

  public static final int star_selected = 2131624272;

  /**
   * Fifty-three numbered frames, 2131624273 through 2131624325. As long as none are inserted,
   * frame n has ID 2131624273 plus n minus 1, so n equal to 53 gives 2131624325.
   */
  public static final int sync_data_01 = 2131624273;

  public static final int sync_data_02 = 2131624274;

  public static final int sync_data_03 = 2131624275;

  public static final int sync_data_04 = 2131624276;

  public static final int sync_data_05 = 2131624277;

  public static final int sync_data_06 = 2131624278;

  public static final int sync_data_07 = 2131624279;

  public static final int sync_data_08 = 2131624280;

  public static final int sync_data_09 = 2131624281;

  public static final int sync_data_10 = 2131624282;

  public static final int sync_data_11 = 2131624283;

  public static final int sync_data_12 = 2131624284;

  public static final int sync_data_13 = 2131624285;

  public static final int sync_data_14 = 2131624286;

  public static final int sync_data_15 = 2131624287;

  public static final int sync_data_16 = 2131624288;

  public static final int sync_data_17 = 2131624289;

  public static final int sync_data_18 = 2131624290;

  public static final int sync_data_19 = 2131624291;

  public static final int sync_data_20 = 2131624292;

  public static final int sync_data_21 = 2131624293;

  public static final int sync_data_22 = 2131624294;

  public static final int sync_data_23 = 2131624295;

  public static final int sync_data_24 = 2131624296;

  public static final int sync_data_25 = 2131624297;

  public static final int sync_data_26 = 2131624298;

  public static final int sync_data_27 = 2131624299;

  public static final int sync_data_28 = 2131624300;

  public static final int sync_data_29 = 2131624301;

  public static final int sync_data_30 = 2131624302;

  public static final int sync_data_31 = 2131624303;

  public static final int sync_data_32 = 2131624304;

  public static final int sync_data_33 = 2131624305;

  public static final int sync_data_34 = 2131624306;

  public static final int sync_data_35 = 2131624307;

  public static final int sync_data_36 = 2131624308;

  public static final int sync_data_37 = 2131624309;

  public static final int sync_data_38 = 2131624310;

  public static final int sync_data_39 = 2131624311;

  public static final int sync_data_40 = 2131624312;

  public static final int sync_data_41 = 2131624313;

  public static final int sync_data_42 = 2131624314;

  public static final int sync_data_43 = 2131624315;

  public static final int sync_data_44 = 2131624316;

  public static final int sync_data_45 = 2131624317;

  public static final int sync_data_46 = 2131624318;

  public static final int sync_data_47 = 2131624319;

  public static final int sync_data_48 = 2131624320;

  public static final int sync_data_49 = 2131624321;

  public static final int sync_data_50 = 2131624322;

  public static final int sync_data_51 = 2131624323;

  public static final int sync_data_52 = 2131624324;

  public static final int sync_data_53 = 2131624325;

  /**
   * Four tab images, each with two states, 2131624326 to 2131624333. The second state is named
   * _pressed for some tabs and _selected for others, so each must be looked up by its exact name.
   */
  public static final int tab_icon_downloadmanager_normal = 2131624326;

  public static final int tab_icon_downloadmanager_pressed = 2131624327;

  public static final int tab_icon_home_normal = 2131624328;

  public static final int tab_icon_home_selected = 2131624329;

  public static final int tab_icon_premium_normal = 2131624330;

  public static final int tab_icon_premium_pressed = 2131624331;

  public static final int tab_icon_window_normal = 2131624332;

  public static final int tab_icon_window_selected = 2131624333;

  public static final int tubi = 2131624334;

  public static final int tver = 2131624335;

  public static final int vimeo = 2131624336;

  public static final int web_icon_focus = 2131624337;

  public static final int x = 2131624338;

  public static final int youtube = 2131624339;

  /**
   * Highest entry of the type. 2131624340 is 0x7F0E0194, entry 404, so the mipmap type holds 405
   * entries, indexed 0 to 404 with no gaps.
   */
  public static final int zdf = 2131624340;

  /**
   * Private and empty, so no code outside can create an instance. There are no instance fields, so
   * one would carry nothing anyway.
   */
  private R$mipmap() {}
}
