/*
 * Bundles a clicked 3D object with its click point and distance.
 */
package com.renrinix.freeflight.map.model

import android.graphics.PointF
import com.renrinix.engine3d.objects.GLObject3D

data class ClickedObject(val object3D : GLObject3D, val clickedPoint : PointF, val pointToObjectDist : Float)
