/*
 * Immutable pair of an integer index and a name; equality uses both fields.
 */
package com.dradevik.ktu

data class SelectedFeature(val index: Int, val name: String)
