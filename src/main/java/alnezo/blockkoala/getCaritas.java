/*
 * Loads a fixed set of drawables once, scales each to a size×size square, and hands them out by
 * index. The constructor fills three lists in a fixed order: six face backgrounds in caras, ten
 * tile images in bms, and nine item slots in items. The getters only read these lists, so an
 * index's meaning depends on the order of the add calls below. The size must be positive, because
 * createScaledBitmap throws on a zero or negative width or height.
 */
package alnezo.blockkoala;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceView;

import java.util.Random;
import java.util.Vector;

public class getCaritas {
	
	
	/**
	 * Side length in pixels that every bitmap is scaled to, on both axes.
	 */
	private int size=0;
	/**
	 * Six face backgrounds (cu3, cu32 to cu36) at indices 0–5, read by getCarita(int, boolean) and
	 * counted by getNumeroCaritas. The 25 is only the initial capacity.
	 */
	private Vector <Bitmap> caras = new Vector<Bitmap>(25);	
	/**
	 * Ten images at indices 0–9, read by getCarita(int).
	 */
	private Vector <Bitmap> bms = new Vector<Bitmap>(25);	
	/**
	 * Nine item slots, some holding the same bitmap object more than once, read by getItem.
	 */
	private Vector <Bitmap> items = new Vector<Bitmap>(25);
	private Random r = new Random(); 
	private SurfaceView sv;
	private Bitmap fondo0=null,fondo1=null,fondo2=null,fondo3=null,
	fondo4=null,fondo5=null,fondo6=null,fondo7=null,fondo10=null,
	fondo8=null,fondo9=null,cun1=null,cun2=null,cun3=null,
	cun4=null,cun5=null,itemreloj=null,itemfilacolumna=null,item1=null,item2=null,item3=null,item4=null;
	
	public getCaritas(SurfaceView sv,int size){
		this.sv = sv;
		this.size = size;
		
		//fondos de las caritas	
		fondo0 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu3);
		// The unscaled decode is replaced by its scaled copy. Passing false turns off filtering,
		// so scaling uses nearest-neighbour sampling.
		fondo0 = Bitmap.createScaledBitmap(fondo0, size, size, false);
		caras.add(fondo0);
		
		fondo1 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu32);
		fondo1 = Bitmap.createScaledBitmap(fondo1, size, size, false);
		caras.add(fondo1);
		
		fondo2 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu33);
		fondo2 = Bitmap.createScaledBitmap(fondo2, size, size, false);
		caras.add(fondo2);
		
		fondo3 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu34);
		fondo3 = Bitmap.createScaledBitmap(fondo3, size, size, false);
		caras.add(fondo3);
		
		fondo4 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu35);
		fondo4 = Bitmap.createScaledBitmap(fondo4, size, size, false);
		caras.add(fondo4);
		
		fondo5 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu36);
		fondo5 = Bitmap.createScaledBitmap(fondo5, size, size, false);
		caras.add(fondo5);
		
		// bms order from here on: 0 cu2, 1 cu4, 2 cu1, 3 cu7, 4 cu6, then 5–9 cun1 to cun5.
		fondo6 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu2);
		fondo6 = Bitmap.createScaledBitmap(fondo6, size, size, false);
		bms.add(fondo6);
		
		fondo7 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu4);
		fondo7 = Bitmap.createScaledBitmap(fondo7, size, size, false);
		bms.add(fondo7);
		
		fondo10 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu1);
		fondo10 = Bitmap.createScaledBitmap(fondo10, size, size, false);
		bms.add(fondo10);
		
		fondo8 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu7);
		fondo8 = Bitmap.createScaledBitmap(fondo8, size, size, false);
		bms.add(fondo8);
		
		fondo9 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cu6);
		fondo9 = Bitmap.createScaledBitmap(fondo9, size, size, false);
		bms.add(fondo9);
		
		cun1 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cun1);
		cun1 = Bitmap.createScaledBitmap(cun1, size, size, false);
		bms.add(cun1);
		
		cun2 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cun2);
		cun2 = Bitmap.createScaledBitmap(cun2, size, size, false);
		bms.add(cun2);
		
		cun3 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cun3);
		cun3 = Bitmap.createScaledBitmap(cun3, size, size, false);
		bms.add(cun3);
		
		cun4 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cun4);
		cun4 = Bitmap.createScaledBitmap(cun4, size, size, false);
		bms.add(cun4);
		
		cun5 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.cun5);
		cun5 = Bitmap.createScaledBitmap(cun5, size, size, false);
		bms.add(cun5);
				
		// mastiempo and filacolumna are decoded here but added to items later, which puts
		// filacolumna at index 4 and mastiempo at index 8.
		itemreloj = BitmapFactory.decodeResource(sv.getResources(), R.drawable.mastiempo);
		itemreloj = Bitmap.createScaledBitmap(itemreloj, size, size, false);
		
		itemfilacolumna = BitmapFactory.decodeResource(sv.getResources(), R.drawable.filacolumna);
		itemfilacolumna = Bitmap.createScaledBitmap(itemfilacolumna, size, size, false);
				
		item1 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.fila);
		item1 = Bitmap.createScaledBitmap(item1, size, size, false);
		// Indices 0, 1 and 2 all return the same fila bitmap. Index 3 is columna, 4 filacolumna,
		// 5–6 bomba, 7 girar and 8 mastiempo.
		items.add(item1);
		items.add(item1);
		items.add(item1);
		
		item2 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.columna);
		item2 = Bitmap.createScaledBitmap(item2, size, size, false);
		items.add(item2);
		
		items.add(itemfilacolumna);
		
		item3 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.bomba);
		item3 = Bitmap.createScaledBitmap(item3, size, size, false);
		items.add(item3);
		items.add(item3);
		
		item4 = BitmapFactory.decodeResource(sv.getResources(), R.drawable.girar);
		item4 = Bitmap.createScaledBitmap(item4, size, size, false);
		items.add(item4);
		
		items.add(itemreloj);
	}

	/**
	 * Counts the face backgrounds (6), not the ten entries in bms.
	 */
	public int getNumeroCaritas(){
		return caras.size();
	}
	
	/**
	 * Valid codes are 0–9. Anything else makes Vector.get throw ArrayIndexOutOfBoundsException.
	 */
	public Bitmap getCarita(int code){
		return bms.get(code);
	}
	/**
	 * The boolean only selects this overload and is never read. Valid codes are -1 and 0–5, and -1
	 * returns the same bitmap as 0.
	 */
	public Bitmap getCarita(int code, boolean b){
		//si code es -1, devuelve la primera carita
		return ((code==-1) ? caras.get(0) : caras.get(code));
	}
	/**
	 * Valid codes are 0–8, following the add order in the constructor.
	 */
	public Bitmap getItem(int code){
		
		return items.get(code);
				
	}
	
	
}
