// Stand-in for Easemob's EaseUI 2.x (com.easemob.easeui.domain.EaseUser): a chat contact with an
// avatar.
package com.easemob.easeui.domain;

import com.easemob.chat.EMContact;

public class EaseUser extends EMContact {
    protected String avatar;

    public EaseUser(String username) {
        super(username);
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
