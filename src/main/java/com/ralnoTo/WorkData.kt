package com.ralnoTo

/**
 * Mutable record of a work item's domain, result, subtitle flags, URL and status; every field
 * starts null, so readers must treat each as possibly unset.
 */
class WorkData {
    var domain: String? = null
    var website_str: String? = null
    var type: String? = null
    var result: String? = null
    var detail_failure_reason: String? = null
    var have_original_subtitles: Boolean? = null
    var have_translate_subtitles: Boolean? = null
    var pid_web: Int? = null
    var url: String? = null
    var reg_status: String? = null
    var is_playlist: Boolean? = null
}
