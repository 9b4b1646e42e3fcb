/*
 * Declares the fixed set of event names that the statistics code records. UaTracker turns a
 * constant into the logged value with name(), so each identifier, spelled exactly as written, is
 * the string stored under the ua_event key. Renaming a constant, or correcting its spelling,
 * changes what gets recorded and breaks any matching of old records.
 */
package com.fenrovel.component.stat;

/**
 * The constants carry no fields or behaviour. Callers pass one to UaTracker.log or logEndTime.
 * When timing is requested, the same name is also the key that links a start record to its later
 * end record.
 */
public enum UaEvent {
    dev_download_speed,
    dev_process_start,
    dev_process_end,
    dev_service_start,
    dev_service_end,
    dev_thread_throwable,
    thread_throwable,
    recent_application,
    user_application,
    get_notification,
    show_notification,
    click_notification,
    clear_notification,
    simple_wallpaper_set,
    setting_lockscreen,
    wallpaper_process_timing,
    wallpaper_show_timing,
    curlpage_loading_finish,
    curlpage_push_new_curl,
    curlpage_push_new,
    curlpage_isolate_startcurl,
    curlpage_isolate_push_new,
    /**
     * Several constants share a line here and further down. That layout changes nothing, but
     * declaration order fixes each constant's ordinal and its position in values().
     */
    curlpage_isolate_push_new_curl,setting_lockscreen_force,setting_lockscreen_sound,setting_lockscreen_vibration,phone_system_event,
    setting_curlpage_push,enter_setting_page,push_get_new_flashprops,setting_about,setting_check_update,setting_feedback,
    setting_share,setting_unlock_option
    
    , lockscreen_timing
    , lockscreen_unlock_type
	
    ,enter_download_center
	,java_download_end
	,transition_click_download
	,commentlist_click_download
	,commentlist_close
	,commentlist_like_comment
    ,transition_enter
    ,transition_click_set
    ,in_preview
	,load_wallpaper
	,frist_preview_page
	,apk_download_start
    ,apk_download_end
	,apk_download_install
	,apk_download_install_click
	,apk_download_open
	,download_plugin
	,download_plugin_finish
	,open_selrorix_application
    ,delete_wallpaper
    ,edit_wallpaper
   	,apk_download_install_end
   	,apk_flash_open
   	,apk_flash_install//安装apk对应的swf
    , push_wallpaper_download_end
    , push_wallpaper_exist
    , lockscreen_card_delete
    , lockscreen_cards_show
    ,refresh_wallpaperlist
    ,enter_wallpaper_tag
    , curlpage_set_lockscreen
    , get_recommend_paper
    , curlpage_isolate_process_start
    , use_lockscreen
    , curlpage_update_manual
    , apk_download_open_after_install
    , apk_download_not_open
    , request_push, use_wallpaper
    ,process_lockscreen_start                   //解锁服务启动
    ,transition_click_like                      //点赞
	,commentlist_click_like
	,commentlist_click_comment
    ,transition_click_comment
    ,transition_slide_up
    ,transition_click_share
    ,commentlist_click_share
    ,comment_send
    ,comment_cancel
    ,transition_slide
    //侧边菜单
	,menu_show
    ,share
    ,homepage_exit
    ,homepage_exit_ensure
    ,homepage_exit_cancel
    ,homepage_click_selrorix
    ,homepage_click_tags
    ,homepage_daily_like
    ,tags_list_show
    ,tag_like
    ,setting_wp_update_open
    ,setting_wp_update_wifi
    ,setting_wp_update_interval
    ,setting_wp_update_interval_set
	,get_task,get_task_image
	,task_view_open
	,task_show
	,task_click
	,task_app_download
	,task_app_download_finish
	,task_app_install
	,task_app_install_finish
	,task_app_open
	,task_app_used
	,task_view_open_new
	,task_view_close
	,selrorix_cash
    ,homepage_show
    ,wallpaper_update_request
    ,wallpaper_update_finish
    , panel_open, panel_icon_app_click
    , panel_icon_business_click, panel_icon_business_click_failed
    , panel_app_add_open, panel_app_add_select
    , panel_app_add_confirm, panel_app_add_close
    , solo_download_selrorix
}
