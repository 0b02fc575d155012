package app.filter;

/**
 * Adds film grain.
 */
public class GrainFilter extends UniformFilter {
    public GrainFilter() {
        // n lies in [-0.5, 0.5), so 0.08 shifts each channel by at most 0.04.
        super("u_Amount", 0.08f,
                "  float n = fract(sin(dot(v_TexCoord, vec2(12.9898, 78.233))) * 43758.5453) - 0.5;\n"
                + "  gl_FragColor = vec4(clamp(c.rgb + n * u_Amount, 0.0, 1.0), c.a);\n");
    }
}
