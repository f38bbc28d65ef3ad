/*
 * Holds process-wide state and shared resources in one singleton that the rest of the app reads
 * and writes directly. Fields created with mutableStateOf are Compose snapshot state, so
 * composables that read them recompose when they change, while the plain vars only hold values and
 * notify nobody. It also offers two parallel lists of 97 drawable ids, three single-file font
 * families, and a reflection-based lookup of color resources by name. mainActivity must be set
 * before its first read.
 */
package com.dradevik.ktu

import android.net.Network
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import java.time.LocalDateTime

/**
 * Kotlin initialises this object on first access, so every initialiser below, including
 * serverDateTime, runs at that moment rather than at process start.
 */
object App {
    /**
     * MainActivity.onCreate assigns it; a read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainActivity: MainActivity

    /**
     * Network to route requests through; null until some caller assigns it, so readers must handle
     * the unset case.
     */
    var netToUse: Network? = null

    /**
     * Replaced wholesale by selectFeature; null until a feature is selected.
     */
    var selectedFeature:SelectedFeature? = null

    /**
     * Last response code stored by a caller; null means none has been recorded yet.
     */
    var responseCode: Int?=null

    /**
     * Credentials and login result are snapshot state: a composable reading them recomposes when
     * they change, and both strings start empty.
     */
    var userid by mutableStateOf("")
    var thepass by mutableStateOf("")
    var isGoodUser by mutableStateOf(false)

    /**
     * Snapshot state starting at false; setting it recomposes every composable that read it.
     */
    var isMotorON by mutableStateOf(false)

    /**
     * The flag is snapshot state, but countDownSeconds below is a plain nullable Int starting at
     * 5, so changing only the count does not by itself trigger recomposition.
     */
    var isCountDownNeeded by mutableStateOf(false)
    var countDownSeconds:Int?=5

    /**
     * Plain fields, not snapshot state: writing them alone does not refresh the UI, so a reader
     * sees new values only on its next read.
     */
    var isException = false
        var exceptionMessage = ""

    /**
     * Shared size number kept as a plain Int with no unit attached.
     */
    val buttonFontSize = 13

