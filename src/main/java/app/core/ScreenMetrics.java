/*
 * Caches the real display size and the status bar height in public fields of one shared instance.
 * The first getInstance call stores its context and fills the fields through refreshMetrics. Later
 * calls return that instance and ignore their argument. The status bar height comes from the
 * system dimen resource, then from the gap between the display height and the visible window
 * frame, then from the frame's top offset. Each step runs only when the one before gave zero. The
 * methods cast the context, so it must be an Activity, and an AppCompatActivity when the fallbacks
 * run.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

public class ScreenMetrics {
    private Context context;
    public int screenWidth;
    public int screenHeight;
    public int statusBarHeight;

    private static ScreenMetrics sharedInstance;

    // 私有构造函数，以防止外部实例化
    private ScreenMetrics(Context context) {
        this.context = context;
        refreshMetrics();
    }

    // 获取单例实例的静态方法
    public static ScreenMetrics getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new ScreenMetrics(context);
        }
        return sharedInstance;
    }

    /**
     * 刷新屏幕尺寸
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateRealScreenSize() {
        // getRealSize reports the full physical display, including system bars, and needs API 17.
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * 获取顶部状态栏高度，状态栏的高度每部手机可能不能，所以顶部对齐之前应该获取一下
     */
    public void updateStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the resource is missing, the id is 0, so statusBarHeight keeps its earlier value
        // and no fallback runs.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            if ( statusBarHeight == 0){
                loadStatusBarHeightFromWindow();
            }
        }
    }

    /**
     * 窗口测量法，通过和屏幕高度对比得出状态栏高度
     */
    public void loadStatusBarHeightFromWindow() {
        int androidScreenHeight = 0;  // 安卓测算的屏幕高度
        int windowVisibleDisplayHeight = 0; // 窗口可视区高度

        DisplayMetrics outMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        androidScreenHeight = outMetrics.heightPixels;   // 屏幕高度

        Rect rect = new Rect();
        ((AppCompatActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        windowVisibleDisplayHeight = rect.height(); // 窗口可视区高度

        // For example, a metrics height of 2340 and a visible frame 2277 tall give a status bar
        // height of 63.
        statusBarHeight = androidScreenHeight - windowVisibleDisplayHeight;
        if ( statusBarHeight == 0){
            loadStatusBarHeightFromTop();
        }
    }

    /**
     * 顶部测量法，可视区顶部就是状态栏高度
     */
    public void loadStatusBarHeightFromTop() {
        Rect rect = new Rect();
        ((AppCompatActivity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame starts just below the status bar, so its top offset equals the bar
        // height.
        statusBarHeight = rect.top;
    }

    /**
     * The size is read before the status bar height, and calling this again overwrites both
     * fields.
     */
    public void refreshMetrics(){
        this.updateRealScreenSize();
        this.updateStatusBarHeight();
    }


}
