/*
 * Chat contact that adds avatar, header, city, a status code and an unread-message count to the
 * inherited user. Two instances count as the same user when their usernames match. Equality and
 * hashing both use only the username, so they agree when these objects sit in hash-based
 * collections.
 */
package net.belmelor.kfwknight.huanxin.domain;

import com.easemob.easeui.domain.EaseUser;

public class User extends EaseUser {
	/**
	 * Intended values for status; setStatus itself accepts any int.
	 */
	public static final int STATUS_USER = 1;
	public static final int STATUS_COURIER = 2;
	public static final int STATUS_SYSTEM = 3;
	public static final int STATUS_CUSTOMER_SERVICES = 4;
	private String avatar;
	private String header;
	private String city;
	private int status;
	private int unreadMsgCount;

	public User() {
		this(null);
	}

	public User(String username) {
		super(username);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof User) {
			return this.getUsername().equals(((User) obj).getUsername());
		} else
			return false;
	}

	@Override
	public String getAvatar() {
		return avatar;
	}

	public String getCity() {
		return city;
	}

	public String getHeader() {
		return header;
	}

	public int getStatus() {
		return status;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	@Override
	public int hashCode() {
		// Uses the same single field as equals, so users that are equal get equal hashes.
		return getUsername().hashCode() * 17;
	}

	@Override
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	@Override
	public String toString() {
		// Falls back to the username when no nick is set.
		return nick == null ? username : nick;
	}

}
