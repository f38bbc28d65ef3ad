package com.dradenor.permissionmate

/**
 * Callbacks for each permission result, the final granted list and errors, all defaulting to
 * nothing.
 */
interface PermissionMateListener {
    fun onPermission(permission:String,granted:Boolean){}
    fun onComplete(permissionsgranted: MutableList<PMate>){}
    fun onError(error:String){}
}
