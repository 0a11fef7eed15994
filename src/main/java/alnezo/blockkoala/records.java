/*
 * Shows the player's stored scores and progress on one screen, then lets them wipe that progress
 * after a confirmation dialog. On creation it loads every value from the "historia" preferences
 * file and writes the displayed ones into text views that share one font, over a tiled background.
 * Confirming deletion empties the "historia" and "rates" files, resets three keys in "opciones",
 * and reopens this screen so the cleared values show.
 */
package alnezo.blockkoala;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

public class records extends Activity
{
	/**
	 * Normal-mode top three scores, filled in onCreate; until anything is stored they read 10000,
	 * 5000 and 2000.
	 */
	int puntos1=0, puntos2=0, puntos3=0, record=0;
	/**
	 * Time-mode counterparts of the fields above, read from the same keys with a trailing "t".
	 */
	int puntos1t=0, puntos2t=0, puntos3t=0, recordt=0;
	/**
	 * sp reads the "historia" file and spr the "rates" file; their editors are used only by the
	 * delete confirmation.
	 */
	SharedPreferences sp, spr;
	SharedPreferences.Editor editor, editorr;
	String estrellasHistoria;
	/**
	 * Counters loaded from "historia"; of these, only max_combo and numerokiwis are put on screen.
	 */
	int max_combo=0, total_b0=0, total_b1=0, total_b2=0, total_b3=0, total_b4=0, total_b5=0, total_b6=0, total_b7=0, total_b8=0, numerokiwis=0;
	/**
	 * Holds the activity so the anonymous listeners below can build a dialog and reach
	 * preferences, since inside them "this" is the listener.
	 */
	Context cx;
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
    	super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.records);
    	
    	cx=this;
    	
        // createFromAsset throws if the font file is missing from assets, so the screen would not
        // open.
        Typeface tf = Typeface.createFromAsset(getAssets(), "sniglet.ttf");
        ((TextView)findViewById(R.id.texto_records)).setTypeface(tf);
        ((TextView)findViewById(R.id.puntos_oro_normal)).setTypeface(tf);
        ((TextView)findViewById(R.id.puntos_plata_normal)).setTypeface(tf);
        ((TextView)findViewById(R.id.puntos_bronce_normal)).setTypeface(tf);
        ((TextView)findViewById(R.id.texto_records_modo_tiempo)).setTypeface(tf);
        ((TextView)findViewById(R.id.texto_records_partida_rapida)).setTypeface(tf);
        ((TextView)findViewById(R.id.puntos_oro_tiempo)).setTypeface(tf);
        ((TextView)findViewById(R.id.puntos_plata_tiempo)).setTypeface(tf);
        ((TextView)findViewById(R.id.puntos_bronce_tiempo)).setTypeface(tf);

        ((TextView)findViewById(R.id.texto_recolected_stars)).setTypeface(tf);
        ((TextView)findViewById(R.id.numero_estrellas)).setTypeface(tf);
        ((TextView)findViewById(R.id.texto_numero_kiwis)).setTypeface(tf);
        ((TextView)findViewById(R.id.numero_kiwis)).setTypeface(tf);

        ((TextView)findViewById(R.id.texto_max_combo)).setTypeface(tf);
        ((TextView)findViewById(R.id.max_combo)).setTypeface(tf);
        
        ((TextView)findViewById(R.id.texto_records_general)).setTypeface(tf);
        ((TextView)findViewById(R.id.boton_borrar_records)).setTypeface(tf);
        
        ((TextView)findViewById(R.id.texto_n_backgrounds)).setTypeface(tf);
        ((TextView)findViewById(R.id.texto_n_colores)).setTypeface(tf);
        ((TextView)findViewById(R.id.n_backgrounds)).setTypeface(tf);
        ((TextView)findViewById(R.id.n_colores)).setTypeface(tf);
        
 		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.backgroundpuntito);
 		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
 		// Repeating on both axes tiles the small bitmap across the whole frame instead of
 		// stretching it.
 		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
        FrameLayout main_ll = (FrameLayout) findViewById(R.id.background_records);    //The FrameLayout in which the background is needed to be applied
        main_ll.setBackgroundDrawable(bitmapDrawable);
		
        
    	sp = getSharedPreferences("historia", Context.MODE_PRIVATE);
    	editor = sp .edit();
		spr = getSharedPreferences("rates", Context.MODE_PRIVATE);
    	editorr = spr .edit();
    	
    	// With no saved story progress the default string of twenty '0' characters is used.
    	estrellasHistoria=sp.getString( "estrellas","00000000000000000000");
    	
		// Defaults apply per key, so a cleared file shows 10000, 5000 and 2000 again.
		puntos1=sp.getInt("puntos1",10000);
		puntos2=sp.getInt("puntos2",5000);
		puntos3=sp.getInt("puntos3",2000);
		
		puntos1t=sp.getInt("puntos1t",10000);
		puntos2t=sp.getInt("puntos2t",5000);
		puntos3t=sp.getInt("puntos3t",2000);
		
		record=sp.getInt("record",0);
		recordt=sp.getInt("recordt",0);
		
		max_combo = sp.getInt("max_combo",0);
		total_b0 = sp.getInt("total_b0",0);
		total_b1 = sp.getInt("total_b1",0);
		total_b2 = sp.getInt("total_b2",0);
		total_b3 = sp.getInt("total_b3",0);
		total_b4 = sp.getInt("total_b4",0);
		total_b5 = sp.getInt("total_b5",0);
		total_b6 = sp.getInt("total_b6",0);
		total_b7 = sp.getInt("total_b7",0);
		total_b8 = sp.getInt("total_b8",0);
		numerokiwis = sp.getInt("numerokiwis",0);
		
		// Each character of the story string is the star count of one level
		// The default string of twenty '0' characters sums to 0, and "3210" would sum to 6. Any
		// non-digit character makes parseInt throw and stops the screen from opening.
		int numeroestrellas=opciones.sumarEstrellas(estrellasHistoria);
		
        ((TextView)findViewById(R.id.puntos_oro_normal)).setText(puntos1+"");
        ((TextView)findViewById(R.id.puntos_plata_normal)).setText(puntos2+"");
        ((TextView)findViewById(R.id.puntos_bronce_normal)).setText(puntos3+"");
         
        ((TextView)findViewById(R.id.puntos_oro_tiempo)).setText(puntos1t+"");
        ((TextView)findViewById(R.id.puntos_plata_tiempo)).setText(puntos2t+"");
        ((TextView)findViewById(R.id.puntos_bronce_tiempo)).setText(puntos3t+"");
        
        ((TextView)findViewById(R.id.numero_estrellas)).setText(numeroestrellas+"/60");
        ((TextView)findViewById(R.id.numero_kiwis)).setText(numerokiwis+"/5");
        
        ((TextView)findViewById(R.id.max_combo)).setText(max_combo+"");
        
        ((TextView)findViewById(R.id.n_colores)).setText(opciones.getCuantosCB(numeroestrellas,0)+"/10");
        ((TextView)findViewById(R.id.n_backgrounds)).setText(opciones.getCuantosCB(numeroestrellas,1)+"/10");
        
        ((TextView)findViewById(R.id.boton_borrar_records)).setOnClickListener(new View.OnClickListener() 
        {
			// Only opens a yes/no dialog; nothing is erased until the positive button is pressed.
			@Override
			public void onClick(View v) 
			{
				new AlertDialog.Builder(cx)
				.setTitle(getResources().getString(R.string.delete_records))
				.setMessage(getResources().getString(R.string.are_you_sure_delete_records))
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() 
				{
				    	@Override
				    	public void onClick(DialogInterface dialog, int whichButton) 
				    	{
				    		// clear removes every key in "historia", including scores, stars,
				    		// kiwis and counters; commit writes synchronously so the restarted
				    		// screen reads the emptied file.
				    		editor.clear();
				    		editor.commit();
				    		editorr.clear();
				    		editorr.commit();
				    		
				    		// The "opciones" file is not cleared, so settings other than these
				    		// three keys survive the deletion.
				    		SharedPreferences spo = cx.getSharedPreferences("opciones", Context.MODE_PRIVATE);
							SharedPreferences.Editor spoe = spo.edit();
							spoe.putBoolean("usacaritas", false);
							spoe.commit();
							
							// A second editor on the same "opciones" file; the two commits run one
							// after the other, so both sets of writes are kept.
							SharedPreferences sp2 = cx.getSharedPreferences("opciones", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor2 = sp2.edit();
							editor2 .putInt("blocks_colors", 0);
							editor2 .putInt("blocks_background", 0);
							editor2.commit();
				    		
				    		// Restart the screen so the cleared values are shown
				    		Intent in = new Intent(records.this, records.class);
							// Starting a fresh instance before finishing this one makes onCreate
							// reload from the cleared files, e.g. gold normal score back to 10000
							// and stars to 0/60.
							startActivity(in);
				     		finish();
				     	}
				}).setNegativeButton(getResources().getString(R.string.no), null).show();
			}
		});
	}
}
