package com.calletor.jkpcoloreffectcamera;

/**
 * Market codes stored as ints; AMAZON and NOKIA both hold 3.
 */
class WHICH_PUBLISH_MARKET {
    static int NORMAL    = 0;
    static int GOOGLE    = 1;  // Google play store.
    static int SAMSUNG   = 2;  // Samsung App store.
    static int AMAZON    = 3;  // Amazon Market Place.
    static int NOKIA     = 3;  // Nokia Store
}
