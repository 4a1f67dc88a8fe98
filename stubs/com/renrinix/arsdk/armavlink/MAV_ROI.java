/* Stand-in for the mission-file library: the region-of-interest modes of a set-ROI item (MAVLink numbering). */
package com.renrinix.arsdk.armavlink;

public enum MAV_ROI {
    MAV_ROI_NONE,
    MAV_ROI_WPNEXT,
    MAV_ROI_WPINDEX,
    MAV_ROI_LOCATION,
    MAV_ROI_TARGET
}
