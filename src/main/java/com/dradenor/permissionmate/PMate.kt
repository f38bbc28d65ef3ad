/*
 * Holds one permission name, whether refusal blocks progress, and its dialog text.
 */
package com.dradenor.permissionmate

data class PMate(
    val permission:String,
    val required:Boolean,
    val msg:String
)
