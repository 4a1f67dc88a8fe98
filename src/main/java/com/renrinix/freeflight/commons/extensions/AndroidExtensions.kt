package com.renrinix.freeflight.commons.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.location.Location
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Parcelable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.Snackbar
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaResourceList

import java.util.ArrayList
import java.util.Date

/**
 * Divisor for densityFactor: a 480 dpi screen gives 0.75, a 640 dpi screen gives 1.0.
 */
private const val MAX_SCREEN_DENSITY = 640

private const val PARCEL_KEY_BUNDLE = "parcel_key_bundle"

private const val PARCEL_LIST_KEY_BUNDLE = "parcel_list_key_bundle"

/**
 * Alternative and pipeable to [Toast.makeText] function.
 */
fun Context.toast(text: String = "TODO", duration: Int = Toast.LENGTH_LONG) =
    Toast.makeText(this, text, duration).show()

/**
 * Alternative and pipeable to [Snackbar.make] function.
 */
fun View.snackbar(text: String = "TODO", duration: Int = Snackbar.LENGTH_LONG) =
    Snackbar.make(this, text, duration).show()

/**
 * Makes screen, associated to [View], fullscreen and hides navigation bar.
 */
fun View.fullScreenImmersive() {
    // The layout flags lay content out as if the bars were hidden, so it does not jump when they
    // show; sticky bars reappear on swipe and hide again.
    systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

/**
 * Get all view children.
 */
fun View.getAllChildren(): List<View> {
    // The view itself comes first, then its descendants depth-first; a leaf or an empty group
    // yields a one-element list.
    return if (this is ViewGroup && childCount != 0)
        listOf(this) + children.toList().flatMap { it.getAllChildren() } else listOf(this)
}

/**
 * Converts a [LatLng] coordinate to a [Location] one.
 */
fun LatLng.toLocation() = Location("").apply {
    latitude = this@toLocation.latitude
    longitude = this@toLocation.longitude
}

val Resources.densityFactor
    get() = displayMetrics.densityDpi.toFloat() / MAX_SCREEN_DENSITY

/**
 * Truncates toward zero: 10 dp at density 1.33 gives 13.3, returned as 13 px.
 */
fun Resources.convertToPx(dp: Int) = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics
).toInt()

fun Context.hasPermission(permission: String) =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

val Context.screenRotation get() = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation

