/*
 * Shows typed text through a fixed-position mask in Compose text fields, keeping the displayed
 * text the same length as the input.
 */
package com.dradevik.ktu

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

class MaskVisualTransformation(private val mask: String) : VisualTransformation {

    override fun filter(text: AnnotatedString): TransformedText {
        var out = ""
        // '#' positions in the mask take the typed character, others show the mask character
        for (i in text.text.indices) {
            // With mask "##/##" and input "1234", index 2 shows '/' instead of '3', giving "12/4".
            // Input must not be longer than the mask.
            if(mask[i] != '#'){
                out += mask[i]
            } else {
                out += text.text[i]
            }
        }

        // Identity mapping fits because lengths match, so cursor positions line up one to one.
        return TransformedText(AnnotatedString(out), OffsetMapping.Identity)
    }

}
