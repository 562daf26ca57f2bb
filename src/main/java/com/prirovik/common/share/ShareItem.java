/*
 * Holds one share entry for display and dispatch. It stores string and drawable resource ids for
 * the label and icon, plus the package name that ShareManager routes on.
 */
package com.prirovik.common.share;

public class ShareItem {
    private int labelRes;
    private int iconRes;
    private String packageName;

    public int getLabelRes() {
        return labelRes;
    }

    public void setLabelRes(int labelRes) {
        this.labelRes = labelRes;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getPackageName() {
        return packageName;
    }
}
