/*
 * Stand-in for the Samsung image filter SDK's Sif (the SDK is not served by any registry here).
 * Like the SDK, initialize refuses a device whose maker is not Samsung.
 */
package com.samsung.android.sdk.imagefilter;

import android.content.Context;
import android.os.Build;

public class Sif {
    public void initialize(Context context) {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new UnsupportedOperationException("Image filter is not supported on " + Build.MANUFACTURER);
        }
    }
}
