package app.filter;

/**
 * Saturates the dull colours more than the vivid ones.
 */
public class VibranceFilter extends UniformFilter {
    public VibranceFilter() {
        // amount is zero or negative, so mix pushes channels away from the maximum; greys stay
        // unchanged.
        super("u_Vibrance", 0.6f,
                "  float mx = max(c.r, max(c.g, c.b));\n"
                + "  float amount = (mx - (c.r + c.g + c.b) / 3.0) * -3.0 * u_Vibrance;\n"
                + "  gl_FragColor = vec4(mix(c.rgb, vec3(mx), amount), c.a);\n");
    }
}
