/*
 * Renders a thermal still image into a GLSurfaceView through the shared
 * ThermalController.tprocPicture renderer and reports the drawn area to content zone listeners.
 * Local resources load during construction. Remote ones load once setDrone supplies a drone,
 * trying local storage first and then the preview cache. Frames are drawn only on request:
 * loading, resume, palette updates and state updates each ask for one. onDrawFrame starts the
 * renderer lazily with a camera model taken from the picture, and onDestroy stops the shared
 * renderer.
 */
package com.renrinix.freeflight.feature.gallery.viewer.video.thermal.controller

import android.graphics.Rect
import android.opengl.GLSurfaceView
import android.view.ViewGroup

import butterknife.BindView
import butterknife.ButterKnife

import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem
import com.renrinix.drone.sdkcore.ulog.ULog
import com.renrinix.freeflight.Logging
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.AbsViewController
import com.renrinix.freeflight.commons.extensions.gsdk.device.thermalCameraModel
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isLocalResource
import com.renrinix.freeflight.commons.extensions.gsdk.peripheral.media.isRemoteResource
import com.renrinix.freeflight.commons.interfaces.LifeCycleObserver
import com.renrinix.freeflight.commons.interfaces.ReferenceCapabilities
import com.renrinix.freeflight.feature.gallery.drone.download.CacheForPreview
import com.renrinix.freeflight.feature.gallery.drone.download.DownloadStatusChecker
import com.renrinix.freeflight.feature.gallery.local.model.LocalMediaResource
import com.renrinix.freeflight.feature.thermal.ThermalController
import com.renrinix.freeflight.libtproc.TProc
import com.renrinix.freeflight.libtproc.TProcPaletteFactory
import com.renrinix.freeflight.libtproc.TProcPictureData
import com.renrinix.freeflight.piloting.temperaturepicker.OnContentZoneChangeListener

