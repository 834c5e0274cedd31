/*
 * Lifecycle of a reward video ad as BaseRewardVideo tracks it.
 */
package org.cocos2dx.javascript.ad;

public enum AdState {
    NONE,
    LOADING,
    CASHED,
    SHOWING,
    SHOW_ERROR,
    SHOW_OVER
}
