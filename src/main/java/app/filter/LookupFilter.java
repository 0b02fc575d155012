package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import core.MultiInputFilter;

import effects.TextureInputFilter;

import gl.TextureUtils;

import graph.FilterNode;

import app.helpers.AltXorStringDecoder;

import loader.BitmapLoader;

import fenredor.black.camera.R;

public class LookupFilter extends MultiInputFilter {
    int[] lookupResIds = {
            R.drawable.brannan_blowout,
            R.drawable.overlaymap,
            R.drawable.amaromap,
    };
    TextureInputFilter[] lookupFilters;
    Bitmap[] lookupBitmaps;
    int[]    lookupTextures;

    public LookupFilter(Context context) {
        // the main input plus the three lookup textures
        super(4);
        BitmapFactory.Options      options        = new BitmapFactory.Options();
        options.inScaled = false;
        this.lookupTextures = new int[lookupResIds.length];
        lookupBitmaps = new Bitmap[lookupResIds.length];
        lookupFilters = new TextureInputFilter[lookupResIds.length];
        for (int i = 0; i < lookupResIds.length; i++) {
            lookupFilters[i] = new TextureInputFilter();
            lookupBitmaps[i] = BitmapLoader.getInstance().load(context, lookupResIds[i], Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    public void addFilter(int index, FilterNode filter, boolean half) {

        if (inputFilters.size() < 2 || !filter.equals(inputFilters.get(0))) {
            clearInputFilters();
            registerInputFilter(filter, 0);
            for (int i = 0; i < lookupResIds.length; i++) {
                registerInputFilter(lookupFilters[i], i + 1);
                lookupTextures[i] = TextureUtils.loadTexture(lookupBitmaps[i]);
            }
        }
        super.addFilter(index, filter, half);
        for (int i = 0; i < lookupResIds.length; i++) {
            super.addFilter(lookupTextures[i], lookupFilters[i], half);
        }
    }

    @Override
    public void release() {
        super.release();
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
