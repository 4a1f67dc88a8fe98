/* Stand-in for the drone SDK: the older camera peripheral type (same state as camera.Camera). */
package com.renrinix.drone.groundsdk.device.peripheral;

public class Camera extends com.renrinix.drone.groundsdk.device.peripheral.camera.Camera { }
