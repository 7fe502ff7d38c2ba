/*
 * Holds a nullable website and a login defaulting to "none" rather than null.
 */
package com.ralnoTo

class OpenWebsiteFirst {
    var website: String? = null
    var login: String = "none"
}
