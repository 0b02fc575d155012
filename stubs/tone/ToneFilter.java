// Stand-in for the image-processing library (not served anywhere): lifts the highlights (amount above 0)
// or deepens the shadows (below 0), weighted by luminance to the given power.
package tone;

import android.opengl.GLES20;

import c5.FilterRenderer;

public class ToneFilter extends FilterRenderer {
    private final float amount;
    private final int power;
    private int amountLocation;
    private int powerLocation;

    public ToneFilter(float amount, int power) {
        this.amount = amount;
        this.power = power;
    }

    @Override
    protected String getFragmentShader() {
        return HEADER + "uniform float u_Amount;\n"
                + "uniform float u_Power;\n"
                + "void main() {\n"
                + "  vec4 c = texture2D(u_Texture0, v_TexCoord);\n"
                + "  float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n"
                + "  float w = u_Amount > 0.0 ? pow(l, u_Power) : pow(1.0 - l, u_Power);\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + 0.05 * u_Amount * w, 0.0, 1.0), c.a);\n"
                + "}\n";
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        amountLocation = GLES20.glGetUniformLocation(programHandle, "u_Amount");
        powerLocation = GLES20.glGetUniformLocation(programHandle, "u_Power");
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(amountLocation, amount);
        GLES20.glUniform1f(powerLocation, power);
    }
}
