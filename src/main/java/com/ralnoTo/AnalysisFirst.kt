package com.ralnoTo

/**
 * One URL analysis, reported as "analysis_first"; same fields as WorkFirst. All default to null.
 */
class AnalysisFirst {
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
