/* Stand-in for the capture SDK core's UI config holder (vendor binary): fonts and weights. */
package co.belrabex.hypersnapsdk.utils;

import co.belrabex.hypersnapsdk.model.UIFont;
import co.belrabex.hypersnapsdk.model.UIFontWeight;

public final class HyperSnapUIConfigUtil {
    private static HyperSnapUIConfigUtil instance;

    private final UIFont font = new UIFont();
    private final UIFontWeight fontWeight = new UIFontWeight();

    public static synchronized HyperSnapUIConfigUtil getInstance() {
        if (instance == null) {
            instance = new HyperSnapUIConfigUtil();
        }
        return instance;
    }

    public UIFont getFont() { return font; }
    public UIFontWeight getFontWeight() { return fontWeight; }
}
