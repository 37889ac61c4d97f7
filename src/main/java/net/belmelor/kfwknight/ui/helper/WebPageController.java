/*
 * Bundles what a web page screen needs into one Parcelable: the title, the URL, flags for
 * JavaScript, title handling and the title bar, and optional share and chat configurations. The
 * nested ShareController and ChatController are written inside the same Parcel, so the whole setup
 * is passed in one piece. Either nested controller may be null.
 */
package net.belmelor.kfwknight.ui.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class WebPageController implements Parcelable {
    /**
     * The constructors never assign action, so it stays 0 until setAction is called.
     */
    public static final int ACTION_DEFAULT = 1;

    private int     action;
    private String  title;
    private String  url;
    private boolean needJs;
    private boolean notOverrideTitle; //是否不使用web传入的标题, 默认false
    private boolean showTitleBar;

    private ShareController shareController;
    private ChatController  chatController;

    public WebPageController(String title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Same as the two-argument form but also sets needJs. The two-argument form leaves needJs
     * false, and both forms leave notOverrideTitle and showTitleBar false.
     */
    public WebPageController(String title, String url, boolean needJs) {
        this.title = title;
        this.url = url;
        this.needJs = needJs;
    }

    public int getAction() {
        return action;
    }

    public ChatController getChatController() {
        return chatController;
    }

    public ShareController getShareController() {
        return shareController;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedJs() {
        return needJs;
    }

    public boolean isNotOverrideTitle() {
        return notOverrideTitle;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setChatController(ChatController chatController) {
        this.chatController = chatController;
    }

    public void setNeedJs(boolean needJs) {
        this.needJs = needJs;
    }

    public void setNotOverrideTitle(boolean notOverrideTitle) {
        this.notOverrideTitle = notOverrideTitle;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public void setShareController(ShareController shareController) {
        this.shareController = shareController;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is action, title, url, two flag bytes, share, chat, then showTitleBar last.
        // The constructor below must read in exactly this order, since Parcel fields carry no
        // names.
        dest.writeInt(this.action);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeByte(this.needJs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.notOverrideTitle ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.shareController, flags);
        dest.writeParcelable(this.chatController, flags);
        dest.writeByte(this.showTitleBar ? (byte) 1 : (byte) 0);
    }

    protected WebPageController(Parcel in) {
        this.action = in.readInt();
        this.title = in.readString();
        this.url = in.readString();
        this.needJs = in.readByte() != 0;
        this.notOverrideTitle = in.readByte() != 0;
        // Null controllers round-trip as null; each nested type is read with its own class loader
        // so its CREATOR can be found.
        this.shareController = in.readParcelable(ShareController.class.getClassLoader());
        this.chatController = in.readParcelable(ChatController.class.getClassLoader());
        this.showTitleBar = in.readByte() != 0;
    }

    public static final Creator<WebPageController> CREATOR = new Creator<WebPageController>() {
        @Override
        public WebPageController createFromParcel(Parcel source) {return new WebPageController(source);}

        @Override
        public WebPageController[] newArray(int size) {return new WebPageController[size];}
    };
}
