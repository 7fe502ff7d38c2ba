package com.dorbeTra.entity

import java.util.LinkedList

/**
 * Wraps event names; sendUIReportDatas serializes only the ui list, which gives [{"name":...}].
 */
data class UiData(val ui: LinkedList<EventData>)
