/*
 * Holds one user's id, name, pass, role and an optional, mutable pin.
 */
package com.dradevik.ktu

data class User (val id : String, val name: String, val pass: String, val role: String, var pin: Int? = null)
