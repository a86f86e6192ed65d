// Stand-in for the MaterialIconView library (not served by any registry): an ImageView that shows
// the drawable its layout gives instead of a Material icon glyph.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
