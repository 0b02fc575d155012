/*
 * Shared string keys that name filter effects; ColorAdjustFilter compares them with equals when
 * getting or setting its parameters.
 */
package app.filter;

/**
 * Constants for filter names
 */
public class FilterNames {
    public static String offsetEffect = "OFFSET";
    public static String embossEffect = "EMBOSS";

    public static String gammaEffect = "GAMMA";
    public static String levelsEffect = "LEVELS";
    /**
     * These three keys are the only ones ColorAdjustFilter's parameter methods respond to.
     */
    public static String contrastEffect = "CONTRAST";
    public static String brightnessEffect = "BRIGHTNESS";
    public static String saturationEffect = "SATURATION";

    public static String linesEffect = "LINES";
    public static String vignetteEffect = "VIGNETTE";

    public static String monoEffect = "MONO";


    public static String emptyEffect = "";

}
