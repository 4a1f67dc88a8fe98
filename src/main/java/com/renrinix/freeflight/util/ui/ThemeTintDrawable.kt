/*
 * Recolours Android views by tinting their drawables, backgrounds and text with a single colour or
 * a ColorStateList. Most methods wrap a drawable with DrawableCompat, mutate it so the tint stays
 * off other drawables that share its constant state, and set a PorterDuff mode and tint. Then they
 * either redraw the view, when the wrapper is the view's own drawable, or install the wrapper on
 * the view. The view helpers call the getTintedDrawable overloads, and the Context overload
 * resolves a colour resource before delegating. The object holds no state, so calls can come in
 * any order.
 */
package com.renrinix.freeflight.util.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.TextView

import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.view.Slider

import kotlin.jvm.JvmOverloads

object ThemeTintDrawable {

    /**
     * Fully transparent black: under SCREEN, result = S + D − S·D, so with S = 0 every pixel keeps
     * its own colour and alpha, which resets the button's look.
     */
    @ColorInt
    private val NEUTRAL_TINT_COLOR = 0x00000000

    /**
     * A selected icon uses MULTIPLY, so a white pixel becomes selectedColor and a black pixel
     * stays black.
     */
    fun tintButtonDrawable(button: ImageView, @ColorInt selectedColor: Int, selected: Boolean) {
        var d = DrawableCompat.wrap(button.drawable).mutate()
        if (selected) {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.MULTIPLY)
            DrawableCompat.setTint(d, selectedColor)
        } else {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SCREEN)
            DrawableCompat.setTint(d, NEUTRAL_TINT_COLOR)
        }

        // If wrap returned the drawable itself, the tint is already on it and a redraw is enough;
        // otherwise the wrapper must replace it or the tint never shows.
        if (d == button.drawable) {
            button.invalidate()
        } else {
            button.setImageDrawable(d)
        }
    }

    fun tintButtonBackground(button: ImageView, @ColorInt selectedColor: Int, selected: Boolean) {
        // Unlike the drawable method, this mutates before wrapping; SRC_IN keeps the background's
        // shape (alpha) but fills it with selectedColor.
        var d = DrawableCompat.wrap(button.background.mutate())
        if (selected) {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN)
            DrawableCompat.setTint(d, selectedColor)
        } else {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SCREEN)
            DrawableCompat.setTint(d, NEUTRAL_TINT_COLOR)
        }

        if (d == button.background) {
            button.invalidate()
        } else {
            button.background = d
        }
    }

    /**
     * Same steps as the ImageView overload, for a Button's background.
     */
    fun tintButtonBackground(button: Button, @ColorInt selectedColor: Int, selected: Boolean) {
        var d = DrawableCompat.wrap(button.background.mutate())
        if (selected) {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN)
            DrawableCompat.setTint(d, selectedColor)
        } else {
            DrawableCompat.setTintMode(d, PorterDuff.Mode.SCREEN)
            DrawableCompat.setTint(d, NEUTRAL_TINT_COLOR)
        }

        if (d == button.background) {
            button.invalidate()
        } else {
            button.background = d
        }
    }

    /**
     * One list drives both background and text, so each state, such as checked, picks matching
     * colours for both.
     */
    fun tintCheckBoxWithStateList(button: CheckBox, colours: ColorStateList) {
        tintBackgroundColorStateList(button, colours)
        button.setTextColor(colours)
    }

    fun tintRadioButtonWithStateList(button: RadioButton, colours: ColorStateList) {
        tintBackgroundColorStateList(button, colours)
        button.setTextColor(colours)
    }

    fun tintTextView(textView: TextView, colors: ColorStateList) {
        tintBackgroundColorStateList(textView, colors)
        textView.setTextColor(colors)
    }

    fun tintTextView(textView: TextView, @ColorInt color: Int) {
        textView.setTextColor(color)
    }

    fun tintButtonWithStateList(button: Button, colours: ColorStateList) {
        tintBackgroundColorStateList(button, colours)
        button.setTextColor(colours)
    }

    /**
     * Both progress drawable and thumb are always set back; a redraw is forced only if either
     * wrapper is the very drawable the slider already held.
     */
    fun tintSliderWithStateList(slider: Slider, colors: ColorStateList) {
        var needRedraw = false
        var d = DrawableCompat.wrap(slider.progressDrawable).mutate()
        DrawableCompat.setTintMode(d, PorterDuff.Mode.SRC_IN)
        DrawableCompat.setTintList(d, colors)
        needRedraw = d == slider.progressDrawable
        slider.progressDrawable = d

        // The thumb keeps its default tint mode, unlike the progress drawable's SRC_IN.
        d = DrawableCompat.wrap(slider.thumb).mutate()
        DrawableCompat.setTintList(d, colors)
        needRedraw = needRedraw or (d == slider.thumb)
        slider.thumb = d

        if (needRedraw) {
            slider.invalidate()
        }
    }

    fun tintLayoutBackground(layout: ViewGroup, @ColorInt color: Int) {
        tintBackgroundColor(layout, color)
    }

    fun tintImageViewDrawable(imageView: ImageView, @ColorInt color: Int) {
        var drawable = imageView.drawable
        var newBackground = getTintedDrawable(drawable, color)
        // Only on API 21 or lower is the result set and the view redrawn; on later versions the
        // effect rests on what getTintedDrawable did to the drawable itself.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            if (newBackground != imageView.background) {
                imageView.setImageDrawable(newBackground)
            }
            imageView.invalidate()
        }
    }

    fun tintImageViewBackground(view: View, @ColorInt color: Int) {
        tintBackgroundColor(view, color)
    }

    /**
     * A view without a background is left unchanged.
     */
    fun tintBackgroundColorStateList(view: View, colors: ColorStateList) {
        if (view.background != null) {
            var background = view.background
            var newBackground = getTintedDrawable(background, colors)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                if (newBackground == view.background) {
                    view.invalidate()
                } else {
                    view.background = newBackground
                }
            }
        }
    }

    /**
     * Single-colour twin of the state-list method, with the same null check and API guard.
     */
    fun tintBackgroundColor(view: View, @ColorInt color: Int) {
        if (view.background != null) {
            var background = view.background
            var newBackground = getTintedDrawable(background, color)
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                if (newBackground == view.background) {
                    view.invalidate()
                } else {
                    view.background = newBackground
                }
            }
        }
    }

    fun tintRatingBar(ratingBar: RatingBar, @ColorInt progressColor: Int) {
        // The cast needs a LayerDrawable; any other type throws ClassCastException. Only the
        // progress layer is tinted, and if it is absent nothing changes.
        var layerDrawable = ratingBar.progressDrawable as LayerDrawable
        var progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress)
        if (progressDrawable != null) {
            layerDrawable.setDrawableByLayerId(
                android.R.id.progress, getTintedDrawable(progressDrawable, progressColor))
        }
    }

    /**
     * JvmOverloads also gives Java callers a two-argument form that uses the circular button
     * colour state list.
     */
    @JvmOverloads
    fun getTintedDrawable(
            context: Context,
            viewDrawable: Drawable,
            @ColorRes tintResId: Int = R.color.circular_button_image_color_state_list): Drawable {

        // The !! throws NullPointerException if the resource yields no colour state list.
        var colorStateList = ContextCompat.getColorStateList(context, tintResId)!!
        return getTintedDrawable(viewDrawable, colorStateList)
    }

    /**
     * Under SRC_IN the tint colour takes the drawable's alpha, so a half-transparent pixel becomes
     * a half-transparent pixel of color.
     */
    fun getTintedDrawable(viewDrawable: Drawable, @ColorInt color: Int): Drawable {
        var drawable = DrawableCompat.wrap(viewDrawable).mutate()
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
        DrawableCompat.setTint(drawable, color)

        return drawable
    }

    fun getTintedDrawable(viewDrawable: Drawable, colours: ColorStateList): Drawable {
        val drawable: Drawable
        // On API 22 alone, the mutated drawable is tinted with the platform setters, without a
        // DrawableCompat wrapper.
        if (android.os.Build.VERSION.SDK_INT == 22) {
            drawable = viewDrawable.mutate()
            drawable.setTintMode(PorterDuff.Mode.SRC_IN)
            drawable.setTintList(colours)
        } else {
            drawable = DrawableCompat.wrap(viewDrawable).mutate()
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
            DrawableCompat.setTintList(drawable, colours)
        }
        return drawable
    }

    /**
     * Saturation 0 maps each pixel to its grey luminance, and 1 is the identity matrix, so passing
     * false replaces an earlier grey filter and restores colour.
     */
    fun convertDrawableToGreyScale(drawable: Drawable, greyScale: Boolean): Drawable {
        var resultDrawable = drawable.mutate()
        var matrix = ColorMatrix()
        matrix.setSaturation(if (greyScale) 0f else 1f)
        var filter = ColorMatrixColorFilter(matrix)
        resultDrawable.setColorFilter(filter)

        return resultDrawable
    }
}
