/*
 * Static helpers over Theme.resolveAttribute. resolve gives the TypedValue or null, and both
 * resolveOrThrow forms return its data word or fail. The view form builds its failure message from
 * the view's class name and the attribute's resource name.
 */
package resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;

/**
 * Looks up attributes in a context's theme, following references to their final value.
 */
public class ThemeAttributes {

    /**
     * Returns null when the theme does not define the attribute.
     */
    public static TypedValue resolve(Context context, @AttrRes int attributeResId) {
        TypedValue typedValue = new TypedValue();
        // true follows references, so an attribute that points at a colour resource yields the
        // colour itself rather than the resource id.
        if (context.getTheme().resolveAttribute(attributeResId, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Returns the resolved data, or throws IllegalArgumentException with errorMessage when the
     * theme does not define the attribute.
     */
    public static int resolveOrThrow(Context context, @AttrRes int attributeResId, String errorMessage) {
        TypedValue typedValue = resolve(context, attributeResId);
        if (typedValue == null) {
            throw new IllegalArgumentException(errorMessage);
        }
        // data is the raw value word, for example the ARGB value for a colour attribute.
        return typedValue.data;
    }

    public static int resolveOrThrow(View componentView, @AttrRes int attributeResId) {
        Context context = componentView.getContext();
        return resolveOrThrow(context, attributeResId, componentView.getClass().getCanonicalName()
                + " requires a value for the "
                + context.getResources().getResourceName(attributeResId)
                + " attribute to be set in your app theme.");
    }
}
