/*
 * Holds the mutable settings of a task repeated on chosen weekdays: date range, daily time window,
 * duration and pin.
 */
package com.dradevik.ktu

import java.time.LocalDate
import java.time.LocalTime

data class DailyToDoProps(
    var task_id: String = "DailyToDo",
    var name: String = "",
    var start_date: LocalDate = LocalDate.now(),
    var stop_date: LocalDate = LocalDate.now(),
    var start_time: LocalTime = LocalTime.now(),
    var stop_time: LocalTime = LocalTime.now(),
    var duration: Int = 1,
    var daysOfWeek: List<String> = listOf(),
    var pin: Int = 16,
)
