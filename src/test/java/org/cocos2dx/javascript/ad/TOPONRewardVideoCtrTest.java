/*
 * Exercises TOPONRewardVideoCtr and RewardVideoFlowGroup against the rewarded video SDK inside a
 * Robolectric AppActivity. The SDK answers loads after 1 s, and 15 s after play start it sends
 * play end, reward and close together; the test advances the main looper to fire these. As the
 * asserts show, getAdState reads 1 while loading, 2 once loaded, 3 while showing, 5 after close, 0
 * after a failed load and -1 for an unknown id. The @Before empties the static maps, the showing
 * id, the flow-group config and the SDK's recorded custom maps, so tests do not share them.
 */
package org.cocos2dx.javascript.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Support;

@RunWith(RobolectricTestRunner.class)
public class TOPONRewardVideoCtrTest {
    @Before
    public void reset() {
        TOPONRewardVideoCtr.videosEntitys.clear();
        TOPONRewardVideoCtr.adids.clear();
        TOPONRewardVideoCtr.showingid = null;
        RewardVideoFlowGroup.typesetting = null;
        ATSDK.placementCustomMaps.clear();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns only the scripts from index from onward, so each step's asserts ignore what earlier
     * steps sent.
     */
    private static List<String> jsSince(int from) {
        List<String> js = Support.js();
        return js.subList(from, js.size());
    }

    // The whole run takes well under the 5 s before the entity's Timer first polls; it ends showing,
    // where the Timer leaves the state alone.
    @Test
    public void rewardVideoLoadsShowsRewardsClosesAndReloads() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Duplicate ids are expected to be dropped with their order kept: "a,b,a" gives "a,b".
        TOPONRewardVideoCtr.setAdids("a,b,a");
        assertEquals("a,b", TOPONRewardVideoCtr.getAllAdids());
        // The first row holds the default type 5, and each later row maps an ecpm range to a type.
        RewardVideoFlowGroup.initAdFlowGroupTypeCfg("[[5],[0,10,1],[10,50,2]]");

        TOPONRewardVideoCtr.loadVideoAd("a");
        assertEquals(1, TOPONRewardVideoCtr.videosEntitys.size());
        assertTrue(TOPONRewardVideoCtr.isVideoAdEntityExist("a"));
        assertEquals(1, TOPONRewardVideoCtr.getAdState("a"));
        idleFor(1000);
        assertEquals(2, TOPONRewardVideoCtr.getAdState("a"));

        int n = Support.js().size();
        TOPONRewardVideoCtr.showVideoAd("a", "11");
        assertEquals("a", TOPONRewardVideoCtr.getShowingid());
        assertEquals(3, TOPONRewardVideoCtr.getAdState("a"));
        shadowOf(Looper.getMainLooper()).idle();
        // Scene "11" is expected to set the custom map type to "gold" rather than a flow-group
        // number.
        assertEquals("gold", ATSDK.placementCustomMaps.get("a").get("type"));
        // The entity itself receives the SDK callbacks, so calling it simulates the user's click.
        TOPONRewardVideoCtr.videosEntitys.get("a").onRewardedVideoAdPlayClicked(new ATAdInfo("a", "c", 15, 12.5));
        // 15 s covers VIDEO_LENGTH_MS; refreshEcpm reports 12.5 because that is the ecpm of the
        // ATAdInfo for the shown ad.
        idleFor(15000);
        assertEquals(Arrays.asList("window.adShowSucc('a')", "window.adPlayStart('a')",
                "window.refreshEcpm('a','12.5')", "window.adClick('a')", "window.adPlayEnd('a')",
                "window.adReward('a')", "window.adClose('a',true)"), jsSince(n));
        assertEquals(5, TOPONRewardVideoCtr.getAdState("a"));

        // Shows while the reload runs fail; the third restarts loadAd, which marks the state loading.
        n = Support.js().size();
        TOPONRewardVideoCtr.showVideoAd("a", "2");
        TOPONRewardVideoCtr.showVideoAd("a", "2");
        assertEquals(5, TOPONRewardVideoCtr.getAdState("a"));
        TOPONRewardVideoCtr.showVideoAd("a", "2");
        assertEquals(1, TOPONRewardVideoCtr.getAdState("a"));
        assertEquals(Arrays.asList("window.adShowFail('a')", "window.adShowFail('a')",
                "window.adShowFail('a')"), jsSince(n));
        // Support.until keeps idling the looper, for up to 10 s, until the toast appears.
        Support.until(() -> "广告准备中...".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(1000);
        assertEquals(2, TOPONRewardVideoCtr.getAdState("a"));

        // Other scenes take the group of the ad's ecpm (12.5 → 2).
        TOPONRewardVideoCtr.showVideoAd("a", "2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ATSDK.placementCustomMaps.get("a").get("type"));

        // After a failed load there is no ad and none loading: the show fails.
        TOPONRewardVideoCtr.loadVideoAd("");
        idleFor(1000);
        n = Support.js().size();
        TOPONRewardVideoCtr.showVideoAd("", "2");
        assertEquals(Arrays.asList("window.adShowFail('')"), jsSince(n));
        assertEquals(0, TOPONRewardVideoCtr.getAdState(""));

        // An unknown id is expected to leave the showing id empty and to read as state -1.
        TOPONRewardVideoCtr.showVideoAd("zz", "11");
        assertEquals("", TOPONRewardVideoCtr.getShowingid());
        assertEquals(-1, TOPONRewardVideoCtr.getAdState("zz"));
    }

    @Test
    public void flowGroupMapsEcpmToType() {
        RewardVideoFlowGroup.initAdFlowGroupTypeCfg("[[5],[0,10,1],[10,50,2]]");
        assertEquals(5, RewardVideoFlowGroup.getDefaultType());
        assertEquals(1, RewardVideoFlowGroup.getTypeByEcpm(0));
        assertEquals(2, RewardVideoFlowGroup.getTypeByEcpm(10));
        assertEquals(2, RewardVideoFlowGroup.getTypeByEcpm(12.5));
        assertEquals(2, RewardVideoFlowGroup.getTypeByEcpm(50));
        // Both 10 and 50 give 2, so a value on a shared bound takes the later row; -1 lies in no
        // range and is still expected to give 2.
        assertEquals(2, RewardVideoFlowGroup.getTypeByEcpm(-1));

        // Truncated JSON is expected to leave typesetting null rather than throw.
        RewardVideoFlowGroup.initAdFlowGroupTypeCfg("[[5],");
        assertNull(RewardVideoFlowGroup.typesetting);
    }
}
