/*
 * Shows text in the bundled appfont.otf typeface: each of the three constructors, including those
 * used for layout inflation, applies it right after the superclass setup.
 */
package best.entphoto.punjabiturban;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Best_Photo_CustomTextView extends AppCompatTextView {
    public Best_Photo_CustomTextView (Context context){
        super(context);
        applyCustomFont();
    }

    public Best_Photo_CustomTextView (Context context, AttributeSet attrs){
        super(context, attrs);
        applyCustomFont();
    }

    public Best_Photo_CustomTextView (Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        applyCustomFont();
    }

    /**
     * Loads the font from assets again for every instance. A missing asset makes
     * Typeface.createFromAsset throw at construction.
     */
    private void applyCustomFont(){
        Typeface customFont= Typeface.createFromAsset(getContext().getAssets(), "appfont.otf");
        setTypeface(customFont);
    }
}
