/*
 * Image button that tints its drawable on creation with the "sendcolor" color from HomeColoring,
 * falling back to black.
 */
package indo.begaldev.whatsapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import indo.begaldev.whatsapp.toolswa.utils.HomeColoring;

public class WaImageButton extends com.lanvedor.WaImageButton
{

    public WaImageButton(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        setWarnaIcon();
    }

    public void setWarnaIcon(){
        // SRC_IN keeps the drawable's alpha and replaces its colour, so transparent areas stay
        // transparent.
        setColorFilter(HomeColoring.getColor("sendcolor", Color.BLACK), PorterDuff.Mode.SRC_IN);
    }

}
