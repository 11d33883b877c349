/*
 * TextView that draws its text in up to three passes per onDraw: a shadow pass, a vertical
 * gradient pass and a plain redraw pass, each switched by its own field. A color of 0 turns its
 * pass off, so with no shadow, no gradient and redrawNow false, no text is drawn.
 */
package best.entphoto.punjabiturban;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class Best_Photo_TextHelper extends AppCompatTextView {
    int shadowColor = 0;
    int shadowSize = 0;
    int gradientStartColor = 0;
    int gradientEndColor = 0;
    boolean redrawNow = false;

    public Best_Photo_TextHelper(Context context) {
        super(context);
    }

    public Best_Photo_TextHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Best_Photo_TextHelper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGradientColors(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
    }

    public void setShadowStyle(int color, int size) {
        shadowColor = color;
        shadowSize = size;
    }
    /**
     * The shadow radius and both offsets all use shadowSize, e.g. size 4 blurs by 4 px and shifts
     * the shadow 4 px right and 4 px down. The software layer is set before each shadowed draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (shadowColor != 0) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            getPaint().setShadowLayer(shadowSize, shadowSize, shadowSize, shadowColor);
            getPaint().setShader(null);
            super.onDraw(canvas);
        }
        if (gradientStartColor != 0) {
            if (shadowColor == 0) {
                getPaint().clearShadowLayer();
            } else {
                setLayerType(LAYER_TYPE_SOFTWARE, null);
                getPaint().setShader(null);
                getPaint().setShadowLayer(shadowSize, shadowSize, shadowSize, shadowColor);
            }
            // REPEAT tiles the gradient every line height, e.g. at 60 px per line, each line runs
            // from the start color to the end color.
            getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) getLineHeight(), gradientStartColor, gradientEndColor, Shader.TileMode.REPEAT));
            super.onDraw(canvas);
        }
        if (redrawNow) {
            super.onDraw(canvas);
        }
    }
    public void setRedrawNow(boolean redraw) {
        redrawNow = redraw;
    }
}
