/*
 * Holds one opened URL's details for openUrl's lifecycle payload.
 */
package com.ralnoTo

class OpenUrlInfo {
    var url: String = ""
    var website: String = ""
    var operate: String = ""
    var position : String = ""
    var navigate:String = "home"
}
