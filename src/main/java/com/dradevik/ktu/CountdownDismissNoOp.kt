/*
 * Shared, stateless callback that does nothing when invoked; it can be passed as a dismiss
 * handler.
 */
package com.dradevik.ktu

object CountdownDismissNoOp : () -> Unit {
    override fun invoke() {}
}
