/*
 * Carries the chosen avatar path, posted through EventBus when a picture is tapped.
 */
package net.belmelor.kfwknight.ui.mine;

public class HeadPicEvent {
    public String path;

    public HeadPicEvent(String head_pic_path) {
        this.path = head_pic_path;
    }
}
