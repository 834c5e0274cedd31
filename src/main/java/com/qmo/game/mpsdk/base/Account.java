/*
 * Immutable account data from a WeChat login. requestAccount fills it from the server's JSON,
 * where openId must be present and the other two fields default to empty text.
 */
package com.qmo.game.mpsdk.base;

public class Account {
    private final String openId;
    private final String unionId;
    private final String userStatus;

    public Account(String openId, String unionId, String userStatus) {
        this.openId = openId;
        this.unionId = unionId;
        this.userStatus = userStatus;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUserStatus() {
        return userStatus;
    }

    @Override
    public String toString() {
        return "Account{openId='" + openId + "', unionId='" + unionId + "', userStatus='" + userStatus + "'}";
    }
}