    /**
     * Index i holds bg_topbottombars_(i+1), e.g. index 0 is _1 and index 96 is _97; the list has
     * 97 entries, the same count as bg_screen_list, so one index in 0..96 is valid in both.
     */
    val bg_topbottombars_list = listOf<Int>(
    R.drawable.bg_topbottombars_1,
    R.drawable.bg_topbottombars_2,
    R.drawable.bg_topbottombars_3,
    R.drawable.bg_topbottombars_4,
    R.drawable.bg_topbottombars_5,
    R.drawable.bg_topbottombars_6,
    R.drawable.bg_topbottombars_7,
    R.drawable.bg_topbottombars_8,
    R.drawable.bg_topbottombars_9,
    R.drawable.bg_topbottombars_10,
    R.drawable.bg_topbottombars_11,
    R.drawable.bg_topbottombars_12,
    R.drawable.bg_topbottombars_13,
    R.drawable.bg_topbottombars_14,
    R.drawable.bg_topbottombars_15,
    R.drawable.bg_topbottombars_16,
    R.drawable.bg_topbottombars_17,
    R.drawable.bg_topbottombars_18,
    R.drawable.bg_topbottombars_19,
    R.drawable.bg_topbottombars_20,
    R.drawable.bg_topbottombars_21,
    R.drawable.bg_topbottombars_22,
    R.drawable.bg_topbottombars_23,
    R.drawable.bg_topbottombars_24,
    R.drawable.bg_topbottombars_25,
    R.drawable.bg_topbottombars_26,
    R.drawable.bg_topbottombars_27,
    R.drawable.bg_topbottombars_28,
    R.drawable.bg_topbottombars_29,
    R.drawable.bg_topbottombars_30,
    R.drawable.bg_topbottombars_31,
    R.drawable.bg_topbottombars_32,
    R.drawable.bg_topbottombars_33,
    R.drawable.bg_topbottombars_34,
    R.drawable.bg_topbottombars_35,
    R.drawable.bg_topbottombars_36,
    R.drawable.bg_topbottombars_37,
    R.drawable.bg_topbottombars_38,
    R.drawable.bg_topbottombars_39,
    R.drawable.bg_topbottombars_40,
    R.drawable.bg_topbottombars_41,
    R.drawable.bg_topbottombars_42,
    R.drawable.bg_topbottombars_43,
    R.drawable.bg_topbottombars_44,
    R.drawable.bg_topbottombars_45,
    R.drawable.bg_topbottombars_46,
    R.drawable.bg_topbottombars_47,
    R.drawable.bg_topbottombars_48,
    R.drawable.bg_topbottombars_49,
    R.drawable.bg_topbottombars_50,
    R.drawable.bg_topbottombars_51,
    R.drawable.bg_topbottombars_52,
    R.drawable.bg_topbottombars_53,
    R.drawable.bg_topbottombars_54,
    R.drawable.bg_topbottombars_55,
    R.drawable.bg_topbottombars_56,
    R.drawable.bg_topbottombars_57,
    R.drawable.bg_topbottombars_58,
    R.drawable.bg_topbottombars_59,
    R.drawable.bg_topbottombars_60,
    R.drawable.bg_topbottombars_61,
    R.drawable.bg_topbottombars_62,
    R.drawable.bg_topbottombars_63,
    R.drawable.bg_topbottombars_64,
    R.drawable.bg_topbottombars_65,
    R.drawable.bg_topbottombars_66,
    R.drawable.bg_topbottombars_67,
    R.drawable.bg_topbottombars_68,
    R.drawable.bg_topbottombars_69,
    R.drawable.bg_topbottombars_70,
    R.drawable.bg_topbottombars_71,
    R.drawable.bg_topbottombars_72,
    R.drawable.bg_topbottombars_73,
    R.drawable.bg_topbottombars_74,
    R.drawable.bg_topbottombars_75,
    R.drawable.bg_topbottombars_76,
    R.drawable.bg_topbottombars_77,
    R.drawable.bg_topbottombars_78,
    R.drawable.bg_topbottombars_79,
    R.drawable.bg_topbottombars_80,
    R.drawable.bg_topbottombars_81,
    R.drawable.bg_topbottombars_82,
    R.drawable.bg_topbottombars_83,
    R.drawable.bg_topbottombars_84,
    R.drawable.bg_topbottombars_85,
    R.drawable.bg_topbottombars_86,
    R.drawable.bg_topbottombars_87,
    R.drawable.bg_topbottombars_88,
    R.drawable.bg_topbottombars_89,
    R.drawable.bg_topbottombars_90,
    R.drawable.bg_topbottombars_91,
    R.drawable.bg_topbottombars_92,
    R.drawable.bg_topbottombars_93,
    R.drawable.bg_topbottombars_94,
    R.drawable.bg_topbottombars_95,
    R.drawable.bg_topbottombars_96,
    R.drawable.bg_topbottombars_97)

