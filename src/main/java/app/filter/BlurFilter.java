package app.filter;

/**
 * Box blur of nine samples.
 */
public class BlurFilter extends UniformFilter {
    public BlurFilter() {
        // Averages a 3 x 3 grid spaced u_Radius apart in texture coordinates, each sample weighted
        // 1/9.
        super("u_Radius", 0.006f,
                "  vec4 sum = vec4(0.0);\n"
                + "  for (int x = -1; x <= 1; x++) {\n"
                + "    for (int y = -1; y <= 1; y++) {\n"
                + "      sum += texture2D(u_Texture0, v_TexCoord + vec2(float(x), float(y)) * u_Radius);\n"
                + "    }\n"
                + "  }\n"
                + "  gl_FragColor = sum / 9.0;\n");
    }
}
