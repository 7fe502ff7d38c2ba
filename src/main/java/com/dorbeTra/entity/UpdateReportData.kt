/*
 * Builds the update-result record sent by sendUpdateDatas: the caller's version and result, the
 * device brand, and fixed fields.
 */
package com.dorbeTra.entity

import android.annotation.SuppressLint
import android.os.Build

@SuppressLint("SimpleDateFormat")
data class UpdateReportData(
    val new_version: String, // 新版本号
    val result: String,
    ) {

    /**
     * Properties declared in the body are left out of the data class's equals, hashCode and
     * toString, but Gson still serializes them.
     */
    val type = "setup" // 升级类型
    /**
     * Stays empty until sendUpdateDatas sets it from its time argument.
     */
    var record_time = "" // 记录时间
    val brand = Build.BRAND // 设备品牌
    val statistic_type = "update_result" // 升级结果统计类型
    val statistic_version = 3 // 升级结果统计版本
    val run_mode = "product_update" // 运行环境
    val app_id = "YOUR_APP_ID" // 项目包名
    val app_name = "StreamFab" // 项目名称
    val client_id = 51
}
