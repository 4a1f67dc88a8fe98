/* Stand-in for the drone SDK: the BlendedThermalCamera peripheral (a plain camera.Camera). */
package com.renrinix.drone.groundsdk.device.peripheral;

public class BlendedThermalCamera extends com.renrinix.drone.groundsdk.device.peripheral.camera.Camera { }
