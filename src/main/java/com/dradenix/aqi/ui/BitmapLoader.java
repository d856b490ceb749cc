/*
 * Decodes drawables from the app's resources into Bitmaps. They are found either by a numbered "p"
 * name resolved at run time or by fixed resource ids chosen per enum key, or they are loaded as a
 * NinePatch. The dot indicator is also rescaled to the current screen width. Every loader ends in
 * decodeResource.
 */
package com.dradenix.aqi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;

import com.dradenix.aqi.global.Gl;
import com.dradenix.aqi.screen.ScreenInfo;

/**
 * <p>位图加载工具</p>
 */
public final class BitmapLoader {
    /**
     * <p>加载名为"p"加编号的drawable图片位图</p>
     * @param i 该图片的编号
     * @return 经过转换的{@link Bitmap}
     */
    public static Bitmap loadDrawable(int i) {
        // For example, i = 3 looks up the drawable named "p3". An unknown name gives id 0 from
        // getResourceId.
        final String name = "p" + String.valueOf(i);
        final int idNum = AppUtils.getResourceId(name, "drawable");
        return decodeResource(idNum);
    }
    
    /**
     * <p>加载位图</p>
     * @param key {@link IndicatorType}类型的位图key
     * @return {@link Bitmap}类型的位图
     */
    public static Bitmap loadIndicatorBitmap(IndicatorType key) {
        
        Bitmap bitmap = null;
        switch(key) {
        case EDot:
            bitmap = decodeResource(2130837654);
            
            // 下面的代码必须在此位置，不能放在decodeResource的上面
            ScreenInfo screenInfo = new ScreenInfo();
            screenInfo.loadDisplayMetrics();
            // Scales against a 480-pixel-wide reference. On a 720-pixel screen a 12-pixel dot
            // becomes (int)(720 / 480f * 12) = 18 pixels. At exactly 480 the decoded bitmap is
            // returned unscaled.
            if (screenInfo.width != 480f) {
            
                // The same value is used for both sides, so the result is square whatever the
                // source's height.
                final int newDimens = (int) (screenInfo.width / 480f * bitmap.getWidth());
                bitmap = DisplayHelper.scaleBitmap(bitmap, newDimens, newDimens);
            }
            break;
        }
        return bitmap;
    }
    
    /**
     * <p>加载{@link ImageKey}的位图</p>
     * @param key {@link ImageKey}类型的位图key
     * @return {@link Bitmap}类型的位图
     */
    public static Bitmap loadImageKeyBitmap(ImageKey key) {
        
        Bitmap bitmap = null;
        // ImageKey constants without a case here (EChangeCity, EUpdateAqi, EKindNote) return null.
        switch(key) {
        case EColorAqiLevel:
            bitmap = decodeResource(2130837605);
            break;
        case EAqiPointer:
            bitmap = decodeResource(2130837612);
            break;
        case ENoticeBg:
            bitmap = decodeResource(2130837611);
            break;
        }
        return bitmap;
    }
    
    
    /**
     * <p>加载{@link android.graphics.NinePatch}格式的图片</p>
     * @return 转化后的{@link NinePatch}
     */
    public static NinePatch loadNinePatch() {
        final Bitmap ninePatch = decodeResource(2130837657);
        // The chunk is read from the decoded bitmap itself, so the resource has to be a nine-patch
        // image for the stretch regions to exist.
        return new NinePatch(ninePatch, ninePatch.getNinePatchChunk(), null);
    }
    
    /**
     * <p>加载指定的位图文件</p>
     * @param resId 要加载的资源id
     * @return 转换后的{@link Bitmap}
     */
    public static Bitmap decodeResource(int resId) {
        
        return BitmapFactory.decodeResource(Gl.getContext().getResources(), resId);
    }
}
