/*
 * Draws one flight-plan point as up to two textured rectangles, a center marker and an arrow,
 * handled as a single GL object. A part exists only if its bitmap was given, and null-safe calls
 * skip a missing part. Position, scale, colour, drawing and GL resource calls go to both parts,
 * while rotation from the stored camera tilt, bearing and yaw applies to the arrow alone.
 */
package com.renrinix.freeflight.flightplan.model.gl

import android.content.res.Resources
import android.graphics.Bitmap
import com.renrinix.engine3d.GLShader
import com.renrinix.engine3d.IGLResources
import com.renrinix.engine3d.buffer.textures.GLTexture2D
import com.renrinix.engine3d.objects.GLObject3D
import com.renrinix.engine3d.objects.GLRect3D
import com.renrinix.freeflight.map.gl.MapGLConstants

class GLIntermediatePoint(
    scale: Float,
    shader: GLShader,
    centerBitmap: Bitmap?,
    arrowBitmap: Bitmap?
) : GLObject3D(), IGLResources {
    private val glCenter: GLRect3D?
    private val glArrow: GLRect3D?

    var cameraBearing = 0f
        private set
    private var mCameraTilt = 0f
    private var mScale = 0f
    private var mYaw = 0f

    //region GL
    fun updateBitmaps(centerBitmap: Bitmap?, arrowBitmap: Bitmap?) {
        // A non-null bitmap only replaces the texture of a part built at construction; it never
        // creates a missing part.
        if (centerBitmap != null) glCenter?.updateTextureBitmap(centerBitmap)
        if (arrowBitmap != null) glArrow?.updateTextureBitmap(arrowBitmap)
    }

    fun setShader(shader: GLShader) {
        glCenter?.shader = shader
        glArrow?.shader = shader
    }

    /**
     * Keeps the current z and moves both parts with it, the arrow 0.1 higher on z than the center.
     */
    override fun setPosition(posX: Float, posY: Float) {
        setPosition(posX, posY, mPosZ, true)
        glCenter?.setPosition(posX, posY, mPosZ, true)
        glArrow?.setPosition(posX, posY, mPosZ + 0.1f, true)
    }

    override fun setPosition(posX: Float, posY: Float, posZ: Float) {
        super.setPosition(posX, posY, posZ, false)
        glCenter?.setPosition(posX, posY, posZ)
        glArrow?.setPosition(posX, posY, posZ + 0.1f)
    }

    fun setCameraRotationInfo(cameraTilt: Float, cameraBearing: Float) {
        mCameraTilt = cameraTilt
        this.cameraBearing = cameraBearing

        updateObjectsRotations()
    }

    fun setYaw(yaw: Float) {
        mYaw = yaw

        updateObjectsRotations()
    }

    private fun updateObjectsRotations() {
        // Tilt is negated about x, and bearing plus yaw turns the arrow about z, so bearing 90
        // with yaw 30 turns it 120.
        glArrow?.setRotation(-mCameraTilt, 0f, cameraBearing + mYaw)
    }

    override fun setScale(scale: Float) {
        super.setScale(scale)

        mScale = scale
        glCenter?.setScale(scale)
        // The center keeps the plain scale while the arrow gets it multiplied by the arrow factor;
        // mScale records the plain value for getScale.
        glArrow?.setScale(scale * MapGLConstants.ARROW_SCALE_FACTOR)
    }

    fun getScale(): Float {
        return mScale
    }

    override fun draw(
        vpMatrix: FloatArray,
        viewMatrix: FloatArray,
        projectionMatrix: FloatArray
    ) {
        glCenter?.draw(vpMatrix, viewMatrix, projectionMatrix)
        glArrow?.draw(vpMatrix, viewMatrix, projectionMatrix)
    }
    //endregion GL

    //region IGLResources
    override fun createGLResources(res: Resources): Boolean {
        glCenter?.createGLResources(res)
        glArrow?.createGLResources(res)
        return true
    }

    override fun updateResources(res: Resources) {
        glCenter?.updateResources(res)
        glArrow?.updateResources(res)
    }

    override fun deleteGLResources() {
        glArrow?.deleteGLResources()
        glCenter?.deleteGLResources()
    }

    override fun areResourcesCreated(): Boolean {
        // Only the center's state counts; with no center this is true even if the arrow still
        // lacks resources.
        return glCenter == null || (glCenter?.areResourcesCreated() ?: false)
    }

    override fun markResourcesCreated(value: Boolean) {
        glCenter?.markResourcesCreated(value)
    }
    //endregion IGLResources

    /**
     * @param centerColor GL color (RGBA, 0..1)
     * @param arrowColor GL color (RGBA, 0..1)
     */
    fun setColor(centerColor: FloatArray, arrowColor: FloatArray) {
        // The center's front stays white and only its back takes centerColor, while the arrow uses
        // arrowColor on both faces.
        glCenter?.frontColor = MapGLConstants.GL_WHITE_COLOR
        glCenter?.backColor = centerColor
        glArrow?.frontColor = arrowColor
        glArrow?.backColor = arrowColor
    }

    init {
        if (centerBitmap != null) {
            glCenter = GLRect3D(
                shader,
                GLTexture2D(centerBitmap, 0)
            )
            glCenter.frontColor = MapGLConstants.GL_WHITE_COLOR
        } else glCenter = null

        if (arrowBitmap != null) {
            glArrow = GLRect3D(
                shader,
                GLTexture2D(arrowBitmap, 0)
            )
            glArrow.frontColor = MapGLConstants.GL_WHITE_COLOR
            glArrow.backColor = MapGLConstants.GL_WHITE_COLOR
        } else glArrow = null

        // Runs after both parts are assigned so they get the scale; because this init follows the
        // mScale initializer, the stored value is not reset to 0 afterwards.
        setScale(scale)
    }
}
