/* Stand-in for the drone SDK: look-at piloting; issues are set by a test. */
package com.renrinix.drone.groundsdk.device.pilotingitf;

import com.renrinix.drone.groundsdk.internal.TrackingItf;

public class LookAtPilotingItf extends TrackingItf { }
