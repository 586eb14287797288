// Stand-in for fancybuttons' FancyButton (no registry serves it): a button with text and a left icon
// the height of its text.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class FancyButton extends Button {
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int drawableId) {
        Drawable icon = getContext().getDrawable(drawableId);
        int size = Math.round(getTextSize());
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(icon, null, null, null);
    }
}
