package app.filter;

/**
 * Sepia toning.
 */
public class SepiaFilter extends UniformFilter {
    public SepiaFilter() {
        // Red weights sum to 1.351, so white would overflow without the min.
        super("u_Intensity", 1.0f,
                "  vec3 s = vec3(dot(c.rgb, vec3(0.393, 0.769, 0.189)), dot(c.rgb, vec3(0.349, 0.686, 0.168)),\n"
                + "      dot(c.rgb, vec3(0.272, 0.534, 0.131)));\n"
                + "  gl_FragColor = vec4(mix(c.rgb, min(s, 1.0), u_Intensity), c.a);\n");
    }
}
