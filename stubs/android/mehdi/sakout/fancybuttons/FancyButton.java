package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the FancyButton library, which no registry serves: a plain button, so the upload
 * screens' layouts inflate and their clicks run.
 */
public class FancyButton extends Button {

    /**
     * Here this is a plain Button. The library's FancyButton is a LinearLayout that reads its own
     * fb_ attributes, which this one ignores.
     */
    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
