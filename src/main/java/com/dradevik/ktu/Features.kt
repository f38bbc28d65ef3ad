/*
 * Assigns fixed integer codes 0 through 7 to named features, read through the companion object.
 */
package com.dradevik.ktu

class Features
{
    companion object{
        val AC: Int = 0
        val VEHICLE: Int = 1
        val BIKE: Int = 2
        val GENERATOR: Int = 3
        val DRONE: Int = 4
        val DOOR: Int = 5
        val MOTOR: Int = 6
        val BULB: Int = 7
    }
}
