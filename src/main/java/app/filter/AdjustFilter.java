/*
 * Applies brightness, contrast and saturation on top of the curve adjustment inherited from
 * CurveFilter. setParameter maps a slider-style value onto each shader value, and getParameter
 * maps it back. initLocations must run before bindUniforms, which pushes the current field values
 * to the shader on every call.
 */
package app.filter;

import android.graphics.Point;
import android.opengl.GLES20;

import effects.CurveFilter;

import app.helpers.XorStringDecoder;

public class AdjustFilter extends CurveFilter {
    protected float brightness = 0f;
    protected float contrast = 1.0f;
    protected float saturation = 1.0f;
    private int saturationLocation;
    private int contrastLocation;
    private int brightnessLocation;

    public AdjustFilter(Point[] rgb, Point[] Red, Point[] Green, Point[] Blue) {
        super(rgb, Red, Green, Blue);
    }

    @Override
    public float getParameter(String type) {
        // This is the inverse of setParameter, so with the defaults (0, 1, 1) every known type
        // reads back as 5. Unknown types give 0, and a null type throws NullPointerException.
        if (type.equals(FilterNames.brightnessEffect)) {
            return (brightness + 0.3f) / 0.06f;
        } else if (type.equals(FilterNames.saturationEffect)) {
            return saturation / 0.2f;
        } else if (type.equals(FilterNames.contrastEffect)) {
            return (contrast - 0.5f) / 0.1f;
        } else {
            return 0.0f;
        }
    }

    @Override
    public void setParameter(String type, float parameter) {
        // Example: parameter 0 gives brightness -0.3, saturation 0 and contrast 0.5, while
        // parameter 10 gives 0.3, 2.0 and 1.5. Types that match none of the names are ignored.
        if (type.equals(FilterNames.brightnessEffect)) {
            this.brightness = 0.06f * parameter - 0.3f;
        }
        if (type.equals(FilterNames.saturationEffect)) {
            this.saturation = 0.2f * parameter;
        }
        if (type.equals(FilterNames.contrastEffect)) {
            this.contrast = 0.1f * parameter + 0.5f;
        }

    }

    @Override
    protected String getFragmentShader() {
        return XorStringDecoder.decode("");
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        // A name that is not in the linked program gives -1, and glUniform1f silently ignores
        // location -1.
        this.saturationLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Saturation");
        this.contrastLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Contrast");
        this.brightnessLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Brightness");
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();

        GLES20.glUniform1f(saturationLocation, saturation);
        GLES20.glUniform1f(contrastLocation, contrast);
        GLES20.glUniform1f(brightnessLocation, brightness);
    }
}
