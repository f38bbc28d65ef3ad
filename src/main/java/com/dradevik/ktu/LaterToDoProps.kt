/*
 * Mutable settings of a delayed task: start delay kept as text, duration, pin, looping flag and
 * status.
 */
package com.dradevik.ktu

data class LaterToDoProps(
    var task_id: String = "1",
    var name: String = "",
    var start_after: String = "00",
    var duration: Int = 0,
    var pin: Int = 1,
    var loopon: Boolean = false,
    var status: String = "",
)
