package com.calletor.jkpcoloreffectcamera;

/**
 * Ad provider codes stored as ints; NOAD is 9, so 3 to 8 are unused.
 */
class WHICH_AD_SELECT {
    static int APPBRAIN       = 0;	// APPBRAIN AD...
    static int MOBILECORE     = 1;	// MOBILECORE AD...
    static int STARTAPP       = 2;	// STARTAPP AD...
    static int NOAD           = 9;	// DON'T USE ANY AD.
}
