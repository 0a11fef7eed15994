/*
 * Draws a floating text label that rises and fades one step per frame. The caller builds it with a
 * position, text, step count, color and text size, then calls onDraw once per frame until it
 * returns -1. setPaint and setPasosArriba may override the paint and the upward distance per frame
 * before drawing starts.
 */
package alnezo.blockkoala;

import android.graphics.Canvas;
import android.graphics.Paint;

public class animapoints{
	private int steps;
	private int finish=0;
	private float x,y;
	private String value="";
	private int loops=0;
	private int alphajump=0;
	private int currentalpha=255;
	private Paint paint;
	private int color;
	private int size=30; //text size
	private int pasosArriba=1;
    //Constructor
	public animapoints(float xx,float yy,String textoaescribir,int max_animaciones,int color,int stextsize){
		value=textoaescribir;
		steps=max_animaciones;
		x=xx;
		y=yy;
		this.color=color;
		this.size=stextsize;
		// Steps must be at least 2, since 1 gives a zero divisor; with 6 steps each frame drops
		// alpha by 51.
		alphajump=255/(steps-1);
		paint=new Paint();
	}
	public void setPaint(Paint np){
		paint=np;
	}
	public void setPasosArriba(int pa){
		pasosArriba=pa;
	}
	//draws one fading step moving upwards; returns -1 once all steps are done
	public int onDraw(Canvas canvas){
		// Alpha drops before drawing, so only steps-1 frames are drawn; for 6 steps the alphas are
		// 204, 153, 102, 51 and 0, and the sixth call returns -1.
		loops++;
		currentalpha-=alphajump;
		if(loops<steps){
			paint.setTextSize(size);
			paint.setColor(color);
			paint.setAlpha(currentalpha);
			canvas.drawText(value, x,y, paint);	
			y=y-pasosArriba;
		}else{
			finish=1;
		}
		return finish==1?-1:0;
	}
	//replaces the character at index with ch
	static String replaceAt(String cadena,int index,String ch){
		return cadena.substring(0,index)+ch+cadena.substring(index+1);
	}
}
