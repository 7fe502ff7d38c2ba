package com.dorbeTra.entity

/**
 * A named dialog with its clicked controls, serialized as a name plus an item array.
 */
data class MoreEventData(
   val name: String, // 对话框的名称
   val item: ArrayList<ItemEventData>,
)
