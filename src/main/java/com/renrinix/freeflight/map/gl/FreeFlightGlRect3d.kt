/*
 * Gives map sprites a shared GLRect3D base built from SQUARE_VERTICES and RECT_INDICES.
 */
package com.renrinix.freeflight.map.gl

import com.renrinix.engine3d.objects.GLRect3D

open class FreeFlightGlRect3d : GLRect3D(SQUARE_VERTICES, RECT_INDICES)
