// Stand-in for the image-processing library (not served anywhere): an end point that reads its input
// back into a Bitmap and hands it to its listener.
package h5;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import c5.FilterRenderer;
import g5.TextureSource;

public class ImageProcessor extends FilterRenderer {
    private final OnImageProcessedListener listener;

    public ImageProcessor(OnImageProcessedListener listener) {
        this.listener = listener;
    }

    @Override
    public void renderFilters(int texture, TextureSource source, boolean newData) {
        super.renderFilters(texture, source, newData);
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        listener.onImageProcessed(bitmap);
    }

    public interface OnImageProcessedListener {
        void onImageProcessed(Bitmap bitmap);
    }
}
