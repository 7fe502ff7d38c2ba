/*
 * Mutable record for one download request and its outcome, covering format, quality, speed limit
 * and subtitles; all fields start null.
 */
package com.ralnoTo

class WorkDownData {
    var website_str: String? = null
    var domain: String? = null
    var type: String? = null
    var result: String? = null
    var reg_status: String? = null
    /**
     * Nullable flags have three states, with null meaning unset.
     */
    var hdr: Boolean? = null
    var vr: Boolean? = null
    var resolution: String? = null
    var download_subtitles_format: String? = null
    var media_type: String? = null
    /**
     * Set independently of limit_speed; this class does not keep the two consistent.
     */
    var limit: Boolean? = null
    var limit_speed: String? = null
    var codec: String? = null
    var url: String? = null
    var pid_web: Int? = null
    var format_id: String? = null
    var playlist_url: String? = null
    var audio_quality: String? = null
    var download_original_subtitles: Boolean? = null
    var download_translate_subtitles: Boolean? = null
    var detail_failure_reason: String? = null
}
