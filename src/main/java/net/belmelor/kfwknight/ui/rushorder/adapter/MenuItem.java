/*
 * Holds one menu entry as an icon resource id, a label and a clickable flag, read and written
 * through plain accessors that do no checking or defaulting.
 */
package net.belmelor.kfwknight.ui.rushorder.adapter;

public class MenuItem {
    private int iconResId;
    private String text;
    private boolean clickable;

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
