/*
 * Holds flags and counters for one run, with upload_type fixed to "running" and close starting as
 * "cancel". The four setters each write a ytb or drm flag and, when it is true, also raise the
 * general is_analysis or is_download flag.
 */
package com.ralnoTo

class BaseLifeCycleData {
    /**
     * Declared val, so upload_type stays "running" for the object's life.
     */
    val upload_type = "running"
    var close = "cancel"
    var registed_option_count = 0

    var is_first_time_run = false

    var auto_start = false

    var open_home = false

    var open_youtube_browser = false

    var open_adult_service = false

    var open_videoplus_service = false

    var open_drm_service = false

    var open_url = false

    var is_open_website = false

    var is_analysis = false

    var is_download = false

    var is_ytb_analysis = false

    /**
     * Each of these starts as its own new instance, so none is null.
     */
    var open_website_first = OpenWebsiteFirst()
    var analysis_first = WorkFirst()
    var work_first = WorkFirst()


    var is_ytb_download = false

    var open_download = false

    var is_drm_analysis = false
    var is_drm_download = false

    var is_drm_analysis_result = false

    var is_ytb_analysis_result = false

    var is_ytb_play_music = false

    var is_ytb_watch_video = false

    /**
     * Passing false clears only is_ytb_analysis, so is_analysis stays true once any analysis
     * setter got true.
     */
    fun setYtbAnalysis(ytb_analysis:Boolean){
        is_ytb_analysis = ytb_analysis
        if(ytb_analysis){
            is_analysis = true
        }
    }

    fun setYtbDownload(ytb_down:Boolean){
        is_ytb_download = ytb_down
        if(ytb_down){
            is_download = true
        }
    }

    fun setDrmAnalysis(drm_analysis:Boolean){
        is_drm_analysis = drm_analysis
        if(drm_analysis){
            is_analysis = true
        }
    }

    /**
     * Same rule as setYtbDownload: is_download is raised here but never cleared.
     */
    fun setDrmDownload(drm_down:Boolean){
        is_drm_download = drm_down
        if(drm_down){
            is_download = true
        }
    }
}
