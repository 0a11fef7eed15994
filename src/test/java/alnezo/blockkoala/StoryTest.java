/*
 * Robolectric checks of story mode: which phases the grid opens for a given star string, and how a
 * win records stars, kiwis and unlocks in historia. ganar skips the play itself. It passes a time
 * to setTiempoGanado and reports a win through caraaleja(1), as the game loop does, while one test
 * plays real frames through Partida.
 */
package alnezo.blockkoala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryTest {

	static String estrellas() {
		return GameTest.prefs("historia").getString("estrellas", "");
	}

	/** The phase select screen for the given stars; returns its 20 phases in order. */
	static View[] fases(String estrellas, menuHistoriaActivity[] pantalla) {
		GameTest.prefs("historia").edit().putString("estrellas", estrellas).commit();
		pantalla[0] = Robolectric.buildActivity(menuHistoriaActivity.class).setup().get();
		ViewGroup mundos = (ViewGroup) pantalla[0].findViewById(R.id.menuhistoria_contenedor);
		View[] fases = new View[20];
		for (int k = 0; k < 20; k++) {
			// World rows sit at the odd positions of the container, with four phases each, so
			// phase 5 is child 3, slot 1.
			fases[k] = ((ViewGroup) mundos.getChildAt(2 * (k / 4) + 1)).getChildAt(k % 4);
		}
		return fases;
	}

	/** A story game on the given phase, won in the given time as GameView reports it. */
	static BlockkoalaActivity ganar(int fase, int indice, int segundos) {
		BlockkoalaActivity a = Robolectric.buildActivity(BlockkoalaActivity.class,
				new Intent().putExtra("tipo", 0).putExtra("fase", fase).putExtra("indice", indice)).setup().get();
		// The decimals string is shown after the seconds, as in the "1:10.5" checked below.
		a.setTiempoGanado(segundos, "5");
		a.caraaleja(1);
		return a;
	}

	@Test
	public void theGridOpensThePlayablePhases() {
		menuHistoriaActivity[] h = new menuHistoriaActivity[1];
		// Phases 0 to 2 have stars, so those and the next one, 3, take clicks and the rest do not.
		View[] fases = fases("32100000000000000000", h);
		for (int k = 0; k < 20; k++) {
			assertEquals("phase " + k, k < 4, fases[k].hasOnClickListeners());
		}
		// The fourth tile is world 1's phase 4: fase 14, indice 3.
		fases[3].performClick();
		Intent in = shadowOf(h[0]).getNextStartedActivity();
		assertEquals(BlockkoalaActivity.class.getName(), in.getComponent().getClassName());
		assertEquals(0, in.getIntExtra("tipo", -1));
		assertEquals(14, in.getIntExtra("fase", -1));
		assertEquals(3, in.getIntExtra("indice", -1));
	}

	@Test
	public void aWonPhaseStoresItsBestStarsAndUnlocksTheNext() throws Exception {
		GameTest.prefs("historia").edit().putString("estrellas", "10000000000000000000").commit();
		// Phase 11, which is world 1, phase 1, asks for 1000 * (1 + 1) = 2000 points.
		Partida p = new Partida(0, 11, 0).empezar();
		assertTrue(((TextView) p.a.findViewById(R.id.infofasetexto)).getText().toString().contains("Stage 1-1"));
		// Points that fill the bar (the phase asks for 2000) win it within seconds.
		p.poner("puntos", 2000L);
		// Sixty frames of 100 ms make six seconds, which is under a minute, so the win gives three
		// stars in place of the stored one.
		p.frames(60);
		assertTrue(p.visible(R.id.info_victoria));
		assertEquals("30000000000000000000", estrellas());
		assertEquals(R.drawable.estrella,
				shadowOf(((ImageView) p.a.findViewById(R.id.estrella3)).getDrawable()).getCreatedFromResId());

		// A slower win keeps the better stars.
		ganar(11, 0, 130);
		// 130 seconds earns one star, which is fewer than the stored three, so the three stay.
		assertEquals("30000000000000000000", estrellas());
		menuHistoriaActivity[] h = new menuHistoriaActivity[1];
		View[] fases = fases(estrellas(), h);
		// Phase 1 opens because phase 0 has stars, and phase 2 stays shut while phase 1 has none.
		assertTrue(fases[1].hasOnClickListeners());
		assertFalse(fases[2].hasOnClickListeners());
	}

	@Test
	public void aWorldsLastPhaseSavesOneKiwiAndTheLastPhaseUnlocksFaces() {
		GameTest.prefs("historia").edit().putString("estrellas", "33300000000000000000").commit();
		// 70 seconds gives two stars at index 3. A first win at an index where 3 % 4 == 3 saves a
		// kiwi.
		BlockkoalaActivity a = ganar(14, 3, 70);
		assertEquals("33320000000000000000", estrellas());
		assertEquals(1, GameTest.prefs("historia").getInt("numerokiwis", 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.jpg).getVisibility());
		// 70 / 60 = 1 minute and 70 % 60 = 10 seconds, followed by the decimals.
		assertEquals("1:10.5", ((TextView) a.findViewById(R.id.texto_victoria_tiempo)).getText().toString());
		a.findViewById(R.id.boton_victoria_siguiente).performClick();
		Intent siguiente = shadowOf(a).getNextStartedActivity();
		// Since 14 % 10 == 4, the next phase is 14 + 7 = 21, at index 4.
		assertEquals(21, siguiente.getIntExtra("fase", -1));
		assertEquals(4, siguiente.getIntExtra("indice", -1));

		// Index 3 already has stars, so there is no second kiwi and no picture.
		a = ganar(14, 3, 30);
		assertEquals(1, GameTest.prefs("historia").getInt("numerokiwis", 0));
		assertEquals(View.GONE, a.findViewById(R.id.jpg).getVisibility());

		// Index 19 is both a world's last phase and the very last one: it gives a kiwi and the
		// faces, and hides the next button.
		a = ganar(54, 19, 30);
		assertTrue(GameTest.prefs("historia").getBoolean("yahaycaritas", false));
		assertEquals(2, GameTest.prefs("historia").getInt("numerokiwis", 0));
		assertEquals(View.GONE, a.findViewById(R.id.boton_victoria_siguiente).getVisibility());
	}

	@Test
	public void anUnlockOpensTheOptionsWithItsMark() {
		GameTest.prefs("historia").edit().putString("estrellas", "20000000000000000000").commit();
		// Two stars become three. At 3 stars the colour count grows and the background count does
		// not, so only nuevo_color goes on the intent.
		BlockkoalaActivity a = ganar(11, 0, 30);
		assertEquals(View.VISIBLE, a.findViewById(R.id.logros).getVisibility());
		a.findViewById(R.id.ver_logro).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		assertEquals(opciones.class.getName(), in.getComponent().getClassName());
		assertTrue(in.hasExtra("nuevo_color"));
		assertFalse(in.hasExtra("nuevo_background"));
	}

	@Test
	public void aStoryGameOverKeepsTheQuickRecords() {
		BlockkoalaActivity a = Robolectric.buildActivity(BlockkoalaActivity.class,
				new Intent().putExtra("tipo", 0).putExtra("fase", 23).putExtra("indice", 6)).setup().get();
		// Fase 23 is world 2's third phase, which asks for 10 + 5 * 2 = 20 blocks of one colour.
		assertTrue(((TextView) a.findViewById(R.id.infofasetexto)).getText().toString().contains("Break 20 blocks of"));
		// A story game is tipo 0, and setPuntosPartida stores records only for tipo 2, so puntos1
		// stays absent.
		a.setPuntosPartida(50000);
		a.caraaleja(-1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.info_derrota).getVisibility());
		assertFalse(GameTest.prefs("historia").contains("puntos1"));
	}
}
