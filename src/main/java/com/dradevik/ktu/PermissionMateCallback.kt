/*
 * Implements PermissionMateListener with an empty body, adding no behaviour of its own.
 */
package com.dradevik.ktu

import com.dradenor.permissionmate.PermissionMateListener

class PermissionMateCallback: PermissionMateListener {
}
