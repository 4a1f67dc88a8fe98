package com.renrinix.freeflight.commons.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.SubscriptSpan
import android.text.style.SuperscriptSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * This class allows you to define styles for pieces of a TextView.
 */
open class BabushkaText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Holds the pieces in display order. Adding, replacing or removing a piece changes nothing on
     * screen until display() runs again.
     */
    private val mPieces by lazy(LazyThreadSafetyMode.NONE) { mutableListOf<Piece>() }

    /**
     * Add a new [Piece] to be configured when [display] is called
     * @param aPiece - The Piece to be added
     */
    fun addPiece(aPiece: Piece) {
        mPieces.add(aPiece)
    }

    /**
     * Add a new [Piece] to be configured when [display] is called
     * @param aPiece - The Piece to be added
     * @param location - The position in the existing pieces at which to insert the Piece
     */
    fun addPiece(aPiece: Piece, location: Int) {
        // location must be within 0..size, otherwise this throws IndexOutOfBoundsException.
        mPieces.add(location, aPiece)
    }

    /**
     * Replace a [Piece] at the location specified
     * @param newPiece - The [Piece] to be used for replacement
     * @param location - The position in the existing pieces that you would like to replace
     */
    fun replacePieceAt(location: Int, newPiece: Piece) {
        // Throws IndexOutOfBoundsException when location is outside 0 until size.
        mPieces[location] = newPiece
    }

    /**
     * Remove a [Piece] at the given location
     * @param location - The location of the [Piece] that you would like to remove
     */
    fun removePiece(location: Int) {
        mPieces.removeAt(location)
    }

    /**
     * Get a [Piece] at the given location
     * @param location - The location of the piece you're interested in
     * @return The piece at that location, or null if there is no Piece at that location
     */
    fun getPiece(location: Int): Piece? {
        // Unlike the mutators, an out-of-range location returns null here instead of throwing.
        return if (location >= 0 && location < mPieces.size) {
            mPieces[location]
        } else {
            null
        }
    }

    /**
     * Set the text on the TextView with all specified [Piece]s
     */
    fun display() {
        val builder = StringBuilder()
        mPieces.forEach {
            builder.append(it.text ?: "")
        }
        // Offsets advance in the same order the strings were joined, so each piece's spans cover
        // exactly its own characters. For example, "ab" then "cde" get spans 0..2 and 2..5.
        var location = 0
        val finalString = SpannableString(builder.toString())
        mPieces.forEachIndexed { _, piece ->
            piece.text?.let {
                // end is exclusive. With SPAN_EXCLUSIVE_EXCLUSIVE, text later inserted at either
                // edge does not take this piece's style.
                applySpannablesTo(piece, finalString, location, location + it.length)
                location += it.length
            }
        }
        text = finalString
    }

    /**
     * Apply all the spannables to the finalString
     * @param aPiece
     * @param finalString
     */
    private fun applySpannablesTo(aPiece: Piece, finalString: SpannableString, start: Int, end: Int) {
        if (aPiece.subscript) {
            finalString.setSpan(SubscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (aPiece.superscript) {
            finalString.setSpan(SuperscriptSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (aPiece.strike) {
            finalString.setSpan(StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        if (aPiece.underline) {
            finalString.setSpan(UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        finalString.setSpan(StyleSpan(aPiece.style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A size of 0 or less keeps the view's own size. AbsoluteSizeSpan(Int) takes pixels.
        if (aPiece.textSize > 0) {
            finalString.setSpan(AbsoluteSizeSpan(aPiece.textSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // With the default of 1f, this span leaves the size unchanged.
        finalString.setSpan(RelativeSizeSpan(aPiece.textSizeRelative), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The foreground colour is always set, so a piece's colour (black by default) overrides
        // the view's own text colour.
        finalString.setSpan(ForegroundColorSpan(aPiece.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Color.WHITE is 0xFFFFFFFF, which equals -1 as an Int. So the default white background
        // adds no span, and an explicitly white background adds none either.
        if (aPiece.backgroundColor != -1) {
            finalString.setSpan(BackgroundColorSpan(aPiece.backgroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Clear all current pieces and reset the Text to be empty
     */
    fun reset() {
        mPieces.clear()
        // Clears the text directly rather than through display().
        text = ""
    }

    /**
     * Change Text Color for all Piece from this BabushkaText
     */
    fun changeTextColor(textColor: Int) {
        // This overwrites each piece's colour, so later display() calls keep the new colour.
        mPieces.forEach {
            it.setTextColor(textColor)
        }
        display()
    }

    /**
     * Values are copied from the builder at construction, so later builder changes do not affect a
     * built piece. Only text and textColor can change afterwards.
     */
    class Piece(builder: Builder) {
        var text: String? = null
        internal val textSize: Int
        internal var textColor: Int
        internal val backgroundColor: Int
        internal val textSizeRelative: Float
        internal val style: Int
        internal val underline: Boolean
        val superscript: Boolean
        val subscript: Boolean
        internal val strike: Boolean

        fun setTextColor(textColor: Int) {
            this.textColor = textColor
        }

        init {
            text = builder.text
            textSize = builder.textSize
            textColor = builder.textColor
            backgroundColor = builder.backgroundColor
            textSizeRelative = builder.textSizeRelative
            style = builder.style
            underline = builder.underline
            superscript = builder.superscript
            subscript = builder.subscript
            strike = builder.strike
        }

        class Builder(internal val text: String) {
            internal var textSize: Int = 0
            internal var textColor: Int = Color.BLACK
            // -1 means no background span is applied
            internal var backgroundColor: Int = Color.WHITE
            internal var textSizeRelative: Float = DEFAULT_RELATIVE_TEXT_SIZE
            internal var style: Int = 0
            internal var underline: Boolean = false
            internal var superscript: Boolean = false
            internal var subscript: Boolean = false
            internal var strike: Boolean = false

            fun textSize(textSize: Int): Builder {
                this.textSize = textSize
                return this
            }

            fun textColor(textColor: Int): Builder {
                this.textColor = textColor
                return this
            }

            fun backgroundColor(backgroundColor: Int): Builder {
                this.backgroundColor = backgroundColor
                return this
            }

            fun textSizeRelative(textSizeRelative: Float): Builder {
                this.textSizeRelative = textSizeRelative
                return this
            }

            fun style(style: Int): Builder {
                this.style = style
                return this
            }

            fun underline(): Builder {
                this.underline = true
                return this
            }

            fun strike(): Builder {
                this.strike = true
                return this
            }

            fun superscript(): Builder {
                this.superscript = true
                return this
            }

            fun subscript(): Builder {
                this.subscript = true
                return this
            }

            fun build(): Piece {
                return Piece(this)
            }
        }
    }

    companion object {
        private val DEFAULT_RELATIVE_TEXT_SIZE = 1f
    }
}
