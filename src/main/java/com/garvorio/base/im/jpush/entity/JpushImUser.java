/*
 * A mutable holder for an IM account. appKey and headerUrl have setters only, so they can't be
 * read back through this class.
 */
package com.garvorio.base.im.jpush.entity;

/**
 * An IM account: userName is the IM id (the prefix sltz.base.imUserIdprefix plus the app's user
 * id), nickName and headerUrl are shown in the chat.
 */
public class JpushImUser {
    private String userName;
    private String nickName;
    private String appKey;
    private String headerUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }
}