import java.io.File

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class ThermalPictureController(rootView: ViewGroup, private val mediaResource: MediaItem.Resource) : AbsViewController(rootView), LifeCycleObserver, ThermalController.ThermalControllerListener {

    @BindView(R.id.drone_thermal_editor_picture_view)
    lateinit var thermalPictureView: GLSurfaceView
    /**
     * A set, so adding the same listener twice registers it once, though each add still sends an
     * immediate notification.
     */
    private val contentZoneListeners = mutableSetOf<OnContentZoneChangeListener>()
    /**
     * Stays null until a file loads; until then onDrawFrame draws nothing.
     */
    private var thermalPicture: TProcPictureData? = null
    private var width: Int = 0
    private var height: Int = 0

    init {
        ButterKnife.bind(this, rootView)
        initThermalRendering()
        // Only local resources are tried here; remote ones need currentDrone, which is only
        // supplied through setDrone.
        if (mediaResource.isLocalResource() && !loadLocalResource()) {
            ULog.e(Logging.TAG_THERMAL, "Couldn't load image resource ($mediaResource)")
        }
    }

    /** To init thermal rendering */
    private fun initThermalRendering() {
        // GLSurfaceView requires the client version to be set before setRenderer, and the render
        // mode can only be set after it.
        thermalPictureView.setEGLContextClientVersion(3)
        thermalPictureView.setRenderer(object : GLSurfaceView.Renderer {

            override fun onSurfaceCreated(gl: GL10, config: EGLConfig) = Unit

            // Runs on the GL thread; onContentZoneUpdate moves the listener calls to the UI
            // thread.
            override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
                this@ThermalPictureController.width = width
                this@ThermalPictureController.height = height
                onContentZoneUpdate()
            }

            override fun onDrawFrame(gl: GL10) {
                if (thermalPicture != null) {
                    // The renderer starts on the first frame that has a picture and is sized to
                    // the view at that moment.
                    if (!ThermalController.tprocPicture.rendererIsStarted()) {
                        // When no Drone.Model id matches the picture's drone model id, or the
                        // match has no thermal camera model, the chain yields null and LEPTON is
                        // used.
                        val cameraModel =
                                Drone.Model.values().firstOrNull { it.id() == thermalPicture!!.droneModelId() }
                                        .thermalCameraModel() ?: TProc.ThermalCamera.LEPTON
                        ThermalController.tprocPicture.startRenderer(cameraModel, thermalPictureView.width, thermalPictureView.height)
                    }
                    ThermalController.tprocPicture.render(thermalPictureView.width, thermalPictureView.height, thermalPicture!!)
                }
            }
        })
        // Frames are drawn only after requestRender, never continuously.
        thermalPictureView.renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }


    /** Refreshes the palette and redraws the picture */
    override fun onResume() {
        ThermalController.updatePalette()
        thermalPictureView.requestRender()
    }

    override fun onDestroy() {
        // Because the renderer is shared, stopping it here makes the next onDrawFrame start it
        // again through the rendererIsStarted check.
        ThermalController.tprocPicture.stopRenderer()
    }

    override fun setDrone(drone: Drone?, referenceCapabilities: ReferenceCapabilities) {
        super.setDrone(drone, referenceCapabilities)
        //Now that we have a drone, remote resources can be loaded
        if (mediaResource.isRemoteResource() && !loadRemoteResource()) {
            ULog.e(Logging.TAG_THERMAL, "Couldn't load image resource ($mediaResource)")
        }
    }

    /**
     * Loads thermal resource from local storage.
     */
    private fun loadLocalResource(): Boolean {
        // A LocalMediaResource uses its own path; otherwise the phone gallery copy for the current
        // drone is looked up. A null or missing file makes the method return false.
        val file = ((mediaResource as? LocalMediaResource)?.let {
            File(it.localPath)
        } ?: DownloadStatusChecker.getPhoneMediaGalleryFile(mediaResource, currentDrone))?.takeIf { it.exists() }
        file?.let {
            loadThermalPictureFile(it)
            return true
        }
        return false
    }

    /**
     * A dedicated function for remote resources that will check first locally and then in the preview cache in case of failure
     *
     * @return `true` if success, false otherwise
     */
    private fun loadRemoteResource(): Boolean {
        if (!loadLocalResource()) {
            // Falls back to the preview cache. The elvis branch returns false only when no
            // existing cache file is found, because the let block's Unit result is non-null.
            CacheForPreview.getMediaCacheFile(mediaResource, currentDrone)?.takeIf { it.exists() }?.let {
                loadThermalPictureFile(it)
            } ?: return false
        }
        return true
    }

    /**
     * Load and displays the thermal image resource from valid file.
     * @param file valid thermal image file.
     */
    private fun loadThermalPictureFile(file: File) {
        // Only the first successful load is kept; any later call just requests another frame.
        if (thermalPicture == null) {
            thermalPicture = TProcPictureData.createFromFile(file)
        }
        thermalPictureView.requestRender()
    }

    /**
     * Adds a content zone listener and notifies it of the current zone
     */
    fun addContentZoneListener(listener: OnContentZoneChangeListener) {
        contentZoneListeners.add(listener)
        // The new listener is told the current size at once, which is 0 by 0 if the view has not
        // been laid out yet.
        listener.onContentZoneChange(thermalPictureView, Rect(0, 0, thermalPictureView.width, thermalPictureView.height))
    }

    override fun onPaletteUpdate(palette: TProcPaletteFactory.Palette) {
        thermalPictureView.requestRender()
    }

    /** Method of [ThermalController.ThermalControllerListener] called when the thermal state changes */
    override fun onStateUpdate(state: TProc.State) {
        thermalPictureView.requestRender()
    }

    fun onContentZoneUpdate() {
        // The post runs on the UI thread and reads the view size when it executes, not when the
        // surface change happened.
        thermalPictureView.post {
            contentZoneListeners.forEach {
                it.onContentZoneChange(thermalPictureView, Rect(0, 0, thermalPictureView.width, thermalPictureView.height))
            }
        }
    }
}
