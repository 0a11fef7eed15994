/*
 * Options screen: reads saved choices from the "opciones" preferences, shows them in check boxes,
 * a seek bar and three spinners, and writes them back when the back button is pressed. How many
 * block color sets and block backgrounds can be picked depends on the total stars in the
 * "historia" star string. sumarEstrellas sums those stars, getCuantosCB turns the total into a
 * count, and getNA trims each name list to that count. A row of nine swatches previews the chosen
 * color set over the chosen background and is redrawn whenever either spinner changes.
 * sumarEstrellas and getCuantosCB are static and the title screen uses them too.
 */
package alnezo.blockkoala;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

public class opciones extends Activity {
	/**
	 * When true, sixty stars are added to the real total, which makes getCuantosCB unlock every
	 * color set and background.
	 */
	private boolean DEBUG = false;
	// 0 - classic
	// 1 - bird
	// 2 - reference
	// 3 - jungle
	// 4 - lights
	// 5 - fire
	// 6 - room
	// 7 - sealife
	// 8 - jardín primavera
	// 9 - imposible
	private int blocks_colors = 0;
	//0 - //default
	//1 - //stripes
	//2 - //plastic
	//3 - //black box
	//4 - //spike
	//5 - //aurora
	//6 - //leafs
	//7 - //diag
	//8 - //blocks
	//9 - //chess
	private int blocks_background = 0;
	/**
	 * Index into the three control-mode entries; updated by its spinner and saved on back.
	 */
	private int modo_click = 0;
	/**
	 * These flags only seed the check boxes; onBackPressed reads the boxes themselves when saving.
	 */
	private boolean check_vib = false;
	private boolean check_mus = false;
	private boolean check_ayu = false;
	/**
	 * Only seeds the seek bar; the value saved is read from the seek bar's progress.
	 */
	private int transparencia = 100;
	private boolean check_caritas = false;

