/*
 * Adds a saturation uniform on top of the orientation uniform, using its own fragment shader.
 * Lookups and uploads run after the parent's, so both uniforms reach the same program.
 */
package app.filter;

import android.opengl.GLES20;

import strings.StringLookup;

/**
 * Applies a saturation uniform; negative values are clamped to zero.
 */
public class SaturationFilter extends OrientationFilter {
    private int saturationLocation;
    private float saturation;

    public SaturationFilter(float saturation) {
        // Only the lower bound is enforced: -0.5 becomes 0.0, and 1.5 stays 1.5.
        this.saturation = saturation < 0 ? 0.0f : saturation;
    }

    @Override
    protected String getFragmentShader() {
        return StringLookup.decode("");
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        saturationLocation = GLES20.glGetUniformLocation(programHandle, "u_Saturation");
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();

        // Fixed per instance, since setParameter only changes orientation.
        GLES20.glUniform1f(saturationLocation, saturation);
    }
}
