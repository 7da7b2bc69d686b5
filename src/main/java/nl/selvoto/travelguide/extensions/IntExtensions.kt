/*
 * Converts between px and dp using the system display density, truncating toward zero; for
 * example, 10 px at density 2.5 becomes 4 dp.
 */
package nl.selvoto.travelguide.extensions

import android.content.res.Resources

val Int.toDp
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.toPx
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
