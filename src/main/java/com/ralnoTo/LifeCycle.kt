/*
 * Carries the same flags as BaseLifeCycleData plus lists of WorkFirst, OpenWebsiteFirst,
 * OpenUrlInfo and URL strings, with no logic of its own. Every field is mutable and starts empty,
 * false or zero.
 */
package com.ralnoTo

class LifeCycle {
    var registed_option_count = 0
    var close:String = ""
    var upload_type = ""
    //首次打开app
    var is_first_time_run = false
    var auto_start = false
    //打开首页
    var open_home = false
    //打开ytb浏览器
    var open_youtube_browser = false
    var open_adult_service = false
    var open_videoplus_service = false
    var open_drm_service = false
    var open_url = false

    //打开网址
    var open_url_list =  ArrayList<String>()
    var is_open_website = false
    var open_url_info = ArrayList<OpenUrlInfo>()
    /**
     * The first item and its list are separate fields, and nothing here keeps them in step.
     */
    var analysis_first = WorkFirst()
    var analysis = ArrayList<WorkFirst>()

    var work_first = WorkFirst()
    var work = ArrayList<WorkFirst>()

    var open_website_first = OpenWebsiteFirst()
    var open_website = ArrayList<OpenWebsiteFirst>()

    var is_analysis = false
    var is_download = false

    var is_ytb_analysis = false
    var is_ytb_download = false
    var open_download = false

    var is_drm_analysis = false
    var is_drm_download = false

    var is_drm_analysis_result = false
    var is_ytb_analysis_result = false

    var is_ytb_play_music = false
    var is_ytb_watch_video = false

    /**
     * This is the only nullable field and it starts null, so readers must check it before use.
     */
    var open_drm_service_list:ArrayList<String>? = null
}
