/*
 * Pairs a base lifecycle record with mutable lists; only that record counts in data-class
 * equality, hashing and copy.
 */
package com.ralnoTo

data class OpenUrlLifeCycleData (
    val baseLifeCycleData: BaseLifeCycleData
) {
    var open_url_list: MutableList<String> = mutableListOf()
    var open_url_info: OpenUrlInfo = OpenUrlInfo()
    var open_drm_service_list: MutableList<String> = mutableListOf()
}
