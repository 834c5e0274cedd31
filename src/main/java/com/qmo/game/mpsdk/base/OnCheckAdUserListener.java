/*
 * Receives checkAdUser's verdict before checkAdUser returns.
 */
package com.qmo.game.mpsdk.base;

public interface OnCheckAdUserListener {
    void onComplete(boolean isAdUser);
}
