/*
 * Told when SDK initialisation completes; AppActivity's listener only logs it.
 */
package com.qmo.game.mpsdk.base;

public interface OnInitListener {
    void complete();
}
