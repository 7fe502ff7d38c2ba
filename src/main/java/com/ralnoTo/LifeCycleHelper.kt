/*
 * Builds analytics payloads for opened pages, analysis runs and downloads, serializes them with
 * Gson and passes the JSON to AppSetting.app_SendUIElkData. Lifecycle reports (openUrl,
 * workReport, analysisReport) go out on channel 5, and each carries a snapshot of the session
 * state in lifeCycleData. Per-site records (workWebReport, workWebDownReport) go out on channel 1
 * as flat objects without that snapshot. init() must run before any report or getBaseLifeCycle,
 * because lifeCycleData is lateinit. setOptions supplies the options JSON that the pid and
 * reg_status lookups parse again on every call.
 */
package com.ralnoTo

import android.net.Uri
import android.text.TextUtils
import com.dorbeTra.entity.Option
import com.dorbeTra.entity.Options
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ralnoTo.util.WebsiteUtils
import com.streamfab.utils.AppSetting
import log.e

class LifeCycleHelper {
    companion object {
        fun getInstance(): LifeCycleHelper {
            return InstanceHelper.sSingle
        }
    }

    /**
     * Holder object for the single shared instance; the JVM creates sSingle on the holder's first
     * access.
     */
    object InstanceHelper {
        val sSingle = LifeCycleHelper()
    }

    /**
     * Raw options JSON from setOptions; it is kept as text and parsed on each lookup.
     */
    private var options: String = ""

    /**
     * Accumulated session flags and first-seen records; any access before init() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lifeCycleData: BaseLifeCycleData
    /**
     * The getter builds a new Gson on each access; disabling HTML escaping keeps characters such
     * as < > & = in URLs literal in the JSON.
     */
    private val gson get() = GsonBuilder().disableHtmlEscaping().create()

    fun init() {
        lifeCycleData = BaseLifeCycleData()
    }

    fun setOptions(options: String) {
        this.options = options
    }

    /**
     * 在 options 配置中按选项名称匹配对应的那条，拿到 pid，若未匹配到则返回 0。
     */
    private fun getPid(typeStr:String):Int{
        // The options are parsed again here, so a later setOptions takes effect on the next
        // report.
        val options : Options? = Gson().fromJson(this.options, Options::class.java)
        val optionList:List<Option>?=options?.options
        // len is -1 when parsing gives null or the list is absent, and 0 when the list is empty;
        // both cases return 0.
        val len= when{
            options == null || optionList == null -> -1
            else -> optionList.size
        }
        if (len <= 0) {
            return 0
        }
        optionList!!.forEach {
            // Names are compared case-insensitively after convertType, and the first matching
            // option supplies the pid. For example, "U-NEXT" from getOptionName matches an option
            // named "u-next".
            if (convertType(typeStr).equals(it.name, ignoreCase = true)) {
                return it.pid?.toInt()!!
            }
        }
        return 0
    }

    /**
     * 在 options 配置中按选项名称匹配对应的那条，使用 status 字段作为 reg_status 值，若未匹配到则返回空串。
     */
    private fun getRegStatus(typeStr:String):String{
        val options : Options? = Gson().fromJson(this.options, Options::class.java)
        val optionList:List<Option>?=options?.options
        val len= when{
            options == null || optionList == null -> -1
            else -> optionList.size
        }
        // Same guard as getPid, but a missing or empty list yields "" instead of 0.
        if (len <= 0) {
            return ""
        }
        optionList!!.forEach {
            if (convertType(typeStr).equals(it.name, ignoreCase = true)) {
               // The first option whose name matches supplies its status string as reg_status.
               return it.status
            }
        }
        return ""
    }

    /**
     * Callers pass a URL and it is classified by host. Unrecognised hosts fall back to "youtube",
     * which is reported as "youtube_dl"; other names such as "Netflix" are returned unchanged.
     */
    private fun getWebsiteStr(type: String):String{
        val getWebSite:String=getOptionName(type)
        return when (getWebSite) {
            "youtube" -> {
                "youtube_dl"
            }
            else -> {getWebSite}
        }

    }

