/*
 * A plain FilterRenderer whose only change is the fragment shader it supplies.
 */
package app.filter;

import c5.FilterRenderer;

import strings.StringDecoder;

public class BasicFilter extends FilterRenderer {

    @Override
    protected String getFragmentShader() {
        return StringDecoder.decode("");
    }
}
