package com.dorbeTra.entity

/**
 * Wraps an update record; sendUpdateDatas serializes only the update field.
 */
data class UpdateData(val update: UpdateReportData)
