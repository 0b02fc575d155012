// Stand-in for the image-processing library (not served anywhere): a filter of several input textures,
// input i bound to sampler u_Texture<i>; it draws once every registered input has sent its texture.
package c5;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import g5.TextureSource;

public class MultiInputFilter extends FilterRenderer {
    protected final List<TextureSource> inputs = new ArrayList<>();
    private final int[] textures;
    private final int[] textureLocations;
    private final boolean[] received;

    public MultiInputFilter(int numOfInputs) {
        textures = new int[numOfInputs];
        textureLocations = new int[numOfInputs];
        received = new boolean[numOfInputs];
    }

    public void clearInputs() {
        inputs.clear();
        Arrays.fill(received, false);
    }

    public void registerInput(TextureSource input, int index) {
        inputs.add(index, input);
    }

    @Override
    public void renderFilters(int texture, TextureSource source, boolean newData) {
        int index = inputs.indexOf(source);
        if (index < 0) {
            return;
        }
        textures[index] = texture;
        received[index] = true;
        if (index == 0) {
            width = source.getWidth();
            height = source.getHeight();
        }
        for (int i = 0; i < inputs.size(); i++) {
            if (!received[i]) {
                return;
            }
        }
        Arrays.fill(received, false);
        inputTexture = textures[0];
        handOn(draw(), newData);
    }

    /** Frees the GL objects and forgets the inputs, so that they are registered anew. */
    @Override
    public void releaseTextures() {
        super.releaseTextures();
        clearInputs();
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        for (int i = 1; i < textures.length; i++) {
            textureLocations[i] = GLES20.glGetUniformLocation(programHandle, "u_Texture" + i);
        }
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        for (int i = 1; i < inputs.size(); i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            GLES20.glUniform1i(textureLocations[i], i);
        }
    }
}
