/*
 * String constants used as analytics event names.
 */
package com.eldafen.common

object AnalyticsConst {

    const val EVENT_WEBVIEW_STARTED = "webview_started"

    const val EVENT_TUTORIAL_STARTED = "tutorial_started"
}
