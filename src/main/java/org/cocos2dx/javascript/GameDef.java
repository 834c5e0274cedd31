/*
 * Holds process-wide mutable settings. Its game and ad-platform ids are defaults that
 * SdkInitApp.onCreate replaces with channel values from ChannelUtil. It also holds user state
 * filled in at runtime, and the operation names passed to download reports and JS callbacks.
 */
package org.cocos2dx.javascript;

public class GameDef {
    public static String USER_ID = "";
    /**
     * Stays 0 until ReportEvent.reportWXLoginTransform parses a registration time in its non-SDK
     * branch.
     */
    public static long REG_TIME = 0;


    public static final boolean IS_GM_OPEN = false;

    public static String GAME_ID = "8104";
    public static String GAME_PATH = "8104";

    public static String OPERATE_START_DOWNLOAD = "startDownload";
    public static String OPERATE_DOWNLOAD_SUCC = "downloadSucc";
    public static String OPERATE_DOWNLOAD_FAIL = "downloadFail";
    public static String OPERATE_JUMP = "jump";

    /***************sdk转化***************/
    public static String VIDEO_CHANNEL_BYTEDANCE = "csj";
    public static String VIDEO_CHANNEL_GDT = "gdt";
    public static String VIDEO_CHANNEL_KWAI = "kwai";
    /**
     * ReportEvent compares this value by equals, and only the csj value leads to SDK
     * initialization there.
     */
    public static String TRANSFORM_PLAT = VIDEO_CHANNEL_BYTEDANCE; //打开使用csj还是gdt还是kwai
    public static Boolean IS_USE_SDK_TRANS = false; //是否使用sdk上报转化
    //==========================================广告渠道id============================================================
    public static String shumengDid = "";      //指纹
    public static int    MTGFirmId = 6;        //Mintegral id
    public static int    GDTFirmId = 8;        //广点通id
    public static int    CSJFirmId = 15;       //头条id
    public static int    KSFirmId = 28;        //快手id
    public static int    SigmobFirmId = 29;    //Sigmob id


    //==========================================广告平台============================================================
    public static String SDK_APP_ID = "YOUR_SDK_APP_ID";
    public static String SDK_APP_NAME = "YOUR_SDK_APP_NAME";

    public static String TOPON_APP_KEY = "YOUR_TOPON_APP_KEY";
    public static String TOPON_APP_ID = "YOUR_TOPON_APP_ID";

    public static String SPLASH_APP_ID = "YOUR_SPLASH_APP_ID";
}
