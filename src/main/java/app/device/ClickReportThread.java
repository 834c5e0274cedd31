/*
 * Runs once on its own thread to report event 999006 for each stored ad click whose package was
 * installed after the click, passing the stored params. Each reported record is then removed from
 * ClickRecordStore. The game and open ids are read from MpsdkNativeUtils static fields at the
 * start of the run. Any exception stops the remaining work and is only logged.
 */
package app.device;

import android.util.Log;

import app.core.AppHolder;

import com.qmo.game.mpsdk.utils.MpsdkNativeUtils;

import java.util.Map;

public final class ClickReportThread extends Thread{
    @Override
    public void run() {

        String curGameId = MpsdkNativeUtils.gameId;
        String curOpenId = MpsdkNativeUtils.openId;

        try {
            Log.i("MpsdkNativeUtils", "mpsdk--reportEvent999006---在游戏启动时调用了");
            // Report needs both ids, so when either is null or empty the run ends here. Nothing is
            // reported or removed, and the stored records stay for a later run.
            if (curGameId == null || curGameId.isEmpty() || curOpenId == null || curOpenId.isEmpty()) {
                Log.i("MpsdkNativeUtils", "mpsdk--reportEvent999006---gameid|openid|adObj is null. gameId=" + curGameId+" ,openId="+curOpenId);
                return;
            }

            Map<String, Map<String, String>> clickPkgAdMap = ClickRecordStore.StoreHolder.INSTANCE.store.getAll();
            if (clickPkgAdMap == null || clickPkgAdMap.isEmpty()) {
                return;
            }
            for (String pkg : clickPkgAdMap.keySet()) {
                Map<String, String> clickPkgMap = clickPkgAdMap.get(pkg);
                String param1 = "";
                String param2 = "";
                long clickTime = 0;
                // A missing record or field falls back to empty params and a clickTime of 0. A
                // non-numeric clickTime makes Long.valueOf throw NumberFormatException, which the
                // outer catch takes, so the rest of the loop is skipped.
                if (clickPkgMap != null && !clickPkgMap.isEmpty()) {
                    param1 = clickPkgMap.get("param1") != null && !clickPkgMap.get("param1").isEmpty() ? clickPkgMap.get("param1") : "";
                    param2 = clickPkgMap.get("param2") != null && !clickPkgMap.get("param2").isEmpty() ? clickPkgMap.get("param2") : "";
                    clickTime = clickPkgMap.get("clickTime") != null && !clickPkgMap.get("clickTime").isEmpty() ? Long.valueOf(clickPkgMap.get("clickTime")) : 0;
                }
                Log.i("MpsdkNativeUtils", "pkg=" + pkg + " , clickTime=" + clickTime);

                // Only packages judged installed after their click are reported and then removed.
                // Every other record stays in the store so a later run can check it again.
                if (AppHolder.isInstalledAfterClick(pkg, clickTime)) {
                    EventReporter.ReporterHolder.INSTANCE.reporter.report(curOpenId, curGameId, 999006, param1, param2);
                    //上报完成后，将数据从缓存中移除
                    ClickRecordStore.StoreHolder.INSTANCE.store.remove(pkg);
                }
            }

        } catch (Exception e) {
            //捕获所有异常，避免崩溃
            Log.e("MpsdkNativeUtils", "mpsdk--reportEvent999006---error", e);
        }
    }
}
