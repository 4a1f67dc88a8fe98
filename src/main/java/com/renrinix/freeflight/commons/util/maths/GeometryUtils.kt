/*
 * Planar and map geometry: point distances, point-to-segment distance and projection, vector
 * angles, and bearings between LatLng positions. The bearing functions turn latitude and longitude
 * differences into north and east offsets on a flat approximation before taking atan2.
 * computeDeltaYaw chains computeYaw, wrapToPi and normalizeAngle to give a signed heading error in
 * radians.
 */
package com.renrinix.freeflight.commons.util.maths

import android.graphics.Point
import android.graphics.PointF
import com.google.android.gms.maps.model.LatLng
import kotlin.jvm.JvmStatic
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin
import kotlin.math.sqrt

object GeometryUtils {
    private const val R_EARTH = 6371e3f // mean radius of earth (m)

    @JvmStatic
    fun distanceToSegment(
        px: Float,
        py: Float,
        ax: Float,
        ay: Float,
        bx: Float,
        by: Float,
        radius: Float
    ): Float {
        val AB = PointF(bx - ax, by - ay)
        val AP = PointF(px - ax, py - ay)
        val BP = PointF(px - bx, py - by)

        // |AB × AP| is twice the triangle area, so dividing by |AB| gives the perpendicular
        // distance: A(0,0), B(10,0), P(5,3) gives 30 / 10 = 3.
        val area = abs(AB.x * AP.y - AB.y * AP.x)
        val abLength = sqrt(AB.x.pow(2) + AB.y.pow(2))
        val dotA = AP.x * AB.x + AP.y * AB.y
        val dotB = -AB.x * BP.x + -AB.y * BP.y

        // A negative dot product puts P beyond A or B; then, or when P is within radius of an
        // endpoint, the result is -1 / |AB|, a negative value.
        return (if (dotA < 0 || dotB < 0 ||
            pointInsideCircle(ax, ay, px, py, radius) ||
            pointInsideCircle(bx, by, px, py, radius)
        ) -1f else area) / abLength
    }

    @JvmStatic
    fun findPointProjectionOnSegment(
        px: Float,
        py: Float,
        ax: Float,
        ay: Float,
        bx: Float,
        by: Float
    ): PointF {
        val ABx = bx - ax
        val ABy = by - ay
        // t is not clamped, so the point can fall on the line beyond A or B: P(5,3), A(0,0),
        // B(10,0) gives t = 0.5 and (5,0).
        val t = ((px - ax) * ABx + (py - ay) * ABy) /
            (ABx.pow(2) + ABy.pow(2))

        return PointF(ax + t * ABx, ay + t * ABy)
    }

    @JvmStatic
    fun pointInsideCircle(
        px: Float,
        py: Float,
        cx: Float,
        cy: Float,
        radius: Float
    ): Boolean = dist(px, py, cx, cy) <= radius

    @JvmStatic
    fun dist(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        val dx = x2 - x1
        val dy = y2 - y1
        return sqrt(dx * dx + dy * dy)
    }

    @JvmStatic
    fun dist(p1: Point, p2: Point): Float =
        dist(p1.x.toFloat(), p1.y.toFloat(), p2.x.toFloat(), p2.y.toFloat())

    @JvmStatic
    fun computeAbsoluteYaw(from: LatLng, to: LatLng): Float {
        val dLat = Math.toRadians((to.latitude - from.latitude))
        val dLon = Math.toRadians((to.longitude - from.longitude))
        val y = dLat * R_EARTH
        val x = dLon * R_EARTH * cos(Math.toRadians(to.latitude))
        var yaw = atan2(x, y)
        if (yaw < 0) {
            yaw += 2 * PI
        }
        // Turns the clockwise-from-north bearing counter-clockwise: due east gives 270 and due
        // north 360.
        yaw = 2 * PI - yaw // now convert to degrees...
        return Math.toDegrees(yaw).toFloat()
    }

    @JvmStatic
    fun computeYaw(from: LatLng, to: LatLng): Float {
        val dLat = Math.toRadians((to.latitude - from.latitude))
        val dLon = Math.toRadians((to.longitude - from.longitude))
        val y = dLat * R_EARTH
        val x = dLon * R_EARTH * cos(Math.toRadians(to.latitude))
        // atan2(east, north) is the bearing clockwise from north, in (-180, 180]: due east is 90
        // and due west -90.
        val yaw = atan2(x, y)

        return Math.toDegrees(yaw).toFloat()
    }

    fun computeDeltaYaw(
        from: LatLng,
        to: LatLng,
        heading: Double
    ): Double {
        // heading is in radians; normalizeAngle wraps the difference into (-π, π], so heading 3.0
        // against yaw -3.0 gives 6.0, returned as about -0.28.
        val yawToLocation = wrapToPi(computeYaw(from, to).toDouble())

        return normalizeAngle((heading - yawToLocation))
    }

    @JvmStatic
    fun computeAngle(
        vec1X: Float,
        vec1Y: Float,
        vec2X: Float,
        vec2Y: Float
    ): Float {
        // Holds the cosine of the angle between the vectors; parallel vectors get 0, and their
        // zero cross product also zeroes the sign below.
        val clockwiseMultiplier = (vec1X * vec2Y - vec2X * vec1Y).let { cross ->
            if (cross != 0f) {
                (vec1X * vec2X + vec1Y * vec2Y) /
                    (sqrt(vec1X.pow(2) + vec1Y.pow(2)) *
                        sqrt(vec2X.pow(2) + vec2Y.pow(2)))
            } else {
                0f
            }
        }

        // The negated cross-product sign sets direction: (1,0) to (0,1) gives -90, returned as
        // 270, and (1,0) to (0,-1) gives 90; NaN from acos becomes 0.
        val angle = (Math.toDegrees(
            ((sign(
                (vec1X * vec2Y -
                    vec2X * vec1Y).toDouble()
            ) * -1) *
                acos(clockwiseMultiplier))
        ).toFloat()).let {
            if (it.isNaN()) {
                0f
            } else {
                it
            }
        }

        return (angle + 360) % 360
    }

    fun normalizeAngle(angleRad: Double): Double =
        atan2(sin(angleRad), cos(angleRad))

    fun wrapToPi(degrees: Double): Float {
        val angleRad = Math.toRadians(degrees)
        val wrappedAngle = if (angleRad > PI) {
            angleRad - 2 * PI
        } else {
            angleRad
        }

        return wrappedAngle.toFloat()
    }
}
