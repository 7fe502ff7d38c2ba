package com.dorbeTra.entity

/**
 * Carries one UI event name and serializes as {"name": value}.
 */
data class EventData(val name: String)
