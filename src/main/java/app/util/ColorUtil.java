/*
 * Parses color strings into ARGB ints with fallbacks, and derives a desaturated form of a color.
 */
package app.util;

import android.graphics.Color;

public final class ColorUtil {
    /**
     * A missing leading '#' is added, so "ff0000" becomes "#ff0000" and parses to 0xFFFF0000;
     * null, empty or bad input falls back to parsing defaultColorString, whose own failure is not
     * caught.
     */
    public static int parseColor(String colorString, String defaultColorString) {
        int color;
        try {
            if (colorString.charAt(0) != '#') {
                colorString = "#" + colorString;
            }
            color = Color.parseColor(colorString);
            LoggerFactory.getLogger("ColorUtil").debug("parseColor={}", Integer.valueOf(color));
        }
        catch(Throwable throwable) {
            color = Color.parseColor(defaultColorString);
        }
        return color;
    }


    /**
     * Same parsing as parseColor, but any failure returns defaultColor unchanged.
     */
    public static int parseColorOrDefault(String colorString, int defaultColor) {
        int color=defaultColor;
        try {
            if (colorString.charAt(0) != '#') {
                colorString = "#" + colorString;
            }
            color = Color.parseColor(colorString);
            LoggerFactory.getLogger("ColorUtil").debug("parseColor int={}", Integer.valueOf(color));
        }
        catch(Throwable throwable) {
        }
        return color;
    }

    public static int dimColor(int color) {

        int red = color >> 16 & 0xff;
        int green = color >> 8 & 0xff;
        int blue = color & 0xff;

        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        // Keeps hue and brightness and cuts saturation to a tenth, so pure red turns into a pale
        // pink of roughly 255,230,230; the input alpha is dropped and the result is opaque.
        hsv[1] = hsv[1] * .1f;
        int dimColor = Color.HSVToColor(hsv);
        return dimColor;

    }

}
