/*
 * Persists five theme color resource ids in the private THEME_SETTINGS preferences and reads them
 * back as one ThemeSettings value. saveThemeSettings writes all five keys in one edit, and
 * getThemeSettings reads each key with a fallback for absent ones. Callers therefore always get a
 * complete settings object, even before anything has been saved.
 */
package com.dradevik.ktu

import android.content.Context
import android.content.SharedPreferences

class ThemeStorage(private val context: Context) {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences("THEME_SETTINGS", Context.MODE_PRIVATE)

    fun saveThemeSettings(bgPrimaryButtonId: Int, bgSecondaryButtonId: Int, bgScreenId: Int, bgTopbarId: Int,bgBottombarId: Int ) {
        sharedPreferences.edit().apply {
            putInt("bgPrimaryButtonId", bgPrimaryButtonId)
            putInt("bgSecondaryButtonId", bgSecondaryButtonId)
            putInt("bgScreenId", bgScreenId)
            putInt("bgTopbarId", bgTopbarId)
            putInt("bgBottombarId", bgBottombarId)
            // Inside the scope block this resolves to the Editor's apply(). It stores the five
            // puts in memory at once and writes them to disk asynchronously.
            apply()
        }
    }

    data class ThemeSettings(
        val bgPrimaryButtonId:Int,
        val bgSecondaryButtonId: Int,
        val bgScreenId: Int,
        val bgTopbarId: Int,
        val bgBottombarId: Int,
    )

    fun getThemeSettings(): ThemeSettings {
        // Unsaved values fall back to a random color resource.
        val primaryButtonId = sharedPreferences.getInt("bgPrimaryButtonId",
            App.getRandomColorId("dark") ?: R.color.bg_primary_button_color)
        val secondaryButtonId = sharedPreferences.getInt("bgSecondaryButtonId",
            App.getRandomColorId("dark") ?: R.color.bg_secondary_button_color)


        /**
         * Fallbacks are computed on every call, even when the key exists. Until settings are
         * saved, repeated calls can therefore return different colors.
         */
        val screenId = sharedPreferences.getInt("bgScreenId", App.bg_screen_list.random())
        val topbarId = sharedPreferences.getInt("bgTopbarId", App.bg_topbottombars_list.random())

        // The bottom bar defaults to the top bar's color.
        val retrievedBottombar= sharedPreferences.getInt("bgBottombarId", topbarId)

        return ThemeSettings(
            bgPrimaryButtonId =  primaryButtonId,
            bgSecondaryButtonId =  secondaryButtonId,
            bgScreenId = screenId,
            bgTopbarId = topbarId,
            bgBottombarId =retrievedBottombar,
        )
    }
}
