package com.dorbeTra.entity

import java.util.LinkedList

/**
 * Wraps dialog entries; sendMoreUIDatas serializes only the ui list, not this wrapper.
 */
data class UiBuyDialogEventData(val ui: LinkedList<MoreEventData>)
