/*
 * Mutable holder for a task's id, name, duration and pin, each defaulted.
 */
package com.dradevik.ktu

data class NowToDoProps(
    var task_id:String="1",
    var name:String="",
    var duration:Int=0,
    var pin:Int=1
)
