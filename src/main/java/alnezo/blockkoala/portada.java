/*
 * Title screen: tapping the koala face opens menuActivity, and each onResume rebuilds two badge
 * rows from the "historia" preferences. The first row shows four achievements in fixed order: all
 * stars, all backgrounds, all color sets and faces, each as its badge when earned or as a hidden
 * badge otherwise. The second row shows five kiwi slots, hidden ones first, then collected ones.
 */
package alnezo.blockkoala;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

public class portada extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.portada);

	}

	@Override
	protected void onResume() {
		
		Log.e(getPackageName(), "<<<package");
		
		((ImageView) findViewById(R.id.carakoala))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(portada.this, menuActivity.class);
						startActivity(i);
					}
				});

		SharedPreferences sp;
		sp = getSharedPreferences("historia", Context.MODE_PRIVATE);
		int numerokiwis = sp.getInt("numerokiwis", 0);
		String estrellas = sp.getString("estrellas", "00000000000000000000");

		int numeroestrellas = 0;
		
		boolean yahaycaritas = sp.getBoolean("yahaycaritas", false );

		
		
		// Reuses the options screen's star sum so both screens agree on the total.
		numeroestrellas += opciones.sumarEstrellas(estrellas);

		((LinearLayout) findViewById(R.id.portadakiwis0)).removeAllViews();
		// Both rows are cleared before filling so repeated resumes do not stack badges; the
		// full-star badge needs exactly 60 stars.
		if (numeroestrellas == 60) {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallaestrella);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		} else {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallaoculta);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		}
		// A count of 10 means every background is unlocked, which takes more than 53 stars.
		if (opciones.getCuantosCB(numeroestrellas, 1) == 10) {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallafondos);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		} else {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallaoculta);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		}
		
		
		// A count of 10 means every color set is unlocked, which takes more than 47 stars.
		if (opciones.getCuantosCB(numeroestrellas, 0) == 10) {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallacolores);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		} else {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallaoculta);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		}
		
		
		if ( yahaycaritas ) {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallacaras);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		} else {
			ImageView im = new ImageView(this);
			im.setImageResource(R.drawable.medallaoculta);
			((LinearLayout) findViewById(R.id.portadakiwis0)).addView(im);
		}
		
		

		
		((LinearLayout) findViewById(R.id.portadakiwis)).removeAllViews();
		// TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the weight of 5 applies
		// inside the kiwi row; one instance is shared by every kiwi image.
		ViewGroup.LayoutParams lps = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5F);
		// negras
		if (numerokiwis < 5) {
			// Fills the slots not yet collected, e.g. 2 kiwis gives three hidden badges followed
			// by two kiwi badges; at 5 or more no hidden badge is added.
			for (int i = numerokiwis; i < 5; i++) {
				ImageView im = new ImageView(this);
				im.setImageResource(R.drawable.medallaoculta);
				im.setLayoutParams(lps);
				((LinearLayout) findViewById(R.id.portadakiwis)).addView(im);
			}
		}
		// de colores
		if (numerokiwis > 0) {
			for (int i = 0; i < numerokiwis; i++) {
				ImageView im = new ImageView(this);
				im.setImageResource(R.drawable.medallakiwi);
				im.setLayoutParams(lps);
				((LinearLayout) findViewById(R.id.portadakiwis)).addView(im);
			}
		}

		super.onResume();
	}

}
