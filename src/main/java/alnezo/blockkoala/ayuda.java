/*
 * Help screen built as an accordion. Tapping a section title opens its body with a slide-down
 * animation and closes whichever body was open before. Three show/hide image pairs toggle extra
 * how-to panels. A separate banner opens the store page of the premium package. The selected index
 * is the only state shared across the click handlers.
 */
package alnezo.blockkoala;

import android.app.Activity;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ayuda extends Activity {
	/**
	 * Parallel to titulos: the title at index i opens and closes the body at the same index.
	 */
	int[] cuerpos={R.id.ayuda_objetivo,R.id.ayuda_game_modes,R.id.ayuda_items,R.id.ayuda_controls};
	int[] titulos={R.id.btn_ayuda_objetivo, R.id.btn_ayuda_game_modes, R.id.btn_ayuda_items, R.id.btn_ayuda_controls};
	/**
	 * -1 means no section has been opened yet, so there is no earlier body to hide.
	 */
	int seleccionado=-1;
	Context cx;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       cx=this;
       //no title
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       //fullscreen
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
       setContentView(R.layout.ayuda);
       LinearLayout gotopremiumfromayuda=(LinearLayout)findViewById(R.id.gotopremiumfromayuda);
       gotopremiumfromayuda.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=alnezo.blockkoalapremium"));
            	startActivity(in); 
    		}
    	});
       Typeface tf=Typeface.createFromAsset(getAssets(), "sniglet.ttf");
       TextView texto_ayuda=(TextView)findViewById(R.id.texto_ayuda);
       texto_ayuda.setTypeface(tf);
       // The dotted bitmap repeats on both axes to fill the whole background frame.
       Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.backgroundpuntito);
       BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
       bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);	       
       FrameLayout main_ll = (FrameLayout) findViewById(R.id.fondoayuda);
       main_ll.setBackgroundDrawable(bitmapDrawable);	      
       for(int i=0;i<titulos.length;i++){	
    	   // The anonymous listener needs a final copy of the loop index to know which body it
    	   // controls.
    	   final int ii=i;
    	   LinearLayout titulo=(LinearLayout)findViewById(titulos[i]);
    	   titulo.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			// Only a different, earlier section is hidden here; a repeated tap on the same
    			// title falls through to the toggle below.
    			if(seleccionado!=-1&&seleccionado!=ii){
    				LinearLayout cuerpounscrolled=(LinearLayout)findViewById(cuerpos[seleccionado]);
    				cuerpounscrolled.setVisibility(View.GONE);
    			}
    			// Stays set after its body closes, so a later tap on another title only hides an
    			// already hidden view.
    			seleccionado=ii;	        			
    			// Toggles: an open body closes at once, while a closed one opens with the
    			// animation.
    			if(((LinearLayout)findViewById(cuerpos[ii])).getVisibility()==View.VISIBLE){
    				((LinearLayout)findViewById(cuerpos[ii])).setVisibility(View.GONE);    				        			
    			}else{
    				slidedown((LinearLayout)findViewById(cuerpos[ii]), cx);
    			}
    		}
    	  });
       }
	   ((ImageView)findViewById(R.id.show_howto1)).setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			((LinearLayout)findViewById(R.id.close_howto1)).setVisibility(View.VISIBLE);	    				        					        					    			
	    	}
		});
	   ((ImageView)findViewById(R.id.show_howto2)).setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			((LinearLayout)findViewById(R.id.close_howto2)).setVisibility(View.VISIBLE);	    				        					        					    			
	    	}
		});
	   ((ImageView)findViewById(R.id.show_howto3)).setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			((LinearLayout)findViewById(R.id.close_howto3)).setVisibility(View.VISIBLE);	    				        					        					    			
	    	}
		});
	   ((ImageView)findViewById(R.id.hide_howto3)).setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			((LinearLayout)findViewById(R.id.close_howto3)).setVisibility(View.GONE);	    				        					        					    			
	    	}
		});
	   ((ImageView)findViewById(R.id.hide_howto2)).setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			((LinearLayout)findViewById(R.id.close_howto2)).setVisibility(View.GONE);	    				        					        					    			
	    	}
		});
	   ((ImageView)findViewById(R.id.hide_howto1)).setOnClickListener(new OnClickListener() {
		public void onClick(View v) {
			((LinearLayout)findViewById(R.id.close_howto1)).setVisibility(View.GONE);	    				        					        					    			
	    	}
		});	
    }
    //slide the view down from above itself to the current position
    public void slidedown(ViewGroup panel,Context ctx) {
    	// The panel must be visible first, or the layout animation has nothing on screen to move.
    	panel.setVisibility(View.VISIBLE);
    	AnimationSet set = new AnimationSet(true);
    	
		// Each child starts one full height of itself above its place and slides down to zero
		// offset.
		Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
                );
        animation.setDuration(800);
        // The listener callbacks are empty, so nothing happens when the slide ends.
        animation.setAnimationListener(new AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
			}
        	
        });
        
        set.addAnimation(animation);
        // A layout animation moves the panel's children, not the panel itself; the 0.25 delay
        // staggers them 200 ms apart (a quarter of 800 ms).
        LayoutAnimationController controller =
                new LayoutAnimationController(set, 0.25f);
        panel.setLayoutAnimation(controller);
        // Runs the animation at once instead of waiting for the next layout pass.
        panel.startLayoutAnimation();
    }
}
