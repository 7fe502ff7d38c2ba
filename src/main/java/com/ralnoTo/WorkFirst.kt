/*
 * Mutable record of a work item's website, result, failure reason, title and URL, each starting
 * null.
 */
package com.ralnoTo

class WorkFirst {
    var website: String? = null
    var result: String? = null
    var failure_reason: String? = null
    var type: String? = null
    var id: String? = null
    var pid_web: Int? = null
    var reg_status: String? = null
    var title: String? = null
    var url: String? = null
}
