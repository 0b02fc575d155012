package app.filter;

/**
 * Sharpens against the four neighbours.
 */
public class SharpenFilter extends UniformFilter {
    public SharpenFilter() {
        // Weights sum to one, leaving flat areas unchanged; the neighbour step is a fixed 1/512 in
        // both axes.
        super("u_Amount", 1.0f,
                "  vec2 d = vec2(1.0 / 512.0, 0.0);\n"
                + "  vec3 n = texture2D(u_Texture0, v_TexCoord + d.xy).rgb + texture2D(u_Texture0, v_TexCoord - d.xy).rgb\n"
                + "      + texture2D(u_Texture0, v_TexCoord + d.yx).rgb + texture2D(u_Texture0, v_TexCoord - d.yx).rgb;\n"
                + "  gl_FragColor = vec4(clamp(c.rgb * (1.0 + 4.0 * u_Amount) - n * u_Amount, 0.0, 1.0), c.a);\n");
    }
}