fun Context.isAppInstalled(packageId: String): Boolean {
    return try {
        packageManager.getApplicationInfo(packageId, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

fun Activity.goTo(intent: Intent, finish: Boolean = false) {
    startActivity(intent)

    // The new activity is started before this one finishes.
    if (finish) {
        finish()
    }
}

fun FragmentActivity.replaceFragment(
    @IdRes containerRes: Int,
    fragment: Fragment,
    addToBackStack: Boolean = false
) = supportFragmentManager.transaction {
    replace(containerRes, fragment, addToBackStack)
}

fun Fragment.replaceFragment(
    @IdRes containerRes: Int,
    fragment: Fragment,
    addToBackStack: Boolean = false
) = childFragmentManager.transaction {
    replace(containerRes, fragment, addToBackStack)
}

/**
 * A null back-stack name adds an unnamed entry; popping it restores the replaced fragment.
 */
fun FragmentTransaction.replace(@IdRes containerRes: Int, fragment: Fragment, addToBackStack: Boolean = false) {
    replace(containerRes, fragment)

    if (addToBackStack) {
        addToBackStack(null)
    }
}

inline fun FragmentManager.transaction(action: FragmentTransaction.() -> Unit) {
    // commit() runs asynchronously and throws IllegalStateException once the host's state is
    // saved.
    beginTransaction().apply(action).commit()
}

/**
 * Alternative and pipeable to [Intent] putExtra function.
 */
fun <T : Parcelable> Intent.putParcel(key: String, parcel: T) {
    // Each call stores a fresh Bundle under one fixed key, so a second putParcel on the same
    // Intent replaces the first, whatever its key.
    Bundle().run {
        putParcelable(key, parcel)
        putExtra(PARCEL_KEY_BUNDLE, this)
    }
}

/**
 * Alternative and pipeable to [Intent] getParcelableExtra function.
 */
fun <T : Parcelable> Intent.getParcel(key: String): T? {
    return getBundleExtra(PARCEL_KEY_BUNDLE)?.getParcelable(key)
}

/**
 * A separate fixed key from putParcel lets one parcel and one list travel in the same Intent.
 */
fun <T : Parcelable> Intent.putParcelList(key: String, parcelList: ArrayList<T>) {
    Bundle().apply { putParcelableArrayList(key, parcelList) }.run {
        putExtra(PARCEL_LIST_KEY_BUNDLE, this)
    }
}

fun <T : Parcelable> Intent.getParcelList(key: String): java.util.ArrayList<T>? {
    return getBundleExtra(PARCEL_LIST_KEY_BUNDLE)?.getParcelableArrayList(key)
}

fun Intent.putMediaResourceList(key: String, list: List<MediaItem.Resource>) {
    // A MediaResourceList is stored as one Parcelable; any other list is copied into an ArrayList.
    // The getters try both forms.
    if (list is MediaResourceList) {
        putExtra(key, list as Parcelable)
    } else {
        putParcelableArrayListExtra(key, ArrayList(list))
    }
}

fun Intent.getMediaResourceList(key: String): List<MediaItem.Resource>? {
    // Falls back to the ArrayList form when no MediaResourceList is stored under key.
    return getParcelableExtra<MediaResourceList>(key)
        ?: getParcelableArrayListExtra(key)
}

fun Bundle.putMediaResourceList(key: String, list: List<MediaItem.Resource>) = if (list is MediaResourceList) {
    putParcelable(key, list)
} else {
    putParcelableArrayList(key, ArrayList(list))
}

fun Bundle.getMediaResourceList(key: String): List<MediaItem.Resource>? {
    return getParcelable<MediaResourceList>(key)
        ?: getParcelableArrayList(key)
}

/**
 * Check if [Cursor] has a particular column.
 */
fun Cursor.hasColumn(column: String) = getColumnIndex(column) != -1

/**
 * Get a particular long in the row set.
 * @param column The column name to get.
 */
fun Cursor.getLongFromColumn(column: String) = getLong(getColumnIndex(column))

/**
 * Get a particular String in the row set.
 * @param column The column name to get.
 */
fun Cursor.getStringFromColumn(column: String) = getString(getColumnIndex(column)) ?: String()

/**
 * Get a particular [Date] in the row set.
 * @param column The column name to get.
 */
fun Cursor.getDateFromColumn(column: String) = try {
    // The text is read as epoch milliseconds; a missing, null or non-numeric column yields null
    // instead of throwing.
    Date(java.lang.Long.parseLong(getStringFromColumn(column)))
} catch (e: Exception) {
    null
}

/**
 * Make input bitmap blurred.
 */
fun Bitmap.toBlurred(context: Context, radius: Float = 16f): Bitmap {
    val rs = RenderScript.create(context)
    val input = Allocation.createFromBitmap(rs, this)
    val output = Allocation.createTyped(rs, input.type)

    val scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
    // RenderScript accepts radii above 0 and up to 25.
    scriptIntrinsicBlur.setRadius(radius)
    scriptIntrinsicBlur.setInput(input)
    scriptIntrinsicBlur.forEach(output)
    // The blur overwrites this bitmap's pixels, and the returned bitmap is the same instance.
    output.copyTo(this)
    scriptIntrinsicBlur.destroy()
    input.destroy()
    output.destroy()
    rs.destroy()

    return this
}

/**
 * Get a `true` value if the [ConnectivityManager] is connected.
 */
val ConnectivityManager.isConnected: Boolean
    get() = activeNetworkInfo?.isConnected ?: false

/**
 * Convert an [Int] to a [Boolean] value.
 * @return `true` if `this` is equal to `1`, `false` otherwise.
 */
fun Int.toBoolean() = this == 1

/**
 * Convert an [Boolean] to a [Int] value.
 * @return the integer representation of a [Boolean].
 */
fun Boolean.toInt() = if (this) 1 else 0
