/*
 * One test runs Tools' helpers on a launched AppActivity: clipboard copy, toast, RunJS, phone
 * info, Android version and notch detection. Copy and toast are awaited, then the test waits until
 * no thread of Tools' inner classes is left running. The notch answer turns true once a top
 * display cutout is pushed into the window's insets controller.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Looper;
import android.view.DisplayCutout;
import android.view.InsetsController;
import android.view.InsetsState;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Support;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    @Test
    public void gameHelpersCopyToastRunJsAndReadTheNotch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ClipboardManager cm = activity.getSystemService(ClipboardManager.class);

        // copyStr2CM returns true at once, but the clip appears later, hence the wait.
        assertTrue(Tools.copyStr2CM("abc"));
        Support.until(() -> cm.hasPrimaryClip());
        assertEquals("abc", cm.getPrimaryClip().getItemAt(0).getText().toString());

        Tools.toast("hi");
        Support.until(() -> "hi".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the copy nor the toast leaves a thread of its own running.
        Support.until(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(Tools.class.getName() + "$"))));

        Tools.RunJS("f(1)");
        List<String> js = Support.js();
        // RunJS prefixes "window."; the last recorded call is read because launch may have made
        // others.
        assertEquals("window.f(1)", js.get(js.size() - 1));

        assertEquals("", Tools.getPhoneInfo());
        assertEquals("1.1", Tools.getAndroidVersion());

        // The launched window has insets and no cutout; give it one and the answer follows.
        assertFalse(Tools.isTopHeadPhone());
        InsetsController ic = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        // The cutout copies the current insets and adds an 80-pixel top inset with a 90 by 80
        // bounding rectangle at the top-left; idling after onStateChanged lets the window apply
        // it.
        InsetsState state = new InsetsState(ic.getState(), true);
        state.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(0, 0, 90, 80), null, null));
        ic.onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Tools.isTopHeadPhone());
    }
}
