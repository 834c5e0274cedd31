/*
 * Holds the game's string settings, namely ids, app ids, a config URL and reporting fields, plus
 * an optional JSON object. toString prints every field, and a null string shows as 'null' inside
 * the quotes.
 */
package app.config;

import org.json.JSONObject;

public class MpConfig {
    public String gameId;
    public String gamePath;
    public String wxAppId;
    public String alipayAppId;
    public String forceConfigUrl;
    public String buglyAppId;
    public String actReportPFType;
    public String actReportPF;

    /**
     * Stays null unless set. toString appends the object's own string form.
     */
    public JSONObject mpConfigJsonObj = null;

    @Override
    public String toString() {
        return "MPConfig{" +
                "gameId='" + gameId + '\'' +
                ", gamePath='" + gamePath + '\'' +
                ", wxAppId='" + wxAppId + '\'' +
                ", alipayAppId='" + alipayAppId + '\'' +
                ", forceConfigUrl='" + forceConfigUrl + '\'' +
                ", buglyAppId='" + buglyAppId + '\'' +
                ", actReportPFType='" + actReportPFType + '\'' +
                ", actReportPF='" + actReportPF + '\'' +
                ", mpConfigJsonObj=" + mpConfigJsonObj +
                '}';
    }
}
