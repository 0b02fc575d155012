/*
 * Adds an intensity and shadow and highlight RGB tints to the colour adjustment as extra uniforms.
 * Each override calls its superclass first, so brightness, contrast and saturation are still
 * looked up and uploaded.
 */
package app.filter;

import android.opengl.GLES20;
import strings.StringLookup;

public class ShadowHighlightFilter extends ColorAdjustFilter {

    private int intensityLocation;
    private float intensity;
    private int shadowColourLocation;
    private int highlightColourLocation;
    private float[] shadowColour;
    private float[] highlightColour;

    /**
     * The arrays are kept by reference, so later changes by the caller show up at the next
     * bindUniforms; each array needs at least three elements.
     */
    public ShadowHighlightFilter(float[] shadowColour, float[] highlightColour, float intensity) {
        this.shadowColour = shadowColour;
        this.highlightColour = highlightColour;
        this.intensity = intensity;
    }

    @Override
    protected String getFragmentShader() {
        return StringLookup.lookup("");
    }

    @Override
    protected void initLocations() {
        super.initLocations();

        // A name absent from the shader yields location -1, and GL ignores uniform calls on -1.
        intensityLocation = GLES20.glGetUniformLocation(programHandle, "u_Intensity");
        shadowColourLocation = GLES20.glGetUniformLocation(programHandle, "u_ShadowColour");
        highlightColourLocation = GLES20.glGetUniformLocation(programHandle, "u_HightlightColour");
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();

        GLES20.glUniform1f(intensityLocation, intensity);
        GLES20.glUniform3f(shadowColourLocation, shadowColour[0], shadowColour[1], shadowColour[2]);
        GLES20.glUniform3f(highlightColourLocation, highlightColour[0], highlightColour[1], highlightColour[2]);
    }
}
