// Stand-in for the image-processing library (not served anywhere): tone curves. The composite (rgb) and
// per-channel curves, each through its points, make a 256-entry table that is sampled as a texture.
package effects;

import android.graphics.Point;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

import c5.FilterRenderer;

public class CurveFilter extends FilterRenderer {
    private final ByteBuffer curves = ByteBuffer.allocateDirect(256 * 4);
    private final int[] curveTexture = new int[1];
    private int curveLocation;

    public CurveFilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        int[] all = curve(rgb);
        int[][] channels = {curve(red), curve(green), curve(blue)};
        for (int x = 0; x < 256; x++) {
            for (int[] channel : channels) {
                curves.put((byte) all[channel[x]]);
            }
            curves.put((byte) 255);
        }
        curves.position(0);
    }

    /** The curve through the points (sorted by x), straight between them and flat beyond; none: identity. */
    private static int[] curve(Point[] points) {
        int[] curve = new int[256];
        for (int x = 0; x < 256; x++) {
            if (points == null || points.length == 0) {
                curve[x] = x;
                continue;
            }
            int i = 0;
            while (i < points.length && points[i].x < x) {
                i++;
            }
            int y;
            if (i == 0) {
                y = points[0].y;
            } else if (i == points.length) {
                y = points[i - 1].y;
            } else {
                Point a = points[i - 1];
                Point b = points[i];
                y = a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
            }
            curve[x] = Math.max(0, Math.min(255, y));
        }
        return curve;
    }

    @Override
    protected String getFragmentShader() {
        return HEADER + "uniform sampler2D u_CurveTexture;\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(u_Texture0, v_TexCoord);\n"
                + "  gl_FragColor = vec4(texture2D(u_CurveTexture, vec2(c.r, 0.0)).r,\n"
                + "      texture2D(u_CurveTexture, vec2(c.g, 0.0)).g, texture2D(u_CurveTexture, vec2(c.b, 0.0)).b, c.a);\n"
                + "}\n";
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        curveLocation = GLES20.glGetUniformLocation(programHandle, "u_CurveTexture");
        GLES20.glGenTextures(1, curveTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 256, 1, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, curves);
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture[0]);
        GLES20.glUniform1i(curveLocation, 1);
    }

    @Override
    public void releaseTextures() {
        super.releaseTextures();
        if (curveTexture[0] != 0) {
            GLES20.glDeleteTextures(1, curveTexture, 0);
            curveTexture[0] = 0;
        }
    }
}
