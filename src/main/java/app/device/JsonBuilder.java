/*
 * Builds JSON records that describe an app. Two Java methods truncate text fields and put them
 * under fixed keys. buildAppJsonNoUrl always writes an empty downloadurl, and buildAppJson writes
 * the one it is given. A set of native methods also take a download task object and return JSON.
 * Their bodies live in native code.
 */
package app.device;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonBuilder {
    @Deprecated
    public static native JSONObject a(Object downloadTask);

    public static native JSONObject b(Object downloadTask);

    public static native JSONObject c(Object downloadTask);

    public static native JSONObject d(Object downloadTask);

    public static native JSONObject e(Object downloadTask);

    public static native JSONObject f(Object downloadTask);

    public static native JSONObject g(Object downloadTask);

    @Deprecated
    public static native JSONObject h(Object downloadTask);

    public static native JSONObject i(Object downloadTask);

    public static native JSONObject j(Object downloadTask);

    public static native JSONObject k(Object downloadTask);

    public static native JSONObject l(Object downloadTask);

    public static native JSONObject m(Object downloadTask);

    public static native JSONObject n(Object downloadTask);

    public static native JSONObject o(Object downloadTask);

    @Deprecated
    public static native JSONObject p(Object downloadTask);

    @Deprecated
    public static native JSONObject q(Object downloadTask);

    public static native JSONObject r(Object downloadTask);

    @Deprecated
    public static native JSONObject s(Object downloadTask);

    public static native JSONObject t(Object downloadTask);

    public static native JSONObject u(Object downloadTask);

    public static native JSONObject v(Object downloadTask);


    /**
     * appName, packageName, desc and appicon are each cut to their first 200 chars, so a 250-char
     * name keeps chars 0 to 199. platform is never cut.
     */
    public static JSONObject buildAppJsonNoUrl(String platform, String packageName, String desc, String appName, String appicon) throws JSONException {
        if (appName != null && appName.length() > 200) {
            appName = appName.substring(0, 200);
        }

        if (packageName != null && packageName.length() > 200) {
            packageName = packageName.substring(0, 200);
        }

        if (desc != null && desc.length() > 200) {
            desc = desc.substring(0, 200);
        }


        if (appicon != null && appicon.length() > 200) {
            appicon = appicon.substring(0, 200);
        }

        JSONObject appJson = new JSONObject();
        // org.json's put removes the key when the value is null, so a null input leaves its key
        // out instead of writing null.
        appJson.put("packagename", packageName);
        appJson.put("desc", desc);
        appJson.put("appname", appName);
        appJson.put("platform", platform);
        appJson.put("appicon", appicon);
        appJson.put("downloadurl", "");

        return appJson;
    }

    /**
     * Truncates the same four fields as buildAppJsonNoUrl. downloadurl is stored as given and is
     * not cut.
     */
    public static JSONObject buildAppJson(String platform, String packageName, String desc, String appName, String appicon, String downloadurl) throws JSONException {
        if (appName != null && appName.length() > 200) {
            appName = appName.substring(0, 200);
        }

        if (packageName != null && packageName.length() > 200) {
            packageName = packageName.substring(0, 200);
        }

        if (desc != null && desc.length() > 200) {
            desc = desc.substring(0, 200);
        }


        if (appicon != null && appicon.length() > 200) {
            appicon = appicon.substring(0, 200);
        }

        JSONObject appJson = new JSONObject();
        appJson.put("packagename", packageName);
        appJson.put("desc", desc);
        appJson.put("appname", appName);
        appJson.put("platform", platform);
        appJson.put("appicon", appicon);
        appJson.put("downloadurl", downloadurl);


        return appJson;
    }
}
