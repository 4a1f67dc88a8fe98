/* Stand-in for the drone SDK: the ThermalCamera peripheral (a plain camera.Camera). */
package com.renrinix.drone.groundsdk.device.peripheral;

public class ThermalCamera extends com.renrinix.drone.groundsdk.device.peripheral.camera.Camera { }
