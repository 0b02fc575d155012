package app.filter;

/**
 * Darkens towards the corners.
 */
public class VignetteFilter extends UniformFilter {
    public VignetteFilter() {
        // Corners lie at 0.707, short of 0.75, so they are never fully darkened.
        super("u_Strength", 0.8f,
                "  float d = distance(v_TexCoord, vec2(0.5));\n"
                + "  gl_FragColor = vec4(c.rgb * (1.0 - u_Strength * smoothstep(0.3, 0.75, d)), c.a);\n");
    }
}
