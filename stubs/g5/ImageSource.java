// Stand-in for the image-processing library (not served anywhere): a pipeline root showing one bitmap.
package g5;

import android.graphics.Bitmap;

import f5.TextureUtils;
import project.android.imageprocessing.FastImageProcessingView;

public class ImageSource extends TextureSource {
    private final Bitmap bitmap;
    private int texture;

    public ImageSource(FastImageProcessingView view, Bitmap bitmap) {
        this.bitmap = bitmap;
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    /** One frame: the bitmap's texture to every target. */
    public void drawFrame() {
        if (texture == 0) {
            texture = TextureUtils.loadTexture(bitmap);
        }
        handOn(texture, true);
    }
}
