/*
 * Holds one shared configuration object each for the horizontal, vertical and spherical photo
 * panoramas, created once when the companion object is first touched.
 */
package com.renrinix.freeflight.piloting.animation

import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Horizontal180PhotoPanorama
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.SphericalPhotoPanorama
import com.renrinix.drone.groundsdk.device.pilotingitf.animation.Vertical180PhotoPanorama

class PanoramaConfig {

    companion object {
        val horizontal = Horizontal180PhotoPanorama.Config();
        val vertical = Vertical180PhotoPanorama.Config();
        val spherical = SphericalPhotoPanorama.Config();
    }
}
