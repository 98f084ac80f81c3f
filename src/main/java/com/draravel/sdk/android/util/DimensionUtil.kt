package com.draravel.sdk.android.util

import android.view.View
import kotlin.math.roundToInt

/**
 * Converts dp to pixels with the view's display density.
 */
fun View.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).roundToInt()
