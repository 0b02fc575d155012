/*
 * Renders a source image together with three fixed lookup images, which are fed as extra inputs to
 * one multi-input shader pass. The bitmaps are decoded once at construction. Their GL textures are
 * created in renderFilters whenever the input set is rebuilt, and they are freed in
 * releaseTextures.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import c5.MultiInputFilter;

import d5.ImageTextureSource;

import f5.TextureUtils;

import g5.TextureSource;

import app.helpers.AltXorStringDecoder;

import w4.BitmapCache;

import fenredor.black.camera.R;

public class LookupFilter extends MultiInputFilter {
    /**
     * The order here fixes the input slot, since entry i is registered at slot i + 1.
     */
    int[] lookupResIds = {
            R.drawable.brannan_blowout,
            R.drawable.overlaymap,
            R.drawable.amaromap,
    };
    ImageTextureSource[] lookupFilters;
    Bitmap[] lookupBitmaps;
    int[]    lookupTextures;

    public LookupFilter(Context context) {
        // the main input plus the three lookup textures
        super(4);
        this.lookupTextures = new int[lookupResIds.length];
        lookupBitmaps = new Bitmap[lookupResIds.length];
        lookupFilters = new ImageTextureSource[lookupResIds.length];
        for (int i = 0; i < lookupResIds.length; i++) {
            lookupFilters[i] = new ImageTextureSource();
            lookupBitmaps[i] = BitmapCache.getInstance().decodeResource(context, lookupResIds[i], Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void renderFilters(int texture, TextureSource filter, boolean newData) {

        // Inputs are rebuilt on first use or when the source changes. Slot 0 gets the source, the
        // old lookup textures are deleted (GL ignores zero names), and the bitmaps are uploaded
        // again.
        if (inputs.size() < 2 || !filter.equals(inputs.get(0))) {
            clearInputs();
            registerInput(filter, 0);
            GLES20.glDeleteTextures(lookupTextures.length, lookupTextures, 0);
            for (int i = 0; i < lookupResIds.length; i++) {
                registerInput(lookupFilters[i], i + 1);
                lookupTextures[i] = TextureUtils.loadTexture(lookupBitmaps[i]);
            }
        }
        super.renderFilters(texture, filter, newData);
        // Each lookup texture goes through the parent with its own source, so every registered
        // slot receives a texture.
        for (int i = 0; i < lookupResIds.length; i++) {
            super.renderFilters(lookupTextures[i], lookupFilters[i], newData);
        }
    }

    @Override
    public void releaseTextures() {
        super.releaseTextures();
        // The names are zeroed so that the later delete in renderFilters does nothing for them.
        if (this.lookupTextures != null) {
            GLES20.glDeleteTextures(this.lookupTextures.length, this.lookupTextures, 0);
            for (int i = 0; i < lookupResIds.length; i++) {
                this.lookupTextures[i] = 0;
            }
        }
    }

    @Override
    protected String getFragmentShader() {
        return AltXorStringDecoder.decode("");
    }
}
