package com.calletor.jkpcoloreffectcamera;

/**
 * One app in the "my apps" dialog: its name, its icon and the package its store link opens.
 */
public class PromoteItem {
    private String appName;
    private int drawableId;
    private String packageName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
