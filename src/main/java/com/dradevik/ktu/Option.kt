/*
 * Pairs a display name, which can be reassigned, with a fixed integer value.
 */
package com.dradevik.ktu

data class Option(var name:String, val value:Int)
