package app.filter;

/**
 * Reduces each channel to a few levels.
 */
public class PosterizeFilter extends UniformFilter {
    public PosterizeFilter() {
        // At 6 levels 0.4 becomes floor(2.9) / 6 = 0.333.
        super("u_Levels", 6.0f,
                "  gl_FragColor = vec4(floor(c.rgb * u_Levels + 0.5) / u_Levels, c.a);\n");
    }
}
