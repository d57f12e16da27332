/*
 * Pins the ColorUtils theme colour lookups against AppTheme, where colorPrimary is set and
 * lottie_colorFilter is not. It also pins the alpha scaling against one worked composite.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.taltero.french.keyboard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorUtilsTest {

    private final Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    @Test
    public void themeColourResolvesOrFallsBackOrThrows() {
        assertEquals(0xff1f4e9c, ColorUtils.getThemeColor(themed, R.attr.colorPrimary, 0));
        assertEquals(0xff1f4e9c, ColorUtils.resolveThemeColor(themed, R.attr.colorPrimary, "no primary"));
        // An unset attribute gives the fallback from getThemeColor, but from resolveThemeColor it
        // gives an exception carrying exactly the given message.
        assertEquals(7, ColorUtils.getThemeColor(themed, R.attr.lottie_colorFilter, 7));
        assertEquals("no filter", assertThrows(IllegalArgumentException.class,
                () -> ColorUtils.resolveThemeColor(themed, R.attr.lottie_colorFilter, "no filter")).getMessage());
        // The view form also throws; only the exception type is checked here, not the message.
        assertThrows(IllegalArgumentException.class,
                () -> ColorUtils.getViewThemeColor(new View(themed), R.attr.lottie_colorFilter));
    }

    /**
     * The expected result keeps alpha 0xff over the opaque black base; 0xc8 is 200 and 0x64 is
     * 100.
     */
    @Test
    public void scaleAlphaCompositesTheScaledOverlay() {
        // White at alpha 200 scaled by half is alpha 100 over black: 100 in each channel.
        assertEquals(0xff646464, ColorUtils.scaleAlpha(0xff000000, 0xc8ffffff, 0.5f));
    }
}
