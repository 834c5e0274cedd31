package org.cocos2dx.javascript;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.zyl.hltqq";
}