    /**
     * Same layout as bg_topbottombars_list: index i holds bg_screen_(i+1), for indices 0 to 96.
     */
    val bg_screen_list = listOf<Int>(
    R.drawable.bg_screen_1,
    R.drawable.bg_screen_2,
    R.drawable.bg_screen_3,
    R.drawable.bg_screen_4,
    R.drawable.bg_screen_5,
    R.drawable.bg_screen_6,
    R.drawable.bg_screen_7,
    R.drawable.bg_screen_8,
    R.drawable.bg_screen_9,
    R.drawable.bg_screen_10,
    R.drawable.bg_screen_11,
    R.drawable.bg_screen_12,
    R.drawable.bg_screen_13,
    R.drawable.bg_screen_14,
    R.drawable.bg_screen_15,
    R.drawable.bg_screen_16,
    R.drawable.bg_screen_17,
    R.drawable.bg_screen_18,
    R.drawable.bg_screen_19,
    R.drawable.bg_screen_20,
    R.drawable.bg_screen_21,
    R.drawable.bg_screen_22,
    R.drawable.bg_screen_23,
    R.drawable.bg_screen_24,
    R.drawable.bg_screen_25,
    R.drawable.bg_screen_26,
    R.drawable.bg_screen_27,
    R.drawable.bg_screen_28,
    R.drawable.bg_screen_29,
    R.drawable.bg_screen_30,
    R.drawable.bg_screen_31,
    R.drawable.bg_screen_32,
    R.drawable.bg_screen_33,
    R.drawable.bg_screen_34,
    R.drawable.bg_screen_35,
    R.drawable.bg_screen_36,
    R.drawable.bg_screen_37,
    R.drawable.bg_screen_38,
    R.drawable.bg_screen_39,
    R.drawable.bg_screen_40,
    R.drawable.bg_screen_41,
    R.drawable.bg_screen_42,
    R.drawable.bg_screen_43,
    R.drawable.bg_screen_44,
    R.drawable.bg_screen_45,
    R.drawable.bg_screen_46,
    R.drawable.bg_screen_47,
    R.drawable.bg_screen_48,
    R.drawable.bg_screen_49,
    R.drawable.bg_screen_50,
    R.drawable.bg_screen_51,
    R.drawable.bg_screen_52,
    R.drawable.bg_screen_53,
    R.drawable.bg_screen_54,
    R.drawable.bg_screen_55,
    R.drawable.bg_screen_56,
    R.drawable.bg_screen_57,
    R.drawable.bg_screen_58,
    R.drawable.bg_screen_59,
    R.drawable.bg_screen_60,
    R.drawable.bg_screen_61,
    R.drawable.bg_screen_62,
    R.drawable.bg_screen_63,
    R.drawable.bg_screen_64,
    R.drawable.bg_screen_65,
    R.drawable.bg_screen_66,
    R.drawable.bg_screen_67,
    R.drawable.bg_screen_68,
    R.drawable.bg_screen_69,
    R.drawable.bg_screen_70,
    R.drawable.bg_screen_71,
    R.drawable.bg_screen_72,
    R.drawable.bg_screen_73,
    R.drawable.bg_screen_74,
    R.drawable.bg_screen_75,
    R.drawable.bg_screen_76,
    R.drawable.bg_screen_77,
    R.drawable.bg_screen_78,
    R.drawable.bg_screen_79,
    R.drawable.bg_screen_80,
    R.drawable.bg_screen_81,
    R.drawable.bg_screen_82,
    R.drawable.bg_screen_83,
    R.drawable.bg_screen_84,
    R.drawable.bg_screen_85,
    R.drawable.bg_screen_86,
    R.drawable.bg_screen_87,
    R.drawable.bg_screen_88,
    R.drawable.bg_screen_89,
    R.drawable.bg_screen_90,
    R.drawable.bg_screen_91,
    R.drawable.bg_screen_92,
    R.drawable.bg_screen_93,
    R.drawable.bg_screen_94,
    R.drawable.bg_screen_95,
    R.drawable.bg_screen_96,
    R.drawable.bg_screen_97)

    /**
     * Each family wraps a single Font, so text in any weight or style draws from that one file.
     */
    val h2Heading = FontFamily(Font(R.font.encoda_bold))
    val h3Heading = FontFamily(Font(R.font.donchies))
    val normalText = FontFamily(Font(R.font.hongaria))
    /**
     * Read from the device clock in its default time zone when the object initialises; it keeps
     * that value until some caller reassigns it.
     */
    var serverDateTime: LocalDateTime = LocalDateTime.now()

    // Resource ids of all colors whose name contains the filter, case-insensitive
    fun getColorResourceIds(nameFilter: String): List<Int> {
        // Reflection over the fields of R.color: each is a static int, so get(null) reads it
        // without an instance. Matching is a substring test, so an empty filter matches every
        // field and returns all color ids, while no match gives an empty list. The order follows
        // what getFields returns, which the JVM does not specify.
        return R.color::class.java.fields
            .filter { it.name.contains(nameFilter, ignoreCase = true) }
            .map { it.get(null) as Int }
    }

    // Get one randomly
    fun getRandomColorId(nameFilter: String): Int? {
        // Returns null when no color name contains the filter, because randomOrNull yields null on
        // an empty list; otherwise each match is equally likely.
        return getColorResourceIds(nameFilter).randomOrNull()
    }

    fun selectFeature(index:Int, name:String)
    {
        // Creates a new SelectedFeature on each call, replacing any earlier selection; the field
        // is plain, so this does not trigger recomposition.
        selectedFeature=SelectedFeature(index, name)
    }
}
