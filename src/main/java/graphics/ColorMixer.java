package graphics;

import androidx.core.graphics.ColorUtils;

/**
 * Colour arithmetic for app.theme.ColorUtils, handed on to androidx.core's ColorUtils.
 */
public class ColorMixer {

    /**
     * Composites foreground over background with standard alpha blending.
     */
    public static int compositeColors(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    public static int setAlphaComponent(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }
}
