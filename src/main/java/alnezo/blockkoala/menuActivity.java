/*
 * Runs the full-screen main menu: six buttons go through animarbotones to open other screens, and
 * a seventh, premium, button behaves according to the app's package name. A rate prompt is driven
 * by the long "rated" in the "rates" preferences. A value of 0 means nothing is stored yet, -1
 * means never ask again, and a positive value is a timestamp in seconds. onCreate shows the prompt
 * when more than cuantoParaMostrarAnuncio seconds have passed since that timestamp. animarbotones
 * shows a covering overlay before it launches a screen, and onResume hides it again, so the menu
 * can be tapped once the user comes back.
 */
package alnezo.blockkoala;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class menuActivity extends Activity {


	/**
	 * Intent built by animarbotones and reused on every call.
	 */
	Intent in;
	Vibrator vib;
	int animationpos = 0;
	boolean esultimo = false;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Copy of the stored "rated" value, read once in onCreate. Writes made later in this run
	 * change the preferences, not this field.
	 */
	long rated;
	/**
	 * Threshold in seconds: 172800 = 48 × 3600, so the prompt shows 48 hours after the stored
	 * timestamp.
	 */
	final int cuantoParaMostrarAnuncio = 172800;
	
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vib = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
        //quitar título
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //pantalla completa
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must come after requestWindowFeature, which throws if it is called once content has been
        // set.
        setContentView(R.layout.menu);
        
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.backgroundpuntito);
        BitmapDrawable contentDrawable = new BitmapDrawable(bmp);
        // Repeating on both axes tiles the small decoded image across the whole frame.
        contentDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        FrameLayout main_ll = (FrameLayout)findViewById(R.id.fondo_todo);
		main_ll.setBackgroundDrawable(contentDrawable);
        sp=getSharedPreferences("rates",MODE_PRIVATE);
        editor = sp.edit();
        rated = sp.getLong("rated",0);
        // On first launch the current time is stored, so the 48 hours count from now. The local
        // field stays 0, so the check at the end of onCreate does not show the prompt during this
        // run.
        if(rated==0){
        	Time now = new Time();
        	now.setToNow();
        	
        	// toMillis(false)/1000 gives seconds, the same unit as the threshold.
        	editor.putLong("rated", now.toMillis(false)/1000);
        	editor.commit();
        }
        
        // Used as the ProgressDialog context inside an anonymous listener, where this would refer
        // to the listener.
        cx = this;
        
        
        //listener del botón premium
        LinearLayout gotoPremium = (LinearLayout)findViewById(R.id.gotoPremium);
        gotoPremium.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		
        		// Under the package alnezo.blockkoala the button opens the premium store page (case
        		// 6). Under any other package it saves the bundled images instead.
        		if(!getApplicationContext().getPackageName().equals("alnezo.blockkoala")){
        			
        			((LinearLayout)findViewById(R.id.capaencimamenu)).setVisibility(View.VISIBLE);
    	        
        			
        			// The images are decoded and written off the UI thread, so the overlay shows
        			// meanwhile; the toasts and the overlay go back through runOnUiThread.
        			new Thread(new Runnable() {
    	                public void run() {
    	                	//guardamos los fondos en la memoria externa
    	                	int[] jpgs={R.drawable.fondo_kiwi_alicia,R.drawable.fondo_kiwi_cocinero,R.drawable.fondo_kiwi_futbol,R.drawable.fondo_kiwi_kiwinova
    	            	    		,R.drawable.fondo_kiwi_kiwispace,R.drawable.fondo_kiwi_pintor,R.drawable.fondo_kiwi_rap,R.drawable.fondo_kiwi_superman
    	            	    		,R.drawable.fondo_kiwi_portada,R.drawable.fondo_kiwi_salvado,R.drawable.fondo_kiwi_the_end};
    	            	    
    	            	    // Matches jpgs index by index; both arrays have 11 entries, and i
    	            	    // indexes both.
    	            	    String[] nombresjps={"koalice","kiwis eat kiwis","kiwinho","kiwinova","kiwispace"
    	            	    		,"kiwicasso","mc kiwi","superkiwi","koalego","kiwi saved","eurekoala"};
    	                    
    	                    // Declared final so the Runnable created below can read it.
    	                    final String aca = Environment.getExternalStorageDirectory() + File.separator + "BlockKoala";
    	                	
    	                	runOnUiThread(new Runnable() {
    	                		public void run() {
    	                			Toast.makeText(getApplicationContext(), getResources().getString(R.string.downloading_images)+" ("+aca+")",Toast.LENGTH_LONG).show();
    	                		}
    	                	});
    	                	
    	                	
    	                	File wallpaperDirectory = new File(aca);
    	    	        	
    	                	for(int i=0;i<jpgs.length;i++){
    	        	                Bitmap bbicon = BitmapFactory.decodeResource(getResources(),jpgs[i]);
    	        	                
    	        	                // Runs on every pass; once the directory exists, mkdirs does
    	        	                // nothing more.
    	        	                wallpaperDirectory.mkdirs();
    	        	                File f = new File(wallpaperDirectory, nombresjps[i]+".png");
    	        	                // try-with-resources closes the stream even on failure. A
    	        	                // failed image only shows a toast with the exception message,
    	        	                // and the loop goes on to the next image.
    	        	                try (OutputStream outStream = new FileOutputStream(f)) {
    	        	                    bbicon.compress(Bitmap.CompressFormat.PNG, 100, outStream);
    	        	                    outStream.flush();
    	        	                } catch (final Exception e) {
    	        	                	runOnUiThread(new Runnable() {
    	        	                		public void run() {
    	        	                			Toast.makeText(getApplicationContext(), e.getMessage(), 10).show();
    	        	                		}
    	        	                	});
    	        	                }
    	                	}
    	                	// Runs after the loop whether or not any image failed, hiding the
    	                	// overlay that this click made visible.
    	                	runOnUiThread(new Runnable() {
    	                		public void run() {
    	                			Toast.makeText(getApplicationContext(), getResources().getString(R.string.images_downloaded),Toast.LENGTH_LONG).show();
    	                	
    	                			((LinearLayout)findViewById(R.id.capaencimamenu)).setVisibility(View.INVISIBLE);
    	                		}
    	                	});
    	                }
    	            }).start();
        			
        		} else {
        			animarbotones(6);
        		}
        	}
        });
        
        
        // Button-to-case mapping for animarbotones: History 0, Time 1, Practice 2, Options 3, Help
        // 4, Records 5, and premium uses 6.
        LinearLayout gotoHistory = (LinearLayout)findViewById(R.id.gotoHistory);
        gotoHistory.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		animarbotones(0);
        	}
        });
        LinearLayout gotoTime = (LinearLayout)findViewById(R.id.gotoTime);
        gotoTime.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		animarbotones(1);
        	}
        });
        LinearLayout gotoPractice = (LinearLayout)findViewById(R.id.gotoPractice);
        gotoPractice.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		animarbotones(2);
        	}
        });
        LinearLayout gotoOptions = (LinearLayout)findViewById(R.id.gotoOptions);
        gotoOptions.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		animarbotones(3);
        	}
        });
        LinearLayout gotoHelp = (LinearLayout)findViewById(R.id.gotoHelp);
        gotoHelp.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		animarbotones(4);
        	}
        });
        LinearLayout gotoRecords = (LinearLayout)findViewById(R.id.gotoRecords);
        gotoRecords.setOnClickListener(new Button.OnClickListener(){
        	public void onClick(View v){
        		animarbotones(5);
        	}
        });
        
        //cargamos la fuente +bonita para los textos
        Typeface tf = Typeface.createFromAsset(getAssets(), "sniglet.ttf"); 
        ((TextView)findViewById(R.id.textomenuhistoria)).setTypeface(tf);
        ((TextView)findViewById(R.id.textopremium)).setTypeface(tf);
        ((TextView)findViewById(R.id.textomenupractica)).setTypeface(tf);
        ((TextView)findViewById(R.id.textomenutiempo)).setTypeface(tf);
        ((TextView)findViewById(R.id.textomenuayuda)).setTypeface(tf);
        ((TextView)findViewById(R.id.textomenuopciones)).setTypeface(tf);
        ((TextView)findViewById(R.id.textomenurecords)).setTypeface(tf);
        ((TextView)findViewById(R.id.texto_please_rate)).setTypeface(tf);
        ((TextView)findViewById(R.id.boton_rate_later)).setTypeface(tf);
        ((TextView)findViewById(R.id.boton_rate_never)).setTypeface(tf);
        ((TextView)findViewById(R.id.boton_rate_rate)).setTypeface(tf);
        
        
        // Same package test as in the premium click handler, so the label matches what that button
        // does.
        if(!getApplicationContext().getPackageName().equals("alnezo.blockkoala")){
        	 ((TextView)findViewById(R.id.textopremium)).setText(getResources().getString(R.string.download_kiwi_images));
        }
        
        
        
        //botones del aviso,
        ((LinearLayout)findViewById(R.id.fondo_rate)).setOnClickListener(new Button.OnClickListener() {
	    	//no permite tocar el fondo

	    	public void onClick(View v) {

	    	}
	    });
        ((TextView)findViewById(R.id.boton_rate_rate)).setOnClickListener(new Button.OnClickListener() {

	    	// Shows a progress dialog, hides the prompt, then on a new thread opens the store
	    	// page, stores -1 so the prompt never returns, and dismisses the dialog.
	    	public void onClick(View v) {
	    		//tira el dialog de esperar
	    		final ProgressDialog pd = ProgressDialog.show(
	    			    cx, "", "Loading");
	    		
	    		((LinearLayout)findViewById(R.id.fondo_rate)).setVisibility(View.GONE);
	    		//tira para el market
	    		 new Thread(new Runnable(){
	    	            public void run(){

	    	              Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( "market://details?id=alnezo.blockkoala"));
						  startActivity( browse );
						  
						  //guarda que ya no
						  editor.putLong("rated", -1);
			        	  // commit writes the change synchronously before the dialog is dismissed.
			        	  editor.commit();
						  
	    	              pd.dismiss(); 
	    	             
	    	            }
	    	        }).start();
	    		
	    	}
	    });
        
        ((TextView)findViewById(R.id.boton_rate_never)).setOnClickListener(new Button.OnClickListener() {

	    	// Storing -1 makes the rated > 0 check in onCreate false from now on.
	    	public void onClick(View v) {
	    		//ya no se enseña nunca más
	    		editor.putLong("rated", -1);
	        	editor.commit();
	        	
	        	((LinearLayout)findViewById(R.id.fondo_rate)).setVisibility(View.GONE);
	    		
	    		
	    	}
	    });
        
        ((TextView)findViewById(R.id.boton_rate_later)).setOnClickListener(new Button.OnClickListener() {

	    	public void onClick(View v) {
	    		
	    		// Stores the current time in seconds, so the 48 hours start again from this tap.
	    		Time now = new Time();
	        	now.setToNow();
	        	
	    		//ahora lo guardamos nuevo, para que pregunte dentro de 2 días
	    		editor.putLong("rated", now.toMillis(false)/1000);
	        	editor.commit();
	        	
	    		
	    		((LinearLayout)findViewById(R.id.fondo_rate)).setVisibility(View.GONE);
	    	}
	    });
        
        
        //ahora miramos si ha pasado el suficiente tiempo para que se enseñe el aviso de rate, y para ello miramos el tiempo actual
        //miramos cuándo empezaron las estadísticas de este usuario
        Time ahora = new Time();
        ahora.setToNow();
        
        //por cierto, si rated=-1 es que no hay q avisar nunca más (o que ya lo acepó)
        if(rated > 0){
        	// Shows the prompt only when the elapsed time is strictly greater than the threshold.
        	// For example, with rated = 1000 and now = 174000 the difference is 173000 > 172800,
        	// so the prompt shows, while a difference of exactly 172800 does not.
        	if((((ahora.toMillis(false)/1000)- rated)) > cuantoParaMostrarAnuncio){
        		//mostramos el dialog
           	 	((LinearLayout)findViewById(R.id.fondo_rate)).setVisibility(View.VISIBLE);
        	}
        }
        
        
        // Logs the stored value, using it as the log tag.
        Log.e(rated+"","<- votado");
    }
    
    Context cx;

    /**
     * Shows the capaencimamenu overlay so the menu cannot be tapped again while a screen opens,
     * vibrates for 50 ms, builds the Intent for the given case and starts it. The overlay stays
     * visible until onResume hides it.
     */
    public void animarbotones(int cual){
    	
    	LinearLayout ll = (LinearLayout)findViewById(R.id.capaencimamenu);
	    ll.setVisibility(View.VISIBLE);
    	
    	int[] botones = {R.id.gotoPractice,R.id.gotoHistory,R.id.gotoTime,R.id.gotoOptions,R.id.gotoHelp,R.id.gotoRecords};
        
	    vib.vibrate(50);
	    
	    //elige la pantalla a abrir según el botón pulsado
	    switch(cual){
	    	case 0:
	    		in = new Intent(this, menuHistoriaActivity.class);
	    		break;
	    	case 1:
	    		in = new Intent(this, BlockkoalaActivity.class);
	    		// The "tipo" extra is how the same BlockkoalaActivity is started in mode 1 (Time)
	    		// or mode 2 (Practice).
	    		in.putExtra("tipo", 1);
	    		break;
	    	case 2:
	    		in = new Intent(this, BlockkoalaActivity.class);
	    		in.putExtra("tipo", 2);
	    		break;
	    	case 3:
	    		in = new Intent(this, opciones.class);
	    		break;
	    	case 4:
	    		in = new Intent(this, ayuda.class);
	    		break;
	    	case 5:
	    		in = new Intent(this, records.class);
	    		break;
	    	case 6:
	    		in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=alnezo.blockkoalapremium"));
	    		break;
	    	default:
	    		break;
	    }
	    
	    startActivity(in);
    }

    /**
     * Hides the overlay left visible by animarbotones, and clears any animation on the six main
     * buttons; the premium button is not in the array. This happens each time the menu returns to
     * the foreground.
     */
    public void onResume(){
    	((LinearLayout)findViewById(R.id.capaencimamenu)).setVisibility(View.GONE);
    	
    	
    	
    	int[] botones = {R.id.gotoPractice,R.id.gotoHistory,R.id.gotoTime,R.id.gotoOptions,R.id.gotoHelp,R.id.gotoRecords};
    	
    	
    	for(int i=0; i<botones.length;i++){
    		(((LinearLayout)findViewById(botones[i]))).clearAnimation();
    	}
    	super.onResume();
    }
  
    
}
