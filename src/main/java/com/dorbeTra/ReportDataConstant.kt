/*
 * Groups the fixed strings that can be passed to the ReportDataHelper methods as dialog or page
 * names, clicked item names, events and update results. The object keeps no state, and each value
 * is a compile-time constant that is inlined where it is used.
 */
package com.dorbeTra

object ReportDataConstant {

    const val BUTTON_TYPE = "button"

    /** 统计方式：点击 */
    const val BUTTON_EVENT = "click"
    /**
     * Button item names that suit the item argument of sendMoreUIDatas, where each is paired with
     * an event such as "click".
     */
    const val BUTTON_RATE = "pushButtonRate"
    const val BUTTON_LATE = "pushButtonLater"
    const val BUTTON_SUBMIT = "pushButtonSubmit"
    const val BUTTON_CLOSE = "pushButtonClose"
    const val BUTTON_THANKS = "pushButtonThanks"
    const val BUTTON_FEEDBACK = "pushButtonFeedback"
    /**
     * Star-button item names, one for each rating from one to five.
     */
    const val BUTTON_STAR_ONE = "btn1Star"
    const val BUTTON_STAR_TWO = "btn2Star"
    const val BUTTON_STAR_THREE = "btn3Star"
    const val BUTTON_STAR_FOUR = "btn4Star"
    const val BUTTON_STAR_FIVE = "btn5Star"

    /**
     * Outcome strings that suit the result argument of sendUpdateDatas.
     */
    const val RESULT_SUCCESS = "success"
    const val RESULT_FAILED = "failed"
    const val RESULT_CANCEL = "cancel"

    /**
     * Names for pages and dialogs; they suit the name argument of sendUIReportDatas or
     * sendMoreUIDatas.
     */
    const val SETTINGS = "settings"
    const val ABOUT = "about"
    const val FEEDBACK = "feedback"
    const val EXPLORER = "explorer"
    const val YOUTUBE_SELECTION = "youtube_selection"
    const val YOUTUBE_RESULT = "youtube_result"
    /** 购买弹窗 */
    const val BUY_DIALOG = "buy_dialog"
    const val LIVE_UPDATE = "live_update"
    /** DRM 结果 */
    const val DRM_RESULT = "drm_result"

    const val AUTHORIZE = "authorize"
    const val DEAUTHORIZE = "deauthorize"

    /** 主页面 home */
    const val MAINPAGE_TAB_HOME = "home"
    /** 主页面 browser_tab */
    const val MAINPAGE_TAB_BROWSER_TAB = "browser_tab"
    /** 主页面 license */
    const val MAINPAGE_TAB_LICENSE = "license"
    /** 主页面 play 音乐 */
    const val MAINPAGE_TAB_PLAY_MUSIC = "play_music"
    /** 主页面 download*/
    const val MAINPAGE_TAB_DOWNLOAD = "download"
}
