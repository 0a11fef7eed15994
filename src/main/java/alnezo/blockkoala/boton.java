/*
 * A rectangular on-screen button that draws its bitmap scaled into its bounds and reports a code
 * when touched. pressed lights it at full alpha, apagarBrillo starts the fade, and each onDraw
 * lowers the alpha by 20 until the resting value is reached.
 */
package alnezo.blockkoala;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class boton {
    private int x = 0, y = 0, width = 0, height = 0;
    /**
     * brillar is the current alpha and brillarval the resting alpha it fades back to; 255 means it
     * is held lit.
     */
    private int brillar=150,brillarval=150;
    private boolean invisible=false;
    private Bitmap fondo;
    private Paint p;
    private int code;

    public boton(int _x, int _y, int _width, int _height, Bitmap _fondo, int _code, int brillo) {
        x = _x;
        y = _y;
        width = _width;
        height = _height;
        fondo = _fondo;
        code = _code;
        setBrillo(brillo);
        p = new Paint();
    }

    public void setBrillo(int b){
        brillar=b;
        brillarval=b;
    }
    public boton setInvisible(){
        invisible=true;
        return this;

    }

    /**
     * Returns code when the touch falls inside the bounds, edges included, and 0 otherwise; an
     * invisible button still responds.
     */
    public int pressed(int touchx, int touchy) {
        int pr = 0;
        if (touchx >= x && touchx <= (x + width)) {
            if (touchy >= y && touchy <= (y + height)) {
                pr = code;
                brillar=255;

            }
        }
        return pr;
    }
    public void apagarBrillo(){
        if(brillar==255)
            brillar=250;

    }

    public void onDraw(Canvas c) {
        if(!invisible) {
            // With a resting alpha of 150, the fade runs 230, 210, 190, 170, 150 after
            // apagarBrillo sets 250; alpha 255 never fades until apagarBrillo lowers it.
            if (brillar!=255 && brillar > brillarval) {
                brillar -= 20;
            }
            if (brillar<brillarval) {
                brillar = brillarval;
            }

            p.setAlpha(brillar);
            c.drawBitmap(fondo, new Rect(0, 0, fondo.getWidth(), fondo.getHeight()),
                    new Rect(x, y, x + width, y + height), p);
        }
    }
}
