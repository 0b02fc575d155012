/*
 * Test shadow for GLES20 that keeps Robolectric's behaviour but logs what the pipeline sends to
 * the GPU in static fields, which FilterPipelineTest reads and clears through reset.
 */
package app.filter;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Robolectric's GLES20 shadow, also recording float uniforms by name, 256 x 1 uploads and draws. */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    /**
     * Appended on every lookup, repeats included; a name's location is its 1-based index here.
     */
    static final List<String> uniformNames = new ArrayList<>();
    static final Map<String, Float> floats = new HashMap<>();
    /**
     * Holds the passed buffer itself, not a copy, and only the most recent 256 x 1 upload.
     */
    static ByteBuffer curve;
    static int draws;

    static void reset() {
        uniformNames.clear();
        floats.clear();
        curve = null;
        draws = 0;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        uniformNames.add(name);
        // Returning the new size gives locations from 1 upward; glUniform1f undoes the offset.
        return uniformNames.size();
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        // Maps the location back to its name, so a value is stored under the name that was looked
        // up, overwriting any earlier one.
        floats.put(uniformNames.get(location - 1), x);
    }

    @Implementation
    protected static void glTexImage2D(int target, int level, int internalformat, int width, int height,
                                       int border, int format, int type, Buffer pixels) {
        // Only 256 x 1 uploads are kept; frame-sized textures such as the 40 x 30 photo are
        // ignored.
        if (width == 256 && height == 1) {
            curve = (ByteBuffer) pixels;
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        // Counts every draw call.
        draws++;
    }
}
