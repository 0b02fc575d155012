package w4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decodes drawable resources unscaled, once per resource id.
 */
public class BitmapCache {
    private static BitmapCache instance;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public synchronized Bitmap decodeResource(Context context, int resId, Bitmap.Config config) {
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Unscaled so screen density does not resize the image; a lookup table must keep its
            // exact pixel size.
            options.inScaled = false;
            options.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            // Keyed by id only: a later call with another config gets this bitmap; a null result
            // is decoded again next time.
            bitmaps.put(resId, bitmap);
        }
        return bitmap;
    }
}
