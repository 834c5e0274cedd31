/*
 * Game-side login outcomes; after a success, onGetUserInfo follows with profile fields from the
 * server.
 */
package com.qmo.game.mpsdk.base;

public interface OnLoginListener {
    void onSuccess(Account account);

    void onError(String code, String message);

    void onCancel();

    void onDenied();

    void onGetUserInfo(String openId, String nickname, String avatarUrl, String others);
}
