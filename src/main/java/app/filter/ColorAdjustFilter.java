/*
 * Keeps brightness, contrast and saturation for a GL filter and uploads them as float uniforms.
 * setParameter scales a slider-style number into shader units, and getParameter applies the
 * inverse. initLocations must run on the linked inherited program before bindUniforms sends the
 * current values.
 */
package app.filter;

import android.opengl.GLES20;
import c5.FilterRenderer;
import shader.ShaderCode;

public class ColorAdjustFilter extends FilterRenderer {

    /**
     * Defaults equal slider value 5 on all three scales: 5*0.06-0.3 = 0 for brightness, 5*0.1+0.5
     * = 1 for contrast, and 5*0.2 = 1 for saturation.
     */
    protected float brightness = 0;
    protected float contrast = 1;
    protected float saturation = 1;

    private int saturationLocation;
    private int contrastLocation;
    private int brightnessLocation;

    @Override
    public float getParameter(String value) {

        if (value.equals(FilterNames.brightnessEffect)) {
            // Inverse of the brightness mapping in setParameter; names that match no key fall
            // through to 0.
            return (brightness + 0.3f) / 0.06f;
        }
        if (value.equals(FilterNames.saturationEffect)) {
            return saturation / 0.2f;
        }
        if (value.equals(FilterNames.contrastEffect)) {
            return (contrast - 0.5f) / 0.1f;
        }
        return 0;
    }

    @Override
    public void setParameter(String value, float valueFloat) {

        // Names that match none of the three keys leave every field unchanged.
        if (value.equals(FilterNames.brightnessEffect)) {
            brightness = (valueFloat * 0.06f) - 0.3f;
        }
        if (value.equals(FilterNames.saturationEffect)) {
            saturation = valueFloat * 0.2f;
        }
        if (value.equals(FilterNames.contrastEffect)) {
            contrast = (valueFloat * 0.1f) + 0.5f;
        }
    }

    /**
     * Takes shader units directly, skipping the 0.2 scaling that setParameter applies.
     */
    public void setSaturation(float value) {
        saturation = value;
    }

    @Override
    public void reset() {
        super.reset();
    }


    @Override
    protected String getFragmentShader() {
        return ShaderCode.build("");
    }

    @Override
    protected void initLocations() {
        super.initLocations();

        saturationLocation = GLES20.glGetUniformLocation(programHandle, "u_Saturation");
        contrastLocation = GLES20.glGetUniformLocation(programHandle, "u_Contrast");
        brightnessLocation = GLES20.glGetUniformLocation(programHandle, "u_Brightness");
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();

        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(brightnessLocation, brightness);

    }
}