    private fun isDrm(videoType:String):Boolean{
        // A case-insensitive match against five video type names; it chooses the drm_ or ytdl_
        // report type and whether open_drm_service is set.
        return "amazon".equals(videoType, ignoreCase = true) || "netflix".equals(videoType, ignoreCase = true) || "unext".equals(
            videoType, ignoreCase = true
            ) || "u-next".equals(videoType, ignoreCase = true) || "fanza".equals(videoType, ignoreCase = true)
    }

    /**
     * Copies the accumulated session state into the given LifeCycle and returns the same instance,
     * so every lifecycle payload carries the full state alongside its own event list.
     */
    private fun setBaseLifecycleDatas(lifeCycle: LifeCycle): LifeCycle {
        lifeCycle.upload_type = lifeCycleData.upload_type
        lifeCycle.close = lifeCycleData.close
        //--------------------base
        lifeCycle.registed_option_count = lifeCycleData.registed_option_count
        lifeCycle.is_first_time_run = lifeCycleData.is_first_time_run
        lifeCycle.auto_start = lifeCycleData.auto_start
        lifeCycle.open_url = lifeCycleData.open_url
        lifeCycle.open_download = lifeCycleData.open_download
        lifeCycle.open_home = lifeCycleData.open_home
        lifeCycle.open_youtube_browser = lifeCycleData.open_youtube_browser
        lifeCycle.open_videoplus_service = lifeCycleData.open_videoplus_service
        lifeCycle.open_drm_service = lifeCycleData.open_drm_service
        lifeCycle.open_adult_service = lifeCycleData.open_adult_service
        lifeCycle.is_ytb_analysis = lifeCycleData.is_ytb_analysis
        lifeCycle.is_ytb_download = lifeCycleData.is_ytb_download
        lifeCycle.is_drm_download = lifeCycleData.is_drm_download
        lifeCycle.is_drm_analysis = lifeCycleData.is_drm_analysis
        lifeCycle.is_ytb_play_music = lifeCycleData.is_ytb_play_music
        lifeCycle.is_ytb_watch_video = lifeCycleData.is_ytb_watch_video
        lifeCycle.is_drm_analysis_result = lifeCycleData.is_drm_analysis_result
        lifeCycle.is_ytb_analysis_result = lifeCycleData.is_ytb_analysis_result
        lifeCycle.is_analysis = lifeCycleData.is_analysis
        lifeCycle.analysis_first = lifeCycleData.analysis_first
        lifeCycle.is_download = lifeCycleData.is_download
        lifeCycle.work_first = lifeCycleData.work_first
        lifeCycle.is_open_website = lifeCycleData.is_open_website
        lifeCycle.open_website_first=lifeCycleData.open_website_first
        return lifeCycle
    }

    fun getBaseLifeCycle(): BaseLifeCycleData {
        return lifeCycleData
    }

    /**
     * Shared counter that only workReport increments, so the first work report gets id "1", the
     * second "2", and so on.
     */
    private var id = 0
    fun workReport(url: String, result: String, failureReason: String, type: String,title:String) {
        var workFirst = WorkFirst()
        workFirst.id = (++id).toString()
        workFirst.url = url
        workFirst.result = result
        workFirst.website = WebsiteUtils.getWebSiteNameByUrl(url)
        workFirst.failure_reason = failureReason
        workFirst.title = title
        // reg_status and pid_web are looked up by the option name derived from the URL host, not
        // from the type argument.
        workFirst.reg_status = getRegStatus(getOptionName(url))
        workFirst.pid_web = getPid(getOptionName(url))
        // type only picks the label here; a type of "netflix" gives "drm_download", anything
        // unmatched gives "ytdl_download".
        workFirst.type = if(isDrm(type)) "drm_download" else "ytdl_download"

        val list = java.util.ArrayList<WorkFirst>()
        list.add(workFirst)

        var lifeCycle = LifeCycle()
        // A work is stored as work_first only while the stored one has an empty url, so it stays
        // fixed after the first report that has a non-empty url.
        if (TextUtils.isEmpty(lifeCycleData.work_first.url)) {
            lifeCycleData.work_first = workFirst
        }
        // The state is copied after work_first is updated, so the very first report already
        // carries itself as work_first.
        lifeCycle = setBaseLifecycleDatas(lifeCycle)
        lifeCycle.work = list
        var data = LifeCycleBean(lifeCycle)
        var bean = gson.toJson(data.life_cycle)
        "ReportData workReport ${bean}".e()
        AppSetting.app_SendUIElkData(5, bean)
    }

