package alnezo.blockkoala;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Game screen. The "tipo" extra picks the mode: 0 story (with "fase" and "indice"), 1 time mode,
 * 2 quick game. GameView calls back from its loop thread with the results, which are written to
 * "historia".
 */
public class BlockkoalaActivity extends Activity {

	GameView gv;
	int tipo, fase, indice;
	int puntosPartida = 0, segundosGanados = 0;
	String decimasGanadas = "0";
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jugando);

		tipo = getIntent().getIntExtra("tipo", 2);
		fase = getIntent().getIntExtra("fase", 0);
		indice = getIntent().getIntExtra("indice", 0);
		sp = getSharedPreferences("historia", MODE_PRIVATE);
		editor = sp.edit();

		// The same defaults as opciones shows before anything is saved.
		SharedPreferences spo = getSharedPreferences("opciones", MODE_PRIVATE);
		int modo_click = spo.getInt("modo_click", 0);
		int transparencia = spo.getInt("transparencia", 100);
		int ifondo = spo.getInt("blocks_background", 0);
		boolean caritas = spo.getBoolean("usacaritas", false);

		// setVars and setVars2 must come before the surface exists.
		gv = new GameView(this);
		String texto;
		if (tipo == 0) {
			texto = prepararFase(spo.getInt("blocks_colors", 0));
		} else {
			// Ten columns; time mode plays 5 colours, the quick game starts with 4 and adds more.
			gv.setVars(10, tipo == 1 ? 5 : 4, 10, modo_click, transparencia, ifondo, caritas, 30);
			texto = getString(R.string.to_destroy_as_many)
					+ (tipo == 1 ? " " + getString(R.string._un_minute) : "");
		}
		texto += "\n\n" + getString(R.string.ready_click_to_play);
		gv.setTipo(tipo);
		gv.setAddFromColores(tipo == 2);
		gv.setCastigable(tipo == 2, 120);
		gv._setModoClick(modo_click);
		gv._setTransparencia(transparencia);
		gv._setIFondo(ifondo);
		gv._setConCaritas(caritas);
		gv.setConAyuda(spo.getBoolean("conayuda", true));
		gv.setConVibracion(spo.getBoolean("convibracion", true));
		gv.setConMusica(spo.getBoolean("conmusica", true));
		gv.setAntiguoMaxCombo(sp.getInt("max_combo", 0));
		((FrameLayout) findViewById(R.id.pantallajuego)).addView(gv);

		// The panel tells what to do; a tap on it starts the game.
		((TextView) findViewById(R.id.infofasetexto)).setText(texto);
		findViewById(R.id.infofase).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				gv.setRun(true);
			}
		});

		View.OnClickListener atras = new View.OnClickListener() {
			public void onClick(View v) {
				salir();
			}
		};
		View.OnClickListener rejugar = new View.OnClickListener() {
			public void onClick(View v) {
				jugar(fase, indice);
			}
		};
		findViewById(R.id.boton_derrota_atras).setOnClickListener(atras);
		findViewById(R.id.boton_fin_tiempo_atras).setOnClickListener(atras);
		findViewById(R.id.boton_victoria_volver).setOnClickListener(atras);
		findViewById(R.id.boton_derrota_rejugar).setOnClickListener(rejugar);
		findViewById(R.id.boton_fin_tiempo_rejugar).setOnClickListener(rejugar);
		findViewById(R.id.boton_victoria_rejugar).setOnClickListener(rejugar);
		findViewById(R.id.boton_victoria_siguiente).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// After a world's fourth phase comes the next world's first: 14 -> 21.
				jugar(fase % 10 == 4 ? fase + 7 : fase + 1, indice + 1);
			}
		});
		findViewById(R.id.cerrar_logros).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.logros).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Sets up story phase fase (world*10 + phase) and returns what its panel tells. The values grow
	 * harder with world and phase: more colours, a faster fall, a bigger target and punishments
	 * sooner. Each world's third phase asks for blocks of one colour instead of points.
	 */
	String prepararFase(int blocks_colors) {
		int mundo = fase / 10, etapa = fase % 10;
		int objetivo = etapa == 3 ? 10 + 5 * mundo : 1000 * (mundo + etapa);
		gv.setVars2(3 + mundo / 2, 10, 13 - mundo - etapa / 2, objetivo, 40 - 5 * mundo, mundo - 1);
		String texto = getString(R.string.stage) + " " + mundo + "-" + etapa + "\n\n";
		if (etapa == 3) {
			gv.setModoRomperColores(mundo);
			View muestra = findViewById(R.id.fondoinfofase);
			muestra.setBackgroundColor(Color.parseColor("#" + listacolor.getColor(blocks_colors, mundo)));
			muestra.setVisibility(View.VISIBLE);
			texto += getString(R.string._break) + " " + objetivo + " " + getString(R.string.blocks_of)
					+ " " + getString(R.string.this_color);
		} else {
			texto += getString(R.string.get) + " " + objetivo + " " + getString(R.string.points);
		}
		return texto + "\n\n\u2605\u2605\u2605 < 1:00    \u2605\u2605 < 2:00";
	}

	/**
	 * A story win: the phase keeps its best stars (3 under one minute, 2 under two, else 1), which
	 * unlocks the next phase on the grid. The first win of a world's fourth phase saves its kiwi,
	 * and the logros panel tells what the new star total unlocks.
	 */
	void victoria() {
		String estrellas = sp.getString("estrellas", "00000000000000000000");
		int antes = estrellas.charAt(indice) - '0';
		int nuevas = segundosGanados < 60 ? 3 : segundosGanados < 120 ? 2 : 1;
		int totalAntes = opciones.sumarEstrellas(estrellas);
		if (nuevas > antes) {
			estrellas = animapoints.replaceAt(estrellas, indice, String.valueOf(nuevas));
		}
		int total = opciones.sumarEstrellas(estrellas);
		editor.putString("estrellas", estrellas);

		String texto = getString(R.string.level_cleared);
		if (antes == 0 && indice % 4 == 3) {
			editor.putInt("numerokiwis", sp.getInt("numerokiwis", 0) + 1);
			int[] kiwis = { R.drawable.fondo_kiwi_alicia, R.drawable.fondo_kiwi_cocinero,
					R.drawable.fondo_kiwi_futbol, R.drawable.fondo_kiwi_kiwinova, R.drawable.fondo_kiwi_kiwispace };
			ImageView jpg = (ImageView) findViewById(R.id.jpg);
			jpg.setImageResource(kiwis[indice / 4]);
			jpg.setVisibility(View.VISIBLE);
			texto += "\n" + getString(R.string.you_saved_kiwi);
		}

		String logro = "";
		final Intent ver = new Intent(this, opciones.class);
		if (opciones.getCuantosCB(total, 0) > opciones.getCuantosCB(totalAntes, 0)) {
			logro += getString(R.string.you_unlocked_color) + "\n";
			ver.putExtra("nuevo_color", true);
		}
		if (opciones.getCuantosCB(total, 1) > opciones.getCuantosCB(totalAntes, 1)) {
			logro += getString(R.string.you_unlocked_background) + "\n";
			ver.putExtra("nuevo_background", true);
		}
		if (antes == 0 && indice == 19) {
			editor.putBoolean("yahaycaritas", true);
			logro += getString(R.string.you_unlocked_block_faces);
		}
		editor.commit();

		((TextView) findViewById(R.id.texto_victoria_levelcleared)).setText(texto);
		((TextView) findViewById(R.id.texto_victoria_tiempo)).setText(segundosGanados / 60 + ":"
				+ String.format("%02d", segundosGanados % 60) + "." + decimasGanadas);
		int[] estrellasIds = { R.id.estrella1, R.id.estrella2, R.id.estrella3 };
		for (int i = 0; i < 3; i++) {
			((ImageView) findViewById(estrellasIds[i]))
					.setImageResource(i < nuevas ? R.drawable.estrella : R.drawable.estrellano);
		}
		if (indice == 19) {
			findViewById(R.id.boton_victoria_siguiente).setVisibility(View.GONE);
		}
		findViewById(R.id.info_victoria).setVisibility(View.VISIBLE);
		if (logro.length() > 0) {
			((TextView) findViewById(R.id.texto_nuevo_logro)).setText(logro);
			findViewById(R.id.ver_logro).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(ver);
				}
			});
			findViewById(R.id.logros).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts this mode again, on the given phase for the story, and leaves this game.
	 */
	void jugar(int f, int i) {
		Intent in = new Intent(this, BlockkoalaActivity.class);
		in.putExtra("tipo", tipo);
		in.putExtra("fase", f);
		in.putExtra("indice", i);
		startActivity(in);
		salir();
	}

	/**
	 * Stops the loop and waits for it, because destructor leaves the board empty for it.
	 */
	void salir() {
		if (isFinishing()) return;
		if (gv.glt != null) {
			gv.glt.setRunning(false);
			try {
				gv.glt.join();
			} catch (InterruptedException e) {
			}
		}
		gv.destructor();
		finish();
	}

	@Override
	public void onBackPressed() {
		salir();
	}

	/**
	 * Puts a score into the best three, "puntos1".."puntos3" plus sufijo, with the defaults records
	 * shows. A better score pushes the lower ones down.
	 */
	void guardarMejores(int puntos, String sufijo) {
		int[] mejores = { sp.getInt("puntos1" + sufijo, 10000), sp.getInt("puntos2" + sufijo, 5000),
				sp.getInt("puntos3" + sufijo, 2000), puntos };
		for (int i = 3; i > 0 && mejores[i] > mejores[i - 1]; i--) {
			int aux = mejores[i];
			mejores[i] = mejores[i - 1];
			mejores[i - 1] = aux;
		}
		for (int i = 0; i < 3; i++) {
			editor.putInt("puntos" + (i + 1) + sufijo, mejores[i]);
		}
		editor.commit();
	}

	// Called from the game loop thread: anything that touches views goes through runOnUiThread.

	/**
	 * The final score of a game over outside time mode; only the quick game keeps records.
	 */
	public void setPuntosPartida(int puntos) {
		puntosPartida = puntos;
		if (tipo == 2) guardarMejores(puntos, "");
	}

	public void setPuntosPartidaT(int puntos) {
		puntosPartida = puntos;
		guardarMejores(puntos, "t");
	}

	public void setTiempoGanado(int segundos, String decimas) {
		segundosGanados = segundos;
		decimasGanadas = decimas;
	}

	public void setNCombos(int combos) {
		editor.putInt("max_combo", combos);
		editor.commit();
	}

	/**
	 * Blocks broken in this game, added to the totals "total_b0".."total_b8".
	 */
	public void setTotalRotos(int... rotos) {
		for (int i = 0; i < rotos.length; i++) {
			editor.putInt("total_b" + i, sp.getInt("total_b" + i, 0) + rotos[i]);
		}
		editor.commit();
	}

	/**
	 * -1 game over, 1 story win, 2 time over.
	 */
	public void caraaleja(final int cara) {
		runOnUiThread(new Runnable() {
			public void run() {
				String puntos = puntosPartida + " " + getString(R.string.points);
				if (cara == -1) {
					((TextView) findViewById(R.id.puntos_gameover)).setText(puntos);
					findViewById(R.id.info_derrota).setVisibility(View.VISIBLE);
				} else if (cara == 2) {
					((TextView) findViewById(R.id.puntos_gameover2)).setText(puntos);
					findViewById(R.id.info_fin_tiempo).setVisibility(View.VISIBLE);
				} else if (cara == 1) {
					victoria();
				}
			}
		});
	}
}