	Context cx;
	SharedPreferences sp;
	SharedPreferences sph;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.options);
		// obtener si es nueva opcion
		Bundle extras = getIntent().getExtras();
		// Extras flag newly unlocked items; only the presence of each key matters, and its value
		// is not read.
		if (extras != null) {
			if (extras.containsKey("nuevo_color")) {
				((ImageView) findViewById(R.id.nuevo_color))
						.setVisibility(View.VISIBLE);
			}
			if (extras.containsKey("nuevo_background")) {
				((ImageView) findViewById(R.id.nuevo_background))
						.setVisibility(View.VISIBLE);
			}
		}

		Typeface tf = Typeface.createFromAsset(getAssets(), "sniglet.ttf");
		TextView texto_opciones = (TextView) findViewById(R.id.texto_options);
		texto_opciones.setTypeface(tf);

		// fondo
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.backgroundpuntito);
		// The dotted bitmap is tiled in both directions so it fills the screen background at any
		// size.
		BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
		bitmapDrawable
				.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		final FrameLayout main_ll = (FrameLayout) findViewById(R.id.background_opciones);
		main_ll.setBackgroundDrawable(bitmapDrawable);

		// recoger variables
		sp = getSharedPreferences("opciones", MODE_PRIVATE);
		editor = sp.edit();

		// estrellas
		sph = getSharedPreferences("historia", Context.MODE_PRIVATE);
		String estrellas = sph.getString("estrellas", "00000000000000000000");
		int numeroestrellas = 0;

		if (DEBUG) {
			numeroestrellas = 60;
		}
		
		//booleano para ver si el juego esta en caritas y poder marcar/desmarcar
		boolean yahaycaritas = sph.getBoolean("yahaycaritas", false);
		// The faces option row replaces its placeholder row only once "yahaycaritas" is set in the
		// story preferences.
		if (yahaycaritas) {
			((LinearLayout) findViewById(R.id.ll_caritas))
					.setVisibility(View.VISIBLE);
			((LinearLayout) findViewById(R.id.ll_no_caritas))
					.setVisibility(View.GONE);
		}

		numeroestrellas += sumarEstrellas(estrellas);

		
		// leemos las opciones
		blocks_colors = sp.getInt("blocks_colors", 0);
		blocks_background = sp.getInt("blocks_background", 0);

		modo_click = sp.getInt("modo_click", 0);
		transparencia = sp.getInt("transparencia", 100);
		// Help, vibration and music default to on when never saved, and faces default to off.
		check_ayu = sp.getBoolean("conayuda", true);
		check_vib = sp.getBoolean("convibracion", true);
		check_mus = sp.getBoolean("conmusica", true);
		check_caritas = sp.getBoolean("usacaritas", false);


		// rellenamos de las opciones
		((CheckBox) findViewById(R.id.check_vibrate)).setChecked(check_vib);
		((CheckBox) findViewById(R.id.check_sound)).setChecked(check_mus);
		((CheckBox) findViewById(R.id.check_sombra)).setChecked(check_ayu);
		((SeekBar)findViewById(R.id.seektransparencia)).setProgress(transparencia);
		((CheckBox) findViewById(R.id.check_caritas)).setChecked(check_caritas);

		// Draws the preview for the saved choices before the spinners are filled.
		cargar_colores_muestra(blocks_colors, blocks_background);

		// liostas que rellenar los spinners
		String[] colores_listas = { "Default", "Bird", "Reference", "Jungle",
				"City Lights", "Fire", "Room", "Sea Life", "Garden",
				"Impossible" };

		String[] back_lista = { "Default", "Stripes", "Plastic", "Black Box",
				"Spike", "Aurora", "Leaves", "Diagonal", "Blocks", "Chess" };


		// Control modes are not gated by stars, so all three entries stay listed.
		String[] modoclick_lista = { getResources().getString(R.string.screen), getResources().getString(R.string.buttons) , getResources().getString(R.string.mixed)};

		// dejamos solo los cb que deben estaru sados
		colores_listas = getNA(colores_listas,
				getCuantosCB(numeroestrellas, 0));
		
		// Both name lists are cut to the count allowed by the star total, e.g. 30 stars keeps the
		// first 7 of each; a spinner position is stored directly as the option value.
		back_lista = getNA(back_lista,
				getCuantosCB(numeroestrellas, 1));

		// rellenamos los spinners
		ArrayAdapter<CharSequence> adapter_colores = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, colores_listas);
		adapter_colores
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		((Spinner) findViewById(R.id.spinner_block_colors))
				.setAdapter(adapter_colores);
		((Spinner) findViewById(R.id.spinner_block_colors)).setSelection(
				blocks_colors, true);

		((Spinner) findViewById(R.id.spinner_block_colors))
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// The preview uses the new color set with the current background, and the
						// field keeps the choice for saving on back.
						cargar_colores_muestra(position, blocks_background);
						blocks_colors = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// ---------------------backs
		ArrayAdapter<CharSequence> adapter_backs = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, back_lista);
		adapter_backs
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		((Spinner) findViewById(R.id.spinner_control_blocks_background))
				.setAdapter(adapter_backs);
		((Spinner) findViewById(R.id.spinner_control_blocks_background))
				.setSelection(blocks_background, true);

		((Spinner) findViewById(R.id.spinner_control_blocks_background))
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Same as the color spinner, but keeps the current color set and previews
						// the new background.
						cargar_colores_muestra(blocks_colors, position);
						blocks_background = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// ---------------------clicks
		ArrayAdapter<CharSequence> adapter_modoclick = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, modoclick_lista);
		adapter_modoclick
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		((Spinner) findViewById(R.id.spinner_control_type))
				.setAdapter(adapter_modoclick);
		((Spinner) findViewById(R.id.spinner_control_type)).setSelection(
				modo_click, true);

		((Spinner) findViewById(R.id.spinner_control_type))
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						modo_click = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		
		
		
	}

	/**
	 * Clears and refills the preview with nine equal-weight swatches. Each swatch color is the
	 * string from listacolor.getColor for cual and i + 1 with "#" prefixed, so indices 1 to 9 are
	 * read. The overlay image comes from getBlockBack(back). Color.parseColor throws
	 * IllegalArgumentException if the string is not a color it can parse.
	 */
	private void cargar_colores_muestra(int cual, int back) {
		LinearLayout colores_muestra = (LinearLayout) findViewById(R.id.colores_muestra);
		colores_muestra.removeAllViews();
		for (int i = 0; i < 9; i++) {
			ImageView iv = new ImageView(this);
			iv.setBackgroundColor(Color.parseColor("#"
					+ listacolor.getColor(cual, i + 1)));
			iv.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 9));
			iv.setImageResource(getBlockBack(back));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			colores_muestra.addView(iv);
		}
	}

	@Override
	public void onBackPressed() {
		// Every option is written in one editor batch and committed synchronously before the
		// screen closes, so the next reader of "opciones" sees the new values; only this path
		// writes the options back.
		SeekBar transp = ((SeekBar)findViewById(R.id.seektransparencia));
		editor.putInt("blocks_colors", blocks_colors);
		editor.putInt("blocks_background", blocks_background);
		editor.putInt("modo_click", modo_click);
		editor.putInt("transparencia", transp.getProgress());
		editor.putBoolean("convibracion",
				((CheckBox) findViewById(R.id.check_vibrate)).isChecked());
		editor.putBoolean("conmusica",
				((CheckBox) findViewById(R.id.check_sound)).isChecked());
		editor.putBoolean("conayuda",
				((CheckBox) findViewById(R.id.check_sombra)).isChecked());
		editor.putBoolean("usacaritas",
				((CheckBox) findViewById(R.id.check_caritas)).isChecked());

		editor.commit();

		super.onBackPressed();
	}

	// devuelve el dibujo del background del cuadro de color
	public int getBlockBack(int cual) {
		// Indices 0 to 9 map to the block overlay drawables; any other index leaves 0, which is
		// not a resource id.
		int salida = 0;
		switch (cual) {

		case 0:// normal
			salida = R.drawable.cu2;
			break;
		case 1:
			salida = R.drawable.cu4;
			break;
		case 2:
			salida = R.drawable.cu1;
			break;
		case 3://black box
			salida = R.drawable.cu7;
			break;
		case 4://spike
			salida = R.drawable.cu6;
			break;
		case 5:
			salida = R.drawable.cun1;
			break;
		case 6:
			salida = R.drawable.cun2;
			break;
		case 7:
			salida = R.drawable.cun3;
			break;
		case 8:
			salida = R.drawable.cun4;
			break;
		case 9:
			salida = R.drawable.cun5;
			break;
		}
		return salida;
	}

	// devuelve los primeros 'n' elementos del array
	public String[] getNA(String[] arr, int n) {
		Log.e(String.valueOf(arr.length), ".");
		// Copies the first n entries into a new array; n must not exceed arr.length, which holds
		// here because getCuantosCB returns 3 to 10 and each list has ten names.
		String[] salida = new String[n];
		for (int i = 0; i < n; i++) {
			salida[i] = arr[i];
		}
		return salida;
	}

	/**
	 * The story's star total: the sum of the digits of "estrellas", one per phase.
	 */
	static int sumarEstrellas(String estrellas) {
		int total = 0;
		for (int i = 0; i < estrellas.length(); i++) {
			// Each character is parsed as a single digit, e.g. "3210" sums to 6; a non-digit
			// character throws NumberFormatException.
			total += Integer.parseInt(estrellas.charAt(i) + "");
		}
		return total;
	}

	/**
	 * Maps a star total to how many entries of a ten-item list are unlocked, from 3 up to 10. tipo
	 * 0 uses the color thresholds and any other tipo uses the background thresholds. Each test is
	 * strictly greater, so colors need 3 stars for 4 entries and 48 for all 10, and backgrounds
	 * need 6 and 54. Example: 30 stars gives 7 for either list, and 10 stars gives 5 colors but 4
	 * backgrounds.
	 */
	public static int getCuantosCB(int estrellas, int tipo) {
		// 0-color
		// 1-pictures
		Log.e(String.valueOf(estrellas), "estrellas para " + tipo);
		if (tipo == 0) {
			if (estrellas > 47) {
				return 10;
			} else if (estrellas > 41) {
				return 9;
			} else if (estrellas > 32) {
				return 8;
			} else if (estrellas > 23) {
				return 7;
			} else if (estrellas > 17) {
				return 6;
			} else if (estrellas > 8) {
				return 5;
			} else if (estrellas > 2) {
				return 4;
			}
		} else {
			if (estrellas > 53) {
				return 10;
			} else if (estrellas > 41) {
				return 9;
			} else if (estrellas > 36) {
				return 8;
			} else if (estrellas > 26) {
				return 7;
			} else if (estrellas > 17) {
				return 6;
			} else if (estrellas > 11) {
				return 5;
			} else if (estrellas > 5) {
				return 4;
			}
		}
		// Reached when the total is below the first threshold, so at least three entries are
		// always offered.
		return 3;
	}

}
