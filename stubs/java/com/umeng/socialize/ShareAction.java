// Stand-in for Umeng share's ShareAction. It builds the share (platform, media, text, file) and
// its board lists the platforms to pick from, but no share platform app is installed here, so
// share() tells the listener the share started and then that it was not sent; the last share
// stays readable, as the platform would have received it.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareBoardlistener boardListener;
    private UMShareListener listener;
    private Object media;
    private String text;
    private String subject;
    private File file;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withFile(File file) {
        this.file = file;
        return this;
    }

    /** Shows the share board: one entry a platform of the display list; a pick goes to the board listener. */
    public void open() {
        final String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].name();
        }
        // A plain list dialog of enum names stands in for the share board panel of platform icons
        // that Umeng's own open() shows.
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    if (boardListener != null) {
                        boardListener.onclick(new SnsPlatform(displayList[which]), displayList[which]);
                    }
                })
                .show();
    }

    /** The last share made, as the platform would have received it. */
    public static ShareAction lastShared;

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public Object getMedia() {
        return media;
    }

    public void share() {
        lastShared = this;
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, new IllegalStateException(
                "share not sent: " + platform + " is not installed (" + (media != null ? media : file) + ")"));
    }
}
