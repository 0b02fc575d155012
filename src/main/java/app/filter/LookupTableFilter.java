package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import c5.FilterRenderer;
import f5.TextureUtils;
import w4.BitmapCache;

/**
 * Maps colours through a lookup table image: 8 x 8 tiles of 64 x 64, blue picking the tile.
 */
public class LookupTableFilter extends FilterRenderer {
    private final Bitmap lookupBitmap;
    private final int[] lookupTexture = new int[1];
    private int lookupLocation;

    /**
     * The bitmap is shared with every other user of the cache, so it must not be recycled here.
     */
    public LookupTableFilter(Context context, int lookupResId) {
        lookupBitmap = BitmapCache.getInstance().decodeResource(context, lookupResId, Bitmap.Config.ARGB_8888);
    }

    @Override
    protected String getFragmentShader() {
        // Blue 0..1 picks one of 64 tiles: 1.0 gives 63, tile (7, 7); the half texel keeps red and
        // green on texel centres of the 512-wide image, and fract blends the two nearest tiles.
        return HEADER + "uniform sampler2D u_LookupTexture;\n"
                + "vec4 tile(float blue, vec2 rg) {\n"
                + "  vec2 t = vec2(mod(blue, 8.0), floor(blue / 8.0)) / 8.0 + (0.5 + rg * 63.0) / 512.0;\n"
                + "  return texture2D(u_LookupTexture, t);\n"
                + "}\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(u_Texture0, v_TexCoord);\n"
                + "  float blue = c.b * 63.0;\n"
                + "  vec4 l = mix(tile(floor(blue), c.rg), tile(ceil(blue), c.rg), fract(blue));\n"
                + "  gl_FragColor = vec4(l.rgb, c.a);\n"
                + "}\n";
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        lookupLocation = GLES20.glGetUniformLocation(programHandle, "u_LookupTexture");
        lookupTexture[0] = TextureUtils.loadTexture(lookupBitmap);
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lookupTexture[0]);
        // Sampler unit 1 must match the glActiveTexture unit above.
        GLES20.glUniform1i(lookupLocation, 1);
    }

    @Override
    public void releaseTextures() {
        super.releaseTextures();
        if (lookupTexture[0] != 0) {
            GLES20.glDeleteTextures(1, lookupTexture, 0);
            // Zeroed so a second release deletes nothing.
            lookupTexture[0] = 0;
        }
    }
}
