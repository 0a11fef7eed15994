/*
 * Moves a sprite along a curve: each run call advances x by one and, through operate, recomputes y
 * from the curve chosen with setSop and the coefficients from setABC, until the step limit is
 * reached. onDraw paints the bitmap given to setImage scaled into a 20 by 20 box at the current
 * position, so setImage must be called before drawing.
 */
package alnezo.blockkoala;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Random;

public class Particula {
	private float x;
	private float y;
	private int opcode;
	private float quadratic = 0;
	private float linear = 0;
	private float constant = 0;
	private int limit = 0;
	private int loops = 0;
	private String operation;
	private Bitmap imagen;
	private Paint paint; 
	private Random random;
	
	public Particula(int a,int b) {
		x = a;
		y = b;
		paint = new Paint();
		random = new Random();
	}
	
	public void setImage(Bitmap i) {
		imagen = i;
	}
	
	public void setSop(String s) {
		operation = s;
		opcode = getOpFromSop();
	}
	
	public void setABC(int a,int b,int c) {
		quadratic = a;
		linear = b;
		constant = c;
	}
	
	public void setLimit(int l) {
		limit = l;
	}
	
	public int getOpFromSop() {
		int salida = 0;
		if (operation.equals("linear")) {
			salida = 1;
		}
		else if (operation.equals("parabola")) {
			salida = 2;
		}
		else if (operation.equals("seno")) {
			salida = 3;
		}
		else if (operation.equals("coseno")) {
			salida = 4;
		}
		return salida;
		
	}
	
	/**
	 * Opcode 1 uses quadratic as the slope; opcode 0, from an unknown name or no setSop call,
	 * leaves y unchanged.
	 */
	public void operate() {
		switch(opcode) {
			case 1:
				y = x * quadratic;
			break;
			case 2:
				y = (x*x * quadratic) + (x*linear) + constant;
			break;
			case 3:
				y = (float)Math.sin(x);
			break;
			case 4:
				y = (float)Math.cos(x);
			break;
			default: 
			break;
		}
	}
	
	public void run() {
		loops++;
		// loops is incremented first, so a limit of 3 allows only two moves; a limit of 0 never
		// stops.
		if (loops<limit||limit==0) {
			x++;
			operate();
		}
	}
	
	public void onDraw(Canvas canvas) {
		Rect src = new Rect(0, 0, imagen.getWidth(), imagen.getHeight());
        RectF dst = new RectF(x,y,x+20.0f,y+20.0f);
        canvas.drawBitmap(imagen, src, dst, paint);
	}
	
}
