/*
 * Holds a contact's username, nick, avatar and header in its own fields, overriding the inherited
 * username and nick accessors so they read and write these fields.
 */
package net.belmelor.kfwknight.huanxin.domain;

import com.easemob.chat.EMContact;

public class RobotUser extends EMContact{

	/**
	 * Read and written only through the overridden accessors below.
	 */
	private String username;
	private String nick;
	private String avatar;
	private String header;

	public String getAvatar() {
		return avatar;
	}

	public String getHeader() {
		return header;
	}

	@Override
	public String getNick() {
		return nick;
	}

	@Override
	public String getUsername() {
		return username;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	@Override
	public void setNick(String nick) {
		this.nick = nick;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}
	
	

}
