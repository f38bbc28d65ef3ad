package com.dradevik.ktu

// Input changes are ignored.
val minutesInputHandler: (String) -> Unit = {  }
