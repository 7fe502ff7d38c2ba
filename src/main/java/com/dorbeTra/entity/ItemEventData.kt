package com.dorbeTra.entity

/**
 * One clicked control; sendMoreUIDatas passes the same string as both event and type.
 */
data class ItemEventData(
   val name: String, // 点击的控件名称
    val event: String, // click
   val type: String,
)
