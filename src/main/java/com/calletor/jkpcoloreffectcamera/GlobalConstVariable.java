/*
 * Holds one package-visible string constant naming a settings file.
 */
package com.calletor.jkpcoloreffectcamera;

public class GlobalConstVariable {
    static final String sharePreferenceName = "JK.Fantasy_ColorEffectCamera_V1.0.0.ini";
}
