// Stand-in for the image-processing library (not served anywhere): the filter base. It compiles
// getFragmentShader() as fragment shader with one fixed vertex shader, draws its input texture into a
// texture of its own and hands that on to its targets.
package c5;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import g5.TextureSource;

public class FilterRenderer extends TextureSource {
    protected static final String VERTEX_SHADER = "attribute vec4 a_Position;\n"
            + "attribute vec2 a_TexCoord;\n"
            + "varying vec2 v_TexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = a_Position;\n"
            + "  v_TexCoord = a_TexCoord;\n"
            + "}\n";
    protected static final String HEADER = "precision mediump float;\n"
            + "varying vec2 v_TexCoord;\n"
            + "uniform sampler2D u_Texture0;\n";
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
            .asFloatBuffer().put(new float[]{-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1});

    protected int programHandle;
    protected int inputTexture;
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private final int[] frameBuffer = new int[1];
    private final int[] outputTexture = new int[1];
    private int outputWidth;
    private int outputHeight;

    protected String getFragmentShader() {
        return HEADER + "void main() {\n  gl_FragColor = texture2D(u_Texture0, v_TexCoord);\n}\n";
    }

    protected void initLocations() {
        positionLocation = GLES20.glGetAttribLocation(programHandle, "a_Position");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "a_TexCoord");
        textureLocation = GLES20.glGetUniformLocation(programHandle, "u_Texture0");
    }

    protected void bindUniforms() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTexture);
        GLES20.glUniform1i(textureLocation, 0);
    }

    public float getParameter(String name) {
        return 0;
    }

    public void setParameter(String name, float value) {
    }

    public void reset() {
    }

    /** A new input texture from the source: draws it through this filter and hands the result on. */
    public void renderFilters(int texture, TextureSource source, boolean newData) {
        inputTexture = texture;
        width = source.getWidth();
        height = source.getHeight();
        handOn(draw(), newData);
    }

    /** Draws the input through this filter's program; returns the texture it drew into. */
    protected int draw() {
        if (outputTexture[0] == 0 || outputWidth != width || outputHeight != height) {
            deleteOutput();
            GLES20.glGenTextures(1, outputTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glGenFramebuffers(1, frameBuffer, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, outputTexture[0], 0);
            outputWidth = width;
            outputHeight = height;
        }
        drawOnto(frameBuffer[0]);
        return outputTexture[0];
    }

    /** Draws the input through this filter's program into the framebuffer (0: the current surface). */
    protected void drawOnto(int frameBufferId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBufferId);
        GLES20.glViewport(0, 0, width, height);
        if (programHandle == 0) {
            programHandle = buildProgram(VERTEX_SHADER, getFragmentShader());
            initLocations();
        }
        GLES20.glUseProgram(programHandle);
        QUAD.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        GLES20.glEnableVertexAttribArray(positionLocation);
        QUAD.position(2);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 16, QUAD);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        bindUniforms();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void deleteOutput() {
        if (outputTexture[0] != 0) {
            GLES20.glDeleteTextures(1, outputTexture, 0);
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            outputTexture[0] = 0;
        }
    }

    /** Frees this filter's GL objects; it builds them anew when it draws again. */
    public void releaseTextures() {
        deleteOutput();
        if (programHandle != 0) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
        }
    }

    private static int buildProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            throw new RuntimeException("program not linked: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
