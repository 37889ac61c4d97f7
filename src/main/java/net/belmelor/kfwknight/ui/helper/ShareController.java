/*
 * Holds the share settings for a web page, a show flag plus title, text, link and an image given
 * as a URL or a resource id, and passes them between components as a Parcelable. The writes in
 * writeToParcel and the reads in the Parcel constructor follow one fixed order.
 */
package net.belmelor.kfwknight.ui.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe 网页分享设置
 */

public class ShareController implements Parcelable {
    private boolean showShare;

    private String title;      //分享标题
    private String content; //分享内容
    private String targetUrl;  //分享的链接地址
    private String imageUrl; //分享图片
    /**
     * Resource id for the share image; it stays 0 unless setImageResId is called, and it is
     * written independently of imageUrl.
     */
    private int    imageResId;

    public ShareController(boolean showShare) {
        this.showShare = showShare;
    }

    public String getContent() {
        return content;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isShowShare() {
        return showShare;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setShowShare(boolean showShare) {
        this.showShare = showShare;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "ShareContentBean{" +
               "isShowShare=" + showShare +
               ", title='" + title + '\'' +
               ", content='" + content + '\'' +
               ", targetUrl='" + targetUrl + '\'' +
               ", imageUrl='" + imageUrl + '\'' +
               ", imageResId=" + imageResId +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Six values in fixed order: the flag byte, four strings, then the int. A new field has to
        // be added at the same position both here and in the Parcel constructor.
        dest.writeByte(this.showShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.targetUrl);
        dest.writeString(this.imageUrl);
        dest.writeInt(this.imageResId);
    }

    /**
     * Leaves showShare false, every string null and imageResId 0.
     */
    public ShareController() {}

    protected ShareController(Parcel in) {
        // A byte of 1 means the share option is shown; any nonzero byte reads back as true.
        this.showShare = in.readByte() != 0;
        this.title = in.readString();
        this.content = in.readString();
        this.targetUrl = in.readString();
        this.imageUrl = in.readString();
        this.imageResId = in.readInt();
    }

    public static final Creator<ShareController> CREATOR = new Creator<ShareController>() {
        @Override
        public ShareController createFromParcel(Parcel source) {return new ShareController(source);}

        @Override
        public ShareController[] newArray(int size) {return new ShareController[size];}
    };
}
