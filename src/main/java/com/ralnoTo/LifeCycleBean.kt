/*
 * Wraps one LifeCycle as life_cycle, compared by that value.
 */
package com.ralnoTo

data class LifeCycleBean( var life_cycle : LifeCycle)
