package app.filter;

import android.opengl.GLES20;

import c5.FilterRenderer;

/**
 * A filter whose fragment shader reads the input colour {@code c} and takes one float uniform.
 */
public abstract class UniformFilter extends FilterRenderer {
    private final String uniform;
    private final float value;
    private final String body;
    private int location;

    /**
     * body runs inside main after c is read and must set gl_FragColor; value stays fixed for the
     * filter's life.
     */
    protected UniformFilter(String uniform, float value, String body) {
        this.uniform = uniform;
        this.value = value;
        this.body = body;
    }

    @Override
    protected String getFragmentShader() {
        return HEADER + "uniform float " + uniform + ";\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(u_Texture0, v_TexCoord);\n"
                + body
                + "}\n";
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // If the body never reads the uniform, GL may drop it and return -1, which glUniform1f
        // ignores.
        location = GLES20.glGetUniformLocation(programHandle, uniform);
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(location, value);
    }
}
