/*
 * Two strings from the server, token and prefix, with no setters and no envelope around them.
 */
package net.belmelor.kfwknight.bean;

/**
 * Upload token for the image store and the URL prefix of stored files.
 */
public class QiNiuToken {
    private String token;
    private String prefix;

    public String getToken() {
        return token;
    }

    public String getPrefix() {
        return prefix;
    }
}
