package app.filter;

/**
 * Inverts the colours.
 */
public class InvertFilter extends UniformFilter {
    public InvertFilter() {
        // At 0.5 every channel becomes 0.5, a flat grey.
        super("u_Intensity", 1.0f,
                "  gl_FragColor = vec4(mix(c.rgb, 1.0 - c.rgb, u_Intensity), c.a);\n");
    }
}
