/* Stand-in for the drone SDK: the flight data files kept on the phone (see internal.FileSet). */
package com.renrinix.drone.groundsdk.facility;

import com.renrinix.drone.groundsdk.internal.FileSet;

public class FlightDataManager extends FileSet { }
