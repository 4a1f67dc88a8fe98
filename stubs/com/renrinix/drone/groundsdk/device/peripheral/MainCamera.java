/* Stand-in for the drone SDK: the MainCamera peripheral (a plain camera.Camera). */
package com.renrinix.drone.groundsdk.device.peripheral;

public class MainCamera extends com.renrinix.drone.groundsdk.device.peripheral.camera.Camera { }
