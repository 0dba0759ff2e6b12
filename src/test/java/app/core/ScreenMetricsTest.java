/*
 * Checks that ScreenMetrics reports pixel sizes for the configured screen, keeps one shared
 * instance, and takes the status bar height from the system dimension or from the window's visible
 * frame. The qualifiers give 360 x 640 dp at 2 px a dp, which is 720 x 1280 px.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Rect;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** A 360 x 640 dp screen at 2 px a dp; its visible frame starts a 50 px status bar below the top. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ScreenMetricsTest.FrameBelowStatusBar.class)
public class ScreenMetricsTest {

    /**
     * Any ViewGroup asked for its visible frame in these tests gets one whose top is 50 px.
     */
    @Implements(ViewGroup.class)
    public static class FrameBelowStatusBar extends ShadowViewGroup {
        @Implementation
        protected void getWindowVisibleDisplayFrame(Rect rect) {
            rect.set(0, 50, 720, 1280);
        }
    }

    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Field shared = ScreenMetrics.class.getDeclaredField("sharedInstance");
        shared.setAccessible(true);
        // getInstance keeps the first instance it makes, so the static field is cleared before
        // each test to stop values leaking between tests; the null target works because the field
        // is static.
        shared.set(null, null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void getInstanceReadsRealScreenSizeAndKeepsFirstInstance() {
        ScreenMetrics metrics = ScreenMetrics.getInstance(activity);
        assertEquals(720, metrics.screenWidth);
        assertEquals(1280, metrics.screenHeight);
        // A second activity gets the same object back, with its values unchanged.
        assertSame(metrics, ScreenMetrics.getInstance(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));
        RuntimeEnvironment.setQualifiers("+w400dp-h700dp");
        // The added qualifiers make the screen 400 x 700 dp, which is read only on refresh: 800 x
        // 1400 px.
        metrics.refreshMetrics();
        assertEquals(800, metrics.screenWidth);
        assertEquals(1400, metrics.screenHeight);
    }

    @Test
    public void statusBarHeightComesFromDimenElseFromVisibleFrame() {
        ScreenMetrics metrics = ScreenMetrics.getInstance(activity);
        assertEquals(48, metrics.statusBarHeight); // the system's 24 dp
        metrics.loadStatusBarHeightFromWindow();
        assertEquals(50, metrics.statusBarHeight);
        // Zeroing first shows that loadStatusBarHeightFromTop sets the value itself rather than
        // leaving the earlier 50.
        metrics.statusBarHeight = 0;
        metrics.loadStatusBarHeightFromTop();
        assertEquals(50, metrics.statusBarHeight);
    }
}
