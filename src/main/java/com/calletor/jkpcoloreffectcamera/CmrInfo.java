package com.calletor.jkpcoloreffectcamera;

public class CmrInfo {
    /**
     * A String, not one of the int codes in MY_CAMERA_CHOICE.
     */
    String cameraChoice;    // Front or Back camera.
}
