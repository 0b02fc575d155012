/*
 * Adds a float orientation uniform to the base renderer's program. setParameter stores the value,
 * initLocations looks up iOrientation, and bindUniforms uploads the stored value each time
 * uniforms are bound.
 */
package app.filter;

import android.opengl.GLES20;

import c5.FilterRenderer;
import app.helpers.MediaStoreHelper;

public class OrientationFilter extends FilterRenderer {
    float orientation = 0;
    private int orientationLocation;

    @Override
    public void setParameter(String parameter, float value) {
        // Only the one decoded parameter name is accepted; any other name is silently ignored.
        if (parameter.equals(MediaStoreHelper.decode(""))) {
            orientation = value;
        }
    }

    @Override
    protected void initLocations() {
        super.initLocations();
        orientationLocation = GLES20.glGetUniformLocation(programHandle, "iOrientation");
    }

    @Override
    protected void bindUniforms() {
        super.bindUniforms();
        GLES20.glUniform1f(orientationLocation, orientation);
    }
}
