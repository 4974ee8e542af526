/*
 * Integer codes for which camera to use, with -1 meaning none found.
 */
package com.calletor.jkpcoloreffectcamera;

class MY_CAMERA_CHOICE {
    static final int BACK = 0;    // Camera.CameraInfo.CAMERA_FACING_BACK
    static final int FRONT = 1;   // Camera.CameraInfo.CAMERA_FACING_FRONT.
    static final int NO_CAMERA_FOUND = -1;
}
