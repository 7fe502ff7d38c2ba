/*
 * Serializes UI and update events to JSON with Gson, logs each string, and hands it to
 * AppSetting.app_SendUIElkData with code 4 for UI events or code 6 for update results. Callers use
 * the shared instance from the companion, and no state is kept between calls. The typed send
 * methods wrap their arguments in one-element lists and serialize only the wrapper's field, so UI
 * payloads are JSON arrays.
 */
package com.dorbeTra

import com.dorbeTra.entity.EventData
import com.dorbeTra.entity.ItemEventData
import com.dorbeTra.entity.MoreEventData
import com.dorbeTra.entity.UiBuyDialogEventData
import com.dorbeTra.entity.UiData
import com.dorbeTra.entity.UpdateData
import com.dorbeTra.entity.UpdateReportData
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.streamfab.utils.AppSetting
import log.Logger
import java.util.LinkedList

/**
 * Description: UI 事件埋点上报 Helper 类
 */
class ReportDataHelper {

    companion object {
        val instance: ReportDataHelper
            get() = InstanceHelper.sSingle
    }

    /**
     * A Kotlin object is created on first access, so the single helper is built lazily and only
     * once.
     */
    object InstanceHelper {
        val sSingle = ReportDataHelper()
    }

    /**
     * A new Gson is built on each call. HTML escaping is off, so characters such as < and & appear
     * literally in the JSON.
     */
    private fun getGson(): Gson {
        return GsonBuilder().disableHtmlEscaping().create()
    }

    fun sendAnyUIData(value: Any) {
        val jsonData = getGson().toJson(value)
        Logger.e("Report $jsonData")
        AppSetting.app_SendUIElkData(4, jsonData)
    }

    fun sendMoreUIDatas(name: String, item: String, event: String) {
        val arrayList = LinkedList<MoreEventData>()
        // The event string fills both event and type. For example, item "pushButtonRate" with
        // event "click" gives
        // [{"name":name,"item":[{"name":"pushButtonRate","event":"click","type":"click"}]}].
        val itemEventData = ItemEventData(item, event, event)
        arrayList.add(MoreEventData(name, arrayListOf(itemEventData)))
        val uiDatas = UiBuyDialogEventData(arrayList).ui
        val jsonData = getGson().toJson(uiDatas)
        Logger.e("Report $jsonData")
        AppSetting.app_SendUIElkData(4, jsonData)
    }

    fun sendUIReportDatas(name: String) {
        val arrayList = LinkedList<EventData>()
        arrayList.add(EventData(name))

        val uiData = UiData(arrayList).ui
        val jsonData = getGson().toJson(uiData)
        Logger.e("Report $jsonData")
        AppSetting.app_SendUIElkData(4, jsonData)
    }

    fun sendUpdateDatas(newVersion: String, result: String, time: String) {
        val reportData = UpdateReportData(newVersion, result)
        reportData.record_time = time
        val updateData = UpdateData(reportData).update

        val jsonData = getGson().toJson(updateData)
        Logger.e("Report $jsonData")
        AppSetting.app_SendUIElkData(6, jsonData)
    }

}
