/*
 * Image view that tints its drawable on creation with the "sendcolor" color from HomeColoring,
 * falling back to white. SRC_IN keeps the drawable's shape and alpha.
 */
package indo.begaldev.whatsapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import indo.begaldev.whatsapp.toolswa.utils.HomeColoring;

public class WaImageView extends com.lanvedor.WaImageView
{
    public WaImageView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        setWarnaIcon();

    }

    /**
     * Being public, this can be called again after the colour setting changes to re-apply the
     * tint.
     */
    public void setWarnaIcon(){
        setColorFilter(HomeColoring.getColor("sendcolor", Color.WHITE), PorterDuff.Mode.SRC_IN);
    }

}
