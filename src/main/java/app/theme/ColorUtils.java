/*
 * Resolves colors from theme attributes through ThemeAttributes and mixes ARGB colors with
 * androidx ColorUtils. getThemeColor and getViewThemeColorOrDefault fall back to a given color
 * when the attribute does not resolve. resolveThemeColor and getViewThemeColor pass resolution to
 * ThemeAttributes.resolveOrThrow instead. scaleAlpha scales an overlay's alpha and then composites
 * it through setAlphaColor.
 */
package app.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;

import resources.ThemeAttributes;

public class ColorUtils {

    /**
     * When resolve returns a TypedValue, its data field is used as the color int; a null result
     * gives fallbackColor.
     */
    public static int getThemeColor(Context context, @AttrRes int attributeColor, int fallbackColor) {
        TypedValue value = ThemeAttributes.resolve(context, attributeColor);
        if (value != null) {
            return value.data;
        }
        return fallbackColor;
    }

    public static int resolveThemeColor(Context context, @AttrRes int colorAttribute, String errorMessage) {
        return ThemeAttributes.resolveOrThrow(context, colorAttribute, errorMessage);
    }

    public static int getViewThemeColor(View issuer, @AttrRes int colorAttribute) {
        return ThemeAttributes.resolveOrThrow(issuer, colorAttribute);
    }

    public static int getViewThemeColorOrDefault(View issuer, @AttrRes int colorAttribute, int defaultColor) {
        Context context = issuer.getContext();
        return getThemeColor(context, colorAttribute, defaultColor);
    }

    /**
     * Composites the ARGB overlayColor over backgroundColor.
     */
    public static int setAlphaColor(int backgroundColor, int overlayColor) {
        return androidx.core.graphics.ColorUtils.compositeColors(overlayColor, backgroundColor);
    }

    /**
     * Example: an overlay alpha of 200 with fraction 0.5 gives Math.round(100.0) = 100, and the
     * overlay at alpha 100 is composited over themeColor. A product outside 0 to 255, such as
     * alpha 255 with fraction 1.5, is rejected by setAlphaComponent with IllegalArgumentException.
     */
    public static int scaleAlpha(int themeColor, int overlayColor, float fraction) {
        int oldAlpha = Color.alpha(overlayColor);
        int newAlpha = Math.round(oldAlpha * fraction);
        return setAlphaColor(themeColor, androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, newAlpha));
    }
}
