/*
 * Builds the story-mode level grid at runtime from the star string kept in the "historia"
 * preferences, one digit per phase, and launches BlockkoalaActivity for the phase the player
 * picks. onResume hides the overlay and calls cargarFases, so the grid is rebuilt after every
 * return from a game and shows newly earned stars. cargarFases lays out five worlds of four phases
 * each. It walks the star string in order to decide each tile's image and whether the tile
 * responds to taps.
 */
package alnezo.blockkoala;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class menuHistoriaActivity extends Activity{

	/**
	 * Last star string read from preferences; one character per phase, at index world * 4 + phase.
	 */
	String estrellasHistoria;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	Vibrator vib;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.menuhistoria);
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}



	/**
	 * Rebuilds the whole grid from scratch; the container is emptied first so repeated calls from
	 * onResume do not stack duplicate worlds.
	 */
	private void cargarFases() {
		LinearLayout contenedor;
		contenedor = (LinearLayout) findViewById(R.id.menuhistoria_contenedor);
		contenedor.removeAllViews();
		LinearLayout.LayoutParams lp_mundo = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams lp_fase = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 4f);
		sp = getSharedPreferences("historia", Context.MODE_PRIVATE);
		editor = sp.edit();
		// The default has twenty '0' characters, one per phase for 5 worlds × 4 phases; a stored
		// string shorter than twenty makes charAt throw.
		estrellasHistoria = sp.getString("estrellas", "00000000000000000000");

		// Starts at -1 because it is incremented before first use, so the first tile reads index
		// 0.
		int numerofase = -1;
		// Becomes true at the first unplayed phase and stays true, so only one zero-star phase is
		// unlocked per rebuild.
		boolean primerCero = false;

		for (int i = 0; i < 5; i++) {
			LinearLayout mundo = new LinearLayout(this);
			mundo.setLayoutParams(lp_mundo);
			mundo.setBackgroundColor(Color.BLACK);
			mundo.setPadding(5, 20, 5, 20);
			mundo.setGravity(Gravity.CENTER_HORIZONTAL);
			mundo.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < 4; j++) {
				numerofase++;

				boolean jugable = false;
				// Reset for every tile, so it equals numerofase only on the tile where the first
				// '0' is found.
				int primerCeroN = -1;
				// desbloquear la primera fase todavía sin jugar
				if (primerCero == false) {
					if (estrellasHistoria.charAt(numerofase) == '0') {
						primerCero = true;
						primerCeroN = numerofase;
					}
				}

				LinearLayout contenedorfase = new LinearLayout(this);
				contenedorfase.setLayoutParams(lp_fase);
				contenedorfase.setPadding(5, 0, 5, 0);

				FrameLayout fase = new FrameLayout(this);
				fase.setLayoutParams(lp_fase);

				LinearLayout fondocolor = new LinearLayout(this);
				fondocolor.setLayoutParams(lp_mundo);

				ImageView ifondofase = new ImageView(this);

				// Digits 0 to 3 pick the tile background by stars earned; any other character
				// leaves the image empty.
				if (estrellasHistoria.charAt(numerofase) == '0') {
					ifondofase.setImageResource(R.drawable.fondo_fase_no_jugada_);
				} else if (estrellasHistoria.charAt(numerofase) == '1') {
					ifondofase.setImageResource(R.drawable.fondo_fase_1_);
				} else if (estrellasHistoria.charAt(numerofase) == '2') {
					ifondofase.setImageResource(R.drawable.fondo_fase_2_);
				} else if (estrellasHistoria.charAt(numerofase) == '3') {
					ifondofase.setImageResource(R.drawable.fondo_fase_3_);
				}

				// si es la que esta marcada no importa el número de estrellas
				// ten que estar desbloqueada para jugar y tener disponible el
				// boton de play
				if (primerCeroN == numerofase) {
					// The first unplayed phase gets its own image and is playable whatever its
					// digit. Example: with "3210…" indices 0 to 2 have stars, index 3 is this
					// tile, and indices 4 onward stay locked.
					ifondofase.setImageResource(R.drawable.fondo_fase_0_);
					jugable = true;
				}

				ifondofase.setAdjustViewBounds(true);

				switch (i) {
				case 0:
					fondocolor.setBackgroundColor(Color.parseColor("#cd5555"));
					break;
				case 1:
					fondocolor.setBackgroundColor(Color.parseColor("#9acd32"));
					break;
				case 2:
					fondocolor.setBackgroundColor(Color.parseColor("#ffa500"));
					break;
				case 3:
					fondocolor.setBackgroundColor(Color.parseColor("#1e90ff"));
					break;
				case 4:
					fondocolor.setBackgroundColor(Color.parseColor("#483d8b"));
					break;
				}
				fondocolor.setBackgroundColor(Color.parseColor("#fb976c"));
				// Any phase with at least one star stays playable for replay; a non-digit
				// character here throws NumberFormatException.
				if (Integer.parseInt(estrellasHistoria.charAt(numerofase) + "") > 0) {
					jugable = true;
				}

				TextView textofase = new TextView(this);
				Typeface tf = Typeface
						.createFromAsset(getAssets(), "sniglet.ttf");
				textofase.setTypeface(tf);
				textofase.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				textofase.setText(String.valueOf(i + 1) + " - "
						+ String.valueOf(j + 1));
				textofase.setGravity(Gravity.CENTER);
				textofase.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				textofase.setTextColor(Color.WHITE);
				textofase.setShadowLayer(1, 1, 0, Color.GRAY);

				fondocolor.addView(ifondofase);
				fase.addView(fondocolor);
				fase.addView(textofase);

				// Encodes world and phase as two digits, e.g. world 2 phase 3 gives 23, while
				// indice is the zero-based position in the star string, here 1 * 4 + 2 = 6; both
				// are final so the click listener can capture them.
				final int lafase = ((i + 1) * 10) + (j + 1), indice = numerofase;
				// Locked tiles get no listener, so tapping them does nothing.
				if (jugable) {
					fase.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// Shows the overlay layer before the game starts; onResume hides it
							// again when this screen comes back.
							LinearLayout capaencima = (LinearLayout) findViewById(R.id.capaencimamenu2);
							capaencima.setVisibility(View.VISIBLE);
							vib.vibrate(50);
							Intent i = new Intent(menuHistoriaActivity.this,
									BlockkoalaActivity.class);
							i.putExtra("tipo", 0);
							i.putExtra("fase", lafase);
							i.putExtra("indice", indice);
							startActivity(i);
						}
					});
				}

				mundo.addView(fase);
			}

			// Each world's title bar is added to the container before its row of tiles, so the
			// container alternates title, row, title, row.
			RelativeLayout frameworld = new RelativeLayout(this);
			frameworld.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			frameworld.setGravity(Gravity.RIGHT);

			TextView worldn = new TextView(this);
			Typeface tf = Typeface.createFromAsset(getAssets(), "sniglet.ttf");
			worldn.setTypeface(tf);
			worldn.setTextSize(20);
			worldn.setPadding(5, 5, 5, 5);
			worldn.setBackgroundColor(Color.parseColor("#d15d32"));
			worldn.setTextColor(Color.parseColor("#ffffff"));
			worldn.setText(getResources().getString(R.string.world) + " "
					+ (i + 1));
			worldn.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));

			frameworld.addView(worldn);
			contenedor.addView(frameworld);

			contenedor.setGravity(Gravity.CENTER_HORIZONTAL);
			contenedor.addView(mundo);
		}

	}

	@Override
	protected void onResume() {
		// Runs before cargarFases so the overlay left visible by a tile tap is cleared on return;
		// onCreate has already set the layout, so the view exists.
		LinearLayout capaencima = (LinearLayout) findViewById(R.id.capaencimamenu2);
		capaencima.setVisibility(View.INVISIBLE);
		cargarFases();
		super.onResume();
	}

}
