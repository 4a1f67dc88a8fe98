package com.renrinix.freeflight.flightplan

import com.renrinix.freeflight.TestRefs
import android.os.Looper
import android.opengl.GLSurfaceView
import android.view.View
import android.view.ViewGroup
import com.renrinix.freeflight.map.GLTextureView
import com.renrinix.freeflight.map.MapGLRenderingView
import java.lang.reflect.Proxy
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.freeflight.R
import com.renrinix.freeflight.commons.interfaces.RequestPermissionListener
import com.renrinix.freeflight.flightplan.model.plan.SavedPlanMapInfo
import com.renrinix.freeflight.map.GLMapLayout
import com.renrinix.freeflight.map.HudMapUiController
import com.renrinix.freeflight.map.MapViewFactory
import com.renrinix.freeflight.map.WrappedMap
import com.renrinix.freeflight.map.WrappedMapView
import com.renrinix.freeflight.util.PilotingMode
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The piloting screen's map, built as PilotingFragment builds it on its layout. */
internal class HudMap {
    val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
    val root: ViewGroup
    val layout: GLMapLayout
    var map: WrappedMap? = null
    val openedTimelines = mutableListOf<Int>()
    val openedLists = mutableListOf<SavedPlanMapInfo>()
    val refs = TestRefs()
    val hud: HudMapUiController

    init {
        val activity = controller.get()
        activity.setContentView(R.layout.fragment_piloting)
        root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        layout = root.findViewById(R.id.hud_piloting_maplayout)
        val mapView = MapViewFactory.createAndAddToLayout(layout).also { it.onCreate(null) }
        val listener = object : HudMapUiController.MapUiControllerListener {
            override fun onSmallMapClicked() {}
            override fun onSelectedPointChanged(location: LatLng?) {}
            override fun onSelectedHomeChanged(location: LatLng) {}
            override fun updateReticleCoordinates(coordinates: LatLng) {}
            override fun onMinimapAppearOrDisappear() {}
            override fun showWpConfirmationScreen() {}
            override fun openFlightPlanTimeline(selectedIndex: Int) { openedTimelines.add(selectedIndex) }
            override fun openFlightPlanList(mapInfo: SavedPlanMapInfo) { openedLists.add(mapInfo) }
        }
        val permissions = object : RequestPermissionListener {
            override fun onPermissionRequested(codeRequest: Int, permission: Array<String>, doAction: () -> Unit) = doAction()
        }
        hud = HudMapUiController(root, layout, mapView, listener, permissions)
        mapView.getMapAsync(object : WrappedMapView.IOnMapReadyCallback {
            override fun onMapReady(wrappedMap: WrappedMap) {
                map = wrappedMap
                hud.onMapReady(wrappedMap)
            }
        })
        hud.onResume()
        idle()
    }

    /** The map's overlay scenes, which the screen's map controller holds. */
    val mapController get() = com.renrinix.freeflight.map.AbstractMapUiController::class.java.getDeclaredField("mapController")
            .apply { isAccessible = true }.get(hud) as com.renrinix.freeflight.map.MapController

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun glSurfaceReady() {
        MapOverlayGl.surfaceReady(root)
        idle()
    }

    fun glFrame() {
        MapOverlayGl.frame(root)
        idle()
    }

    /** The flight plan mode, its map full screen (as the piloting screen's map-to-fullscreen steps leave it). */
    fun flightPlanFullscreen(drone: Drone?) {
        hud.updatePilotingMode(PilotingMode.FLIGHT_PLAN, false)
        hud.toFullscreenStep0()
        hud.toFullscreen()
        drone?.let { hud.setDrone(it, refs) }
        frame()
        // Laid out full screen, the map tells its camera again, as on its next camera event.
        map?.cameraPosition?.let { layout.moveCamera(it.target, it.zoom, it.bearing) }
        idle()
    }

    /** The screen lays itself out again (a frame), as it does once the map has changed size. */
    fun frame() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))

    fun close() {
        hud.onPause()
        refs.closeAllRefs()
        controller.pause().stop().destroy()
    }
}

/**
 * Robolectric has no EGL display, so the map overlay's GL thread never starts: a test calls the overlay's
 * renderer as that thread does on a phone (GL calls do nothing here: a snapshot reads blank pixels).
 */
internal object MapOverlayGl {
    private val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10

    private fun find(view: View): MapGLRenderingView? = view as? MapGLRenderingView
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    private fun renderer(view: View) = GLTextureView::class.java.getDeclaredField("renderer").apply { isAccessible = true }.get(view) as GLSurfaceView.Renderer

    /** The surface is there, once the map is shown. */
    fun surfaceReady(root: View) {
        val view = find(root)!!
        renderer(view).onSurfaceCreated(gl, object : EGLConfig() {})
        renderer(view).onSurfaceChanged(gl, view.width, view.height)
    }

    /** One frame of the overlay. */
    fun frame(root: View) = renderer(find(root)!!).onDrawFrame(gl)
}
