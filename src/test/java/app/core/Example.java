/*
 * Builds a set-up activity under Robolectric, reads its ScreenMetrics and posts its pixel sizes as
 * a form to the URL in the "url" system property, printing the reply.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The library's example: posts an activity's screen metrics to the server at -Durl and prints the reply. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void postScreenMetrics() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScreenMetrics metrics = ScreenMetrics.getInstance(activity);
        // Insertion order is kept, so the fields go out in the order they are put.
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("screenWidth", metrics.screenWidth);
        form.put("screenHeight", metrics.screenHeight);
        form.put("statusBarHeight", metrics.statusBarHeight);
        // An unreachable server makes postForm return null, so this prints null.
        System.out.println(HttpClient.getInstance().postForm(System.getProperty("url"), form));
    }
}