    fun analysisReport(url: String, result: String, failureReason: String, type: String,title:String) {
        // Same flow as workReport, but analysis records get no id and fill analysis_first.
        var analysis = WorkFirst()
        analysis.url = url
        analysis.result = result
        analysis.website = WebsiteUtils.getWebSiteNameByUrl(url)
        analysis.failure_reason = failureReason
        analysis.title = title
        analysis.reg_status = getRegStatus(getOptionName(url))
        analysis.pid_web = getPid(getOptionName(url))
        analysis.type = if(isDrm(type)) "drm_analysis" else "ytdl_analysis"

        val list = java.util.ArrayList<WorkFirst>()
        list.add(analysis)

        var lifeCycle = LifeCycle()
        if (TextUtils.isEmpty(lifeCycleData.analysis_first.url)) {
            lifeCycleData.analysis_first = analysis
        }
        lifeCycle = setBaseLifecycleDatas(lifeCycle)
        lifeCycle.analysis = list
        var data = LifeCycleBean(lifeCycle)
        var bean = gson.toJson(data.life_cycle)
        "ReportData analysisReport ${bean}".e()
        AppSetting.app_SendUIElkData(5, bean)
    }

    fun convertType(type:String):String{
        // Only "unext" (any case) is rewritten to "u-next", so it matches option names that use
        // the hyphenated form.
        return if("unext".equals(type, ignoreCase = true)) "u-next" else type
    }

    fun getOptionName(url: String): String {
        // A URL without a parsable host gives "", which matches no branch and ends up as
        // "youtube".
        val type = Uri.parse(url).host?:""
        return when{

            //TVer
            type.contains("tver", ignoreCase = true) -> "TVer"
            //pornhub
            type.contains("pornhub", ignoreCase = true) || type.contains("pornhubpremium", ignoreCase = true) -> "Pornhub"
            //netflix
            type.contains("netflix", ignoreCase = true) -> "Netflix"
            //Unext
            type.contains("unext", ignoreCase = true) || type.contains("hnext", ignoreCase = true) -> "U-NEXT"
            //Amazon
            type.contains("amazon", ignoreCase = true) -> "Amazon"
            //dmm(fanza)
            type.contains("dmm.co.jp", ignoreCase = true) -> "FANZA"
            //m6
            type.contains("m6", ignoreCase = true) -> "M6 Plus"
            //ReelShort
            type.contains("reelshort", ignoreCase = true) -> "ReelShort"
            //tubi
            type.contains("tubitv", ignoreCase = true) || type.contains("tubi", ignoreCase = true) -> "Tubi"
            else -> "youtube"
        }
    }

