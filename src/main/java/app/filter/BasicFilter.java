package app.filter;

import core.FilterRenderer;

import strings.StringDecoder;

public class BasicFilter extends FilterRenderer {

    @Override
    protected String getFragmentShader() {
        return StringDecoder.decode("");
    }
}
