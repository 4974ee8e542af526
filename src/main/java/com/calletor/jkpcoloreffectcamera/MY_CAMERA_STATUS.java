/*
 * Integer result codes for camera lookup: 0 success, -1 not found.
 */
package com.calletor.jkpcoloreffectcamera;

class MY_CAMERA_STATUS {
    static final int NOT_FOUND = -1;
    static final int SUCCESS = 0;
}
