/*
 * Summary of one subtag: its name, color int, summed amount and occurrence count.
 */
package com.alravik.flowmark.model

data class SubTagDetail(val name: String, val color: Int, val count: Float, val times: Int = 1)
