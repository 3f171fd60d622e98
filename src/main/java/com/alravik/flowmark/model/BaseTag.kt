/*
 * Tag contract whose archive reads false and drops writes unless overridden.
 */
package com.alravik.flowmark.model

/**
 * 描述：关注项
 */
interface BaseTag {
     var name : String
     var color : String?
     var archive : Boolean
        get() = false
        set(value) {}
}
