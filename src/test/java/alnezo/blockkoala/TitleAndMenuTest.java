/*
 * Robolectric tests for the title screen and the main menu. Each test seeds the "historia" or
 * "rates" shared preferences through GameTest.prefs, builds the activity, and then checks the
 * medal images shown, the intents started by clicks, or the visibility of the rate prompt.
 * Preferences are always committed before the activity is built, so the screen created by setup
 * reads the seeded values.
 */
package alnezo.blockkoala;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.Time;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitleAndMenuTest {

	/**
	 * Stores the star string and kiwi count, then returns a fully set-up title screen that
	 * reflects them.
	 */
	static portada titulo(String estrellas, int kiwis) {
		GameTest.prefs("historia").edit().putString("estrellas", estrellas).putInt("numerokiwis", kiwis).commit();
		return Robolectric.buildActivity(portada.class).setup().get();
	}

	@Test
	public void theTitleShowsTheEarnedMedalsAndKiwisAndTheKoalaOpensTheMenu() {
		portada a = titulo("33333333333333333333", 2);
		// Twenty 3s mark every star as earned, which shows the first three medals; the fourth
		// stays hidden until faces are unlocked.
		assertEquals("medallaestrella medallafondos medallacolores medallaoculta ", Start.imagenes(a, R.id.portadakiwis0));
		// Two kiwis show as two kiwi medals after three hidden ones.
		assertEquals("medallaoculta medallaoculta medallaoculta medallakiwi medallakiwi ",
				Start.imagenes(a, R.id.portadakiwis));
		a.findViewById(R.id.carakoala).performClick();
		assertEquals(menuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// 48 stars give every colour set but not every background; faces show once unlocked.
		GameTest.prefs("historia").edit().putBoolean("yahaycaritas", true).commit();
		a = titulo("33333333333333330000", 0);
		assertEquals("medallaoculta medallaoculta medallacolores medallacaras ", Start.imagenes(a, R.id.portadakiwis0));
	}

	/**
	 * Clicks the view and then pops the next started intent from the shadow, so each call sees
	 * only the intent its own click produced.
	 */
	static Intent pulsar(Activity a, int boton) {
		a.findViewById(boton).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theMenuButtonsStartTheirScreens() {
		menuActivity m = Robolectric.buildActivity(menuActivity.class).setup().get();
		assertEquals(menuHistoriaActivity.class.getName(), pulsar(m, R.id.gotoHistory).getComponent().getClassName());
		assertEquals(View.VISIBLE, m.findViewById(R.id.capaencimamenu).getVisibility());
		Intent tiempo = pulsar(m, R.id.gotoTime);
		assertEquals(BlockkoalaActivity.class.getName(), tiempo.getComponent().getClassName());
		// The "tipo" extra separates timed play (1) from practice (2); the default of -1 shows up
		// if the extra is missing.
		assertEquals(1, tiempo.getIntExtra("tipo", -1));
		Intent rapida = pulsar(m, R.id.gotoPractice);
		assertEquals(BlockkoalaActivity.class.getName(), rapida.getComponent().getClassName());
		assertEquals(2, rapida.getIntExtra("tipo", -1));
		assertEquals(opciones.class.getName(), pulsar(m, R.id.gotoOptions).getComponent().getClassName());
		assertEquals(ayuda.class.getName(), pulsar(m, R.id.gotoHelp).getComponent().getClassName());
		assertEquals(records.class.getName(), pulsar(m, R.id.gotoRecords).getComponent().getClassName());
		Intent premium = pulsar(m, R.id.gotoPremium);
		// The premium button opens a store link instead of starting an activity in this app.
		assertEquals(Intent.ACTION_VIEW, premium.getAction());
		assertEquals("market://details?id=alnezo.blockkoalapremium", premium.getDataString());
	}

	/**
	 * Stores "rated" as the current time in seconds minus hace, so the new menu sees a first run
	 * from hace seconds ago, and returns the visibility of the prompt.
	 */
	static int rate(long hace) {
		Time ahora = new Time();
		ahora.setToNow();
		GameTest.prefs("rates").edit().putLong("rated", ahora.toMillis(false) / 1000 - hace).commit();
		menuActivity m = Robolectric.buildActivity(menuActivity.class).setup().get();
		return m.findViewById(R.id.fondo_rate).getVisibility();
	}

	@Test
	public void theRatePromptAppearsAfterTwoDaysAndNeverStopsIt() {
		// Robolectric's clock starts in 1970: set it to a real date first.
		SystemClock.setCurrentTimeMillis(1800000000000L);
		// The first run stores its time and shows no prompt.
		menuActivity m = Robolectric.buildActivity(menuActivity.class).setup().get();
		assertEquals(View.GONE, m.findViewById(R.id.fondo_rate).getVisibility());
		assertEquals(true, GameTest.prefs("rates").getLong("rated", 0) > 0);

		// 172800 seconds is 48 hours, and a minute on either side checks the two-day boundary.
		assertEquals(View.GONE, rate(172800 - 60));
		assertEquals(View.VISIBLE, rate(172800 + 60));
		m = Robolectric.buildActivity(menuActivity.class).setup().get();
		m.findViewById(R.id.boton_rate_never).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.fondo_rate).getVisibility());
		// "Never" stores -1, and the menu built next keeps the prompt hidden.
		assertEquals(-1, GameTest.prefs("rates").getLong("rated", 0));
		m = Robolectric.buildActivity(menuActivity.class).setup().get();
		assertEquals(View.GONE, m.findViewById(R.id.fondo_rate).getVisibility());
	}
}
