/*
 * Holds the chat settings for a web page, namely whether a chat entry is shown, who the chat
 * partner is, and two callbacks, and carries them between Android components as a Parcelable.
 * Values are filled through setters after construction. writeToParcel and the Parcel constructor
 * write and read the same six fields in the same order, and that shared order is what lets CREATOR
 * rebuild an equal object.
 */
package net.belmelor.kfwknight.ui.helper;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.WebView;

import net.belmelor.kfwknight.ui.interf.OnEnterOrderChatListener;

/**
 * Describe 聊天相关信息
 */

public class ChatController implements Parcelable {
    private boolean                 showChat;       //是否显示聊天
    private String                  toChatUserId;   //聊天对象id
    private String                  toChatUserName; //聊天对象名称
    private String                  toChatAvatar;   //聊天对象头像
    /**
     * Both listeners travel inside the Parcel, so they are Parcelable implementations rather than
     * plain callbacks; a null listener is written as null and read back as null.
     */
    private OnChatClickListener     onChatClickListener;
    private OnEnterOrderChatListener onEnterOrderChatListener;

    /**
     * Only the show flag is set here; the partner id, name, avatar and both listeners stay null
     * until their setters run.
     */
    public ChatController(boolean showChat) {
        this.showChat = showChat;
    }

    public OnChatClickListener getOnChatClickListener() {
        return onChatClickListener;
    }

    public OnEnterOrderChatListener getOnEnterOrderChatListener() {
        return onEnterOrderChatListener;
    }

    public String getToChatAvatar() {
        return toChatAvatar;
    }

    public String getToChatUserId() {
        return toChatUserId;
    }

    public String getToChatUserName() {
        return toChatUserName;
    }

    public boolean isShowChat() {
        return showChat;
    }

    public void setOnChatClickListener(OnChatClickListener onChatClickListener) {
        this.onChatClickListener = onChatClickListener;
    }

    public void setOnEnterOrderChatListener(OnEnterOrderChatListener onEnterOrderChatListener) {
        this.onEnterOrderChatListener = onEnterOrderChatListener;
    }

    public void setShowChat(boolean showChat) {
        this.showChat = showChat;
    }

    public void setToChatAvatar(String toChatAvatar) {
        this.toChatAvatar = toChatAvatar;
    }

    public void setToChatUserId(String toChatUserId) {
        this.toChatUserId = toChatUserId;
    }

    public void setToChatUserName(String toChatUserName) {
        this.toChatUserName = toChatUserName;
    }

    @Override
    public String toString() {
        return "ChatController{" +
               "isShowChat=" + showChat +
               ", toChatUserId='" + toChatUserId + '\'' +
               ", toChatUserName='" + toChatUserName + '\'' +
               ", toChatAvatar='" + toChatAvatar + '\'' +
               ", onChatClickListener=" + onChatClickListener +
               ", onEnterOrderChatListener=" + onEnterOrderChatListener +
               '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as one byte, 1 or 0, and is read back as nonzero. These writes must
        // match the reads in the Parcel constructor field for field, or every later value lands in
        // the wrong field.
        dest.writeByte(this.showChat ? (byte) 1 : (byte) 0);
        dest.writeString(this.toChatUserId);
        dest.writeString(this.toChatUserName);
        dest.writeString(this.toChatAvatar);
        dest.writeParcelable(this.onChatClickListener, flags);
        dest.writeParcelable(this.onEnterOrderChatListener, flags);
    }

    protected ChatController(Parcel in) {
        this.showChat = in.readByte() != 0;
        this.toChatUserId = in.readString();
        this.toChatUserName = in.readString();
        this.toChatAvatar = in.readString();
        // Each listener is read with its own interface's class loader so readParcelable can find
        // the concrete class recorded in the Parcel.
        this.onChatClickListener = in.readParcelable(OnChatClickListener.class.getClassLoader());
        this.onEnterOrderChatListener = in.readParcelable(OnEnterOrderChatListener.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances, including when a
     * ChatController is nested inside a WebPageController's Parcel.
     */
    public static final Creator<ChatController> CREATOR = new Creator<ChatController>() {
        @Override
        public ChatController createFromParcel(Parcel source) {return new ChatController(source);}

        @Override
        public ChatController[] newArray(int size) {return new ChatController[size];}
    };

    /**
     * 聊天按钮点击监听
     */
    public interface OnChatClickListener extends Parcelable {
        /**
         * Receives the page's WebView and this controller, so the handler can read the chat
         * partner id, name and avatar set above.
         */
        void onChatClick(Context context, WebView webView, ChatController chatController);
    }
}
