/*
 * Platform-neutral colour-filter blend modes that callers pass instead of BlendMode or
 * PorterDuff.Mode.
 */
package core2.maz.com.core2.utills

/**
 * Colour-filter blend modes; setColorFilterForImageView maps them to BlendMode or PorterDuff.Mode.
 */
enum class Mode {
    CLEAR, SRC, DST, SRC_OVER, DST_OVER, SRC_IN, DST_IN, SRC_OUT, DST_OUT, SRC_ATOP, DST_ATOP, XOR,
    DARKEN, LIGHTEN, MULTIPLY, SCREEN, ADD, OVERLAY, PLUS
}
