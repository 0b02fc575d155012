/*
 * Blends the upstream frame with five drawable images in one six-input shader pass. The
 * constructor decodes the bitmaps once. Rendering rebuilds the inputs and uploads GL textures only
 * when the input list is stale. Slot 0 holds the upstream source, and slots 1 to 5 hold the images
 * in lutResIds order. releaseTextures deletes the uploaded textures.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import c5.MultiInputFilter;
import d5.ImageTextureSource;
import f5.TextureUtils;
import g5.TextureSource;
import fenredor.black.camera.R;
import app.helpers.ScreenRotationHelper;
import w4.BitmapCache;

public class BrannanFilter extends MultiInputFilter {

    int[] texureIds;
    Bitmap[] texureBitmaps;
    ImageTextureSource[] textureFilters;


    int[] lutResIds = new int[]{R.drawable.brannan_process,
            R.drawable.brannan_blowout,
            R.drawable.brannan_contrast,
            R.drawable.brannan_luma,
            R.drawable.brannan_screen
    };

    @Override
    protected String getFragmentShader() {
        return ScreenRotationHelper.decode("");
    }

    public BrannanFilter(Context context) {
        // Six inputs: one upstream texture plus the five entries of lutResIds, so this count must
        // stay lutResIds.length + 1.
        super(6);

        texureIds = new int[lutResIds.length];
        texureBitmaps = new Bitmap[lutResIds.length];
        textureFilters = new ImageTextureSource[lutResIds.length];

        for (int i = 0; i < lutResIds.length; i++) {
            textureFilters[i] = new ImageTextureSource();
            texureBitmaps[i] = BitmapCache.getInstance().decodeResource(context, lutResIds[i], Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void renderFilters(int texture, TextureSource preFilter, boolean newData) {

        // Re-registers when fewer than two inputs exist or the upstream source changed; otherwise
        // the earlier texture ids are reused.
        if (inputs.size() < 2 || !preFilter.equals(inputs.get(0))) {
            clearInputs();

            registerInput(preFilter, 0);
            //放入其他五个图像
            GLES20.glDeleteTextures(texureIds.length, texureIds, 0);


            for (int i = 0; i < lutResIds.length; i++) {
                registerInput(textureFilters[i], i + 1);
                texureIds[i] = TextureUtils.loadTexture(texureBitmaps[i]);
            }
        }
        super.renderFilters(texture, preFilter, newData);

        // Passes each uploaded texture with its own source, so index i pairs with the source
        // registered in slot i + 1.
        for (int i = 0; i < lutResIds.length; i++) {
            super.renderFilters(texureIds[i], textureFilters[i], newData);
        }

    }

    @Override
    public void releaseTextures() {
        super.releaseTextures();
        if (texureIds != null) {
            GLES20.glDeleteTextures(texureIds.length, texureIds, 0);
            for (int i = 0; i < lutResIds.length; i++) {
                // Zeroed ids make a repeated delete here, or in renderFilters, a no-op.
                texureIds[i] = 0;
            }
        }
    }
}
