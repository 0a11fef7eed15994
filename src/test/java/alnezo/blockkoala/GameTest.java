package alnezo.blockkoala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	static SharedPreferences prefs(String nombre) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(nombre, Context.MODE_PRIVATE);
	}

	/** Records so low that any score enters them first. */
	static void recordsBajos(String sufijo) {
		prefs("historia").edit().putInt("puntos1" + sufijo, -1).putInt("puntos2" + sufijo, -2)
				.putInt("puntos3" + sufijo, -3).commit();
	}

	@Test
	public void aQuickGameThatEndsStoresItsScoreAndShowsGameOver() throws Exception {
		recordsBajos("");
		Partida p = new Partida(2, 0, 0).empezar();
		// Drop pair after pair (a tap low on the board) until the blocks reach the top.
		for (int i = 0; i < 300 && !p.visible(R.id.info_derrota); i++) {
			p.tocar(10, 300);
			p.frames(12);
		}
		assertTrue(p.visible(R.id.info_derrota));
		int puntos = (int) (long) (Long) p.campo("puntos");
		SharedPreferences sp = prefs("historia");
		assertEquals(puntos, sp.getInt("puntos1", 0));
		assertEquals(-1, sp.getInt("puntos2", 0));
		assertEquals(-2, sp.getInt("puntos3", 0));
		assertEquals(puntos + " points", ((TextView) p.a.findViewById(R.id.puntos_gameover)).getText().toString());

		p.a.findViewById(R.id.boton_derrota_rejugar).performClick();
		Intent otra = shadowOf(p.a).getNextStartedActivity();
		assertEquals(BlockkoalaActivity.class.getName(), otra.getComponent().getClassName());
		assertEquals(2, otra.getIntExtra("tipo", -1));
		assertTrue(p.a.isFinishing());
	}

	@Test
	public void aTimeModeRoundRunsOutAndStoresItsScore() throws Exception {
		recordsBajos("t");
		Partida p = new Partida(1, 0, 0).empezar();
		// Spread the pairs to both sides, so the board does not fill up before the clock runs out.
		for (int i = 0; i < 200 && !p.visible(R.id.info_fin_tiempo); i++) {
			p.tocar(i / 6 % 2 == 0 ? 10 : 300, 160);
			p.frames(10);
		}
		assertTrue(p.gv.perdistemodotiempo);
		assertTrue(p.visible(R.id.info_fin_tiempo));
		int puntos = (int) (long) (Long) p.campo("puntos");
		assertEquals(puntos, prefs("historia").getInt("puntos1t", 0));
		assertEquals(-1, prefs("historia").getInt("puntos2t", 0));
		assertEquals(1000, prefs("historia").getInt("puntos1", 1000));
		assertEquals(puntos + " points", ((TextView) p.a.findViewById(R.id.puntos_gameover2)).getText().toString());
	}

	@Test
	public void aTouchMovesOrRotatesThePairInEachControlMode() throws Exception {
		// Screen: the middle band moves, its left half to the left.
		Partida p = new Partida(2, 0, 0).empezar();
		int x = p.gru()[0].getX();
		p.tocar(10, 160);
		assertEquals(x - 1, p.gru()[0].getX());
		assertEquals(x, p.gru()[1].getX());

		// Buttons: the one at the left end under the board moves left.
		prefs("opciones").edit().putInt("modo_click", 1).commit();
		p = new Partida(2, 0, 0).empezar();
		p.tocar(10, 320);
		assertEquals(x - 1, p.gru()[0].getX());

		// Mixed: the button right of the middle rotates, the second block goes under the first.
		prefs("opciones").edit().putInt("modo_click", 2).commit();
		p = new Partida(2, 0, 0).empezar();
		p.tocar(250, 320);
		assertEquals(p.gru()[0].getX(), p.gru()[1].getX());
		assertEquals(p.gru()[0].getY() + 1, p.gru()[1].getY());
	}

	@Test
	public void threeBlocksOfOneColourExplodeAndScore() throws Exception {
		Partida p = new Partida(2, 0, 0).empezar();
		bloque[][] mapa = (bloque[][]) p.campo("mapa");
		int abajo = (Integer) p.campo("bh") - 3;
		// Colour 4 is the highest of the quick game's four.
		for (int i = 0; i < 3; i++) {
			mapa[i][abajo].setColor(4);
		}
		p.frames(20);
		assertEquals(300L, p.campo("puntos"));
		for (int i = 0; i < 3; i++) {
			assertEquals(0, mapa[i][abajo].getColor());
		}
		// A full spawn cell ends the game, and the totals count the three of colour 4.
		mapa[(Integer) p.campo("initx")][0].setColor(1);
		p.gv.crear_gru_futuro();
		assertTrue(p.visible(R.id.info_derrota));
		assertEquals(3, prefs("historia").getInt("total_b3", 0));
	}

	@Test
	public void aColourChangeItemLeavesNoEmptyCellsInTheStack() throws Exception {
		Partida p = new Partida(2, 0, 0).empezar();
		// Every draw is the lowest, so a changed block takes the first colour.
		p.poner("r", new java.util.Random() {
			@Override
			public int nextInt(int n) {
				return 0;
			}
		});
		bloque[][] mapa = (bloque[][]) p.campo("mapa");
		int abajo = (Integer) p.campo("bh") - 3;
		// Bottom row 2 2 2 3 2 3: the middle 2 of the three is the item, the lone 2 changes.
		int[] colores = { 2, 2, 2, 3, 2, 3 };
		for (int i = 0; i < colores.length; i++) {
			mapa[i][abajo].setColor(colores[i]);
		}
		mapa[1][abajo].setTipo(7);
		p.frames(40);
		assertEquals(0, mapa[1][abajo].getColor());
		assertEquals(1, mapa[4][abajo].getColor());
		assertEquals(3, mapa[5][abajo].getColor());
	}

	@Test
	public void theOptionsReachTheGame() throws Exception {
		prefs("opciones").edit().putInt("modo_click", 1).putInt("transparencia", 40).putInt("blocks_background", 3)
				.putInt("blocks_colors", 5).putBoolean("usacaritas", true).putBoolean("conayuda", false)
				.putBoolean("convibracion", false).putBoolean("conmusica", false).commit();
		prefs("historia").edit().putInt("max_combo", 7).commit();
		Partida p = new Partida(2, 0, 0);
		assertEquals(3, p.campo("modoClick"));
		assertEquals(40, p.campo("transparencia"));
		assertEquals(3, p.campo("ifondo"));
		assertEquals(5, p.campo("colorTheme"));
		assertEquals(true, p.campo("conCarita"));
		assertEquals(7, p.campo("antiguo_max_combo"));
		assertFalse(p.gv.conayuda || p.gv.convibracion || p.gv.conmusica);
		assertEquals(5, ((java.util.Vector<?>) p.campo("botones")).size());
	}

	@Test
	public void aBetterScorePushesTheLowerOnesDown() {
		BlockkoalaActivity a = Robolectric.buildActivity(BlockkoalaActivity.class,
				new Intent().putExtra("tipo", 2)).setup().get();
		a.guardarMejores(7000, "");
		a.guardarMejores(100, "");
		a.guardarMejores(20000, "t");
		SharedPreferences sp = prefs("historia");
		assertEquals(10000, sp.getInt("puntos1", 0));
		assertEquals(7000, sp.getInt("puntos2", 0));
		assertEquals(5000, sp.getInt("puntos3", 0));
		assertEquals(20000, sp.getInt("puntos1t", 0));
		assertEquals(10000, sp.getInt("puntos2t", 0));
		assertEquals(5000, sp.getInt("puntos3t", 0));
	}

	@Test
	public void backStopsTheLoopBeforeLeaving() throws Exception {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		BlockkoalaActivity a = Robolectric.buildActivity(BlockkoalaActivity.class,
				new Intent().putExtra("tipo", 2)).setup().get();
		for (SurfaceHolder.Callback cb : shadowOf(a.gv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(a.gv.getHolder());
		}
		assertTrue(a.gv.glt.isAlive());
		a.onBackPressed();
		assertFalse(a.gv.glt.isAlive());
		assertTrue(a.isFinishing());
		// The tilt listener that the game view registered is gone too.
		assertTrue(shadowOf(sm).getListeners().isEmpty());
	}
}
