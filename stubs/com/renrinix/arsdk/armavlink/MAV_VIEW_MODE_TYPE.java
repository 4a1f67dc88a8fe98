/* Stand-in for the mission-file library: the view modes of a set-view-mode item, read back by position. */
package com.renrinix.arsdk.armavlink;

public enum MAV_VIEW_MODE_TYPE {
    VIEW_MODE_TYPE_ABSOLUTE,
    VIEW_MODE_TYPE_CONTINUE,
    VIEW_MODE_TYPE_ROI
}
