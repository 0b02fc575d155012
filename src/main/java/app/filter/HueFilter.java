package app.filter;

/**
 * Turns the hue by an angle (radians) in YIQ space.
 */
public class HueFilter extends UniformFilter {
    public HueFilter() {
        super("u_Angle", 1.0f,
                "  vec3 yiq = mat3(0.299, 0.596, 0.211, 0.587, -0.274, -0.523, 0.114, -0.322, 0.312) * c.rgb;\n"
                + "  yiq.yz = vec2(yiq.y * cos(u_Angle) - yiq.z * sin(u_Angle), yiq.y * sin(u_Angle) + yiq.z * cos(u_Angle));\n"
                + "  vec3 rgb = mat3(1.0, 1.0, 1.0, 0.956, -0.272, -1.106, 0.621, -0.647, 1.703) * yiq;\n"
                + "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);\n");
    }
}