    fun openUrl(url: String, type: String, position: String, website: String,videoType: String) {
        var lifeCycle = LifeCycle()
        // These flags stay true for the rest of the session and appear in every later lifecycle
        // payload.
        lifeCycleData.open_url = true//是否打开过解析网页
        lifeCycleData.is_open_website = true//是否打开过网页
        // The URL is added only for DRM types, so non-DRM opens send an empty DRM service list.
        val drmServiceList = java.util.ArrayList<String>()
        if (isDrm(videoType)){
            lifeCycleData.open_drm_service = true//是否打开drm解析网页
            drmServiceList.add(url)
        }else{
            //todo 此处待确认，当其他时触发youtube_browser还是执行analysis(ytdl解析网页)
            lifeCycleData.open_youtube_browser = true//是否打开youtube解析网页
        }
        lifeCycle.open_drm_service_list = drmServiceList
        val list = java.util.ArrayList<String>()
        list.add(url)
        lifeCycle.open_url_list = list
        var openUrlInfo = OpenUrlInfo()
        openUrlInfo.url = url
        openUrlInfo.operate = type
        openUrlInfo.position = position
        // A blank website argument falls back to the name derived from the URL for this record.
        openUrlInfo.website = if (TextUtils.isEmpty(website)) WebsiteUtils.getWebSiteNameByUrl(url) else website

        val openWebsiteFirst = OpenWebsiteFirst()
        // Unlike openUrlInfo, this record keeps the website argument as given, so it can be empty.
        openWebsiteFirst.website = website
        val openWebsiteList = java.util.ArrayList<OpenWebsiteFirst>()
        openWebsiteList.add(openWebsiteFirst)
        lifeCycle.open_website = openWebsiteList
        // An empty website never locks open_website_first, because the check only tests whether
        // the stored website is empty.
        if (TextUtils.isEmpty(lifeCycleData.open_website_first.website)) {
            lifeCycleData.open_website_first = openWebsiteFirst
        }

        val list1 = java.util.ArrayList<OpenUrlInfo>()
        list1.add(openUrlInfo)
        lifeCycle.open_url_info = list1

        // The snapshot is taken after the flags and open_website_first are updated, so this
        // event's own changes are included.
        lifeCycle = setBaseLifecycleDatas(lifeCycle)
        var data = LifeCycleBean(lifeCycle)
        var bean = gson.toJson(data.life_cycle)
        "ReportData openUrl ${bean}".e()
        AppSetting.app_SendUIElkData(5, bean)
    }

    fun workWebReport(
        domain: String,
        url: String,
        is_playlist: Boolean,
        result: String,
        detailFailureReason: String,
        have_original_subtitles:Boolean,
        have_translate_subtitles:Boolean
    ) {
        // Sends a flat analyze record on channel 1 with no lifecycle snapshot; website_str, pid
        // and reg_status all come from the URL host.
        var data = WorkData()
        data.type = "analyze"
        data.website_str = getWebsiteStr(url)
        data.domain = domain
        data.pid_web = getPid(getOptionName(url))
        data.reg_status = getRegStatus(getOptionName(url))
        data.url = url
        data.is_playlist = is_playlist
        data.result = result
        data.detail_failure_reason = detailFailureReason
        data.have_original_subtitles=have_original_subtitles
        data.have_translate_subtitles=have_translate_subtitles
        var bean = gson.toJson(data)
        "ReportData workWebReport ${bean}".e()
        AppSetting.app_SendUIElkData(1, bean)
    }

    fun workWebDownReport(
        domain: String,
        url: String,
        limit: Boolean,
        limitSpeed: String,
        codec: String,
        result: String,
        detailFailureReason: String,
        playListUrl: String,
        audioQuality: String,
        resolution: String,
        mediaType:String,
        download_original_subtitles:Boolean,
        download_translate_subtitles:Boolean,
        download_subtitles_format:String
    ) {
        // Download counterpart of workWebReport, also on channel 1.
        var data = WorkDownData()
        data.type = "download"
        data.website_str = getWebsiteStr(url)
        data.domain = domain
        data.pid_web = getPid(getOptionName(url))
        data.reg_status = getRegStatus(getOptionName(url))
        data.url = url
        data.limit = limit
        data.limit_speed = limitSpeed
        data.codec = codec
        // format_id, hdr and vr are always sent as fixed values rather than taken from the
        // arguments.
        data.format_id = ""
        data.hdr = false
        data.vr = false
        data.result = result
        data.detail_failure_reason = detailFailureReason
        data.playlist_url = playListUrl
        data.audio_quality = audioQuality
        data.resolution = resolution
        data.media_type = mediaType
        data.download_original_subtitles = download_original_subtitles
        data.download_translate_subtitles = download_translate_subtitles
        data.download_subtitles_format = download_subtitles_format
        var bean = gson.toJson(data)
        "ReportData workWebDown ${bean}".e()
        AppSetting.app_SendUIElkData(1, bean)
    }
}
