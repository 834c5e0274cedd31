/*
 * Holds a JSON table parsed from text and maps an eCPM value to a group type. Row 0 carries the
 * default type in its first slot. Each later row is [min, max, type], matched with min inclusive
 * and max exclusive. initAdFlowGroupTypeCfg must run before either lookup.
 */
package org.cocos2dx.javascript.ad;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告流量定向
 */
public class RewardVideoFlowGroup {
    static public String TAG = "cocos RewardVideoFlowGroup";
    static public JSONArray typesetting;

    static public void initAdFlowGroupTypeCfg(String text){
        Log.e(TAG,"initAdFlowGroupTypeCfg:"+text);
        // Cleared first, so bad JSON leaves typesetting null instead of keeping the previous
        // table.
        typesetting = null;

        try {
            typesetting = new JSONArray(text);
            Log.e(TAG, typesetting.toString());
        } catch (JSONException e) {
            Log.e(TAG,e.toString());
        }
    }

    static public int getDefaultType(){
        int type = -1;
        try {
            JSONArray item = typesetting.getJSONArray(0);
            type =  item.getInt(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    static public int getTypeByEcpm(double ecpm){
        int ecpmMin;
        int ecpmMax;
        int type = -1;
        // Starts at 1 to skip the default row. Example: with [[5],[0,10,1],[10,50,2]], ecpm 12
        // fails row 1 and matches row 2, giving 2.
        for(int i=1;i<typesetting.length();i++){
            try {
                JSONArray item = typesetting.getJSONArray(i);
                ecpmMin = item.getInt(0);
                ecpmMax = item.getInt(1);
                type =  item.getInt(2);
                if(ecpm >= ecpmMin && ecpm< ecpmMax){
                    return type;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // With no match this returns the type of the last row whose type was read, so ecpm 60 in
        // the example above gives 2. It returns -1 only when no type was read.
        return type;
    }
}
