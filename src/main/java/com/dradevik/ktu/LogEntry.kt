/*
 * Immutable log record; the timestamp is text, so sorting compares it as a string.
 */
package com.dradevik.ktu

data class LogEntry(val id: Int, val timestamp: String, val content: String)
