package app.filter;

/**
 * Brightens by stops of exposure.
 */
public class ExposureFilter extends UniformFilter {
    public ExposureFilter() {
        // One stop doubles: 0.5 multiplies by about 1.41, capped at 1.
        super("u_Exposure", 0.5f,
                "  gl_FragColor = vec4(min(c.rgb * pow(2.0, u_Exposure), 1.0), c.a);\n");
    }
}
