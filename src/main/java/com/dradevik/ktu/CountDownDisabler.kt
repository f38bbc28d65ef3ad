/*
 * Sets App.isCountDownNeeded to false each time this lambda runs.
 */
package com.dradevik.ktu

val countDownDisabler: () -> Unit = { App.isCountDownNeeded = false }
