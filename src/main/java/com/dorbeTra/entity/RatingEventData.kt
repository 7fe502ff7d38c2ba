package com.dorbeTra.entity

/**
 * A rating entry with its star count and clicked controls; only rate_star is mutable.
 */
data class RatingEventData(
    val name: String, // 点击事件的名称
    var rate_star: Int, // 评分星数
    val item: ArrayList<ItemEventData>, // 点击的控件名称和点击相应事件
)
