package com.dradenix.aqi.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.dradenix.aqi.global.Gl;

/**
 * <p>界面显示工具</p>
 */
public final class DisplayHelper {
    public static int defaultStatusBarHeight = 0;
    private static Display display = null;
    /**
     * Written by StatusBarHeightTask; it stays 0 until that task has run.
     */
    public static int statusBarHeight;

    /**
     * <p>获取状态栏高度</p>
     * @return 状态栏高度
     */
    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    /**
     * <p>拉伸转换width*height的新{@link Bitmap}</p>
     * @param srcBitmap 被转换的{@link Bitmap}
     * @param newWidth 新{@link Bitmap}的width
     * @param newHeight 新{@link Bitmap}的height
     * @return 转换后的新{@link Bitmap}
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, int newWidth, int newHeight) {
        
        final int width = srcBitmap.getWidth();
        final int height = srcBitmap.getHeight();
        // Separate factors per axis: scaling 100x50 to 200x200 gives 2.0 and 4.0.
        final float scaleWidth = (float)newWidth / (float)width;
        final float scaleHeight = (float)newHeight / (float)height;
        final Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 转换并返回对象位图
        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * <p>用以设置Activity窗口的宽高及位置</p>
     * @param act 需要设置的Activity
     */
    public static void setDialogLayout(Activity act) {
        final Display disp = act.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams layoutParams = act.getWindow().getAttributes();
        // The window takes 80% of the display height and 98% of its width and is pinned to the
        // top. A display 800 px high gives a window 640 px high.
        layoutParams.height = (int) (disp.getHeight() * 0.8);
        layoutParams.width = (int) (disp.getWidth() * 0.98);
        layoutParams.gravity = Gravity.TOP;
        act.getWindow().setAttributes(layoutParams);
    }

    /**
     * <p>再UIThread内注册一个Runnable，用于获取状态栏高度</p>
     * @param context {@link Context}类型的上下文
     */
    public static void postStatusBarHeightCheck(Context context) {
        // Defers reading the window frame to the posted task instead of reading it now; it runs
        // once the window's decor view is attached. context must be an Activity.
        ((Activity) context).getWindow().getDecorView().post(new StatusBarHeightTask(context));
    }
    
    /**
     * <p>获取当前手机的屏幕高度
     * @return 当前手机的屏幕高度
     */
    public static int getDisplayHeight() {
        
        // The default display is looked up once and cached in the static field shared with
        // getDisplayWidth.
        if (display == null){
        
            final WindowManager wm = (WindowManager) Gl.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        }
        
        return display.getHeight();
    }
    
    /**
     * <p>获取当前手机的屏幕宽度
     * @return 当前手机的屏幕宽度
     */
    public static int getDisplayWidth() {
        
        if (display == null){
        
            final WindowManager wm = (WindowManager) Gl.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
            display = wm.getDefaultDisplay();
        }
        
        return display.getWidth();
    }
}
