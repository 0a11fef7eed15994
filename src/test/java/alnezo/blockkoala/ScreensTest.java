/*
 * Robolectric checks for the options, help and records screens: what the options offer for a star
 * string written to historia and what back stores in opciones, help sections opening one at a
 * time, and the records figures and what deleting them clears. Each screen is built with setup(),
 * so it has already read the preferences the test wrote before building it.
 */
package alnezo.blockkoala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The stars must be stored before setup, because the offered counts are checked right after
	 * it.
	 */
	static opciones opciones(String estrellas, Intent in) {
		GameTest.prefs("historia").edit().putString("estrellas", estrellas).commit();
		return Robolectric.buildActivity(opciones.class, in).setup().get();
	}

	/**
	 * The number of entries in a spinner's adapter, which is what the options offer to choose
	 * from.
	 */
	static int ofrecidos(opciones o, int spinner) {
		return ((Spinner) o.findViewById(spinner)).getAdapter().getCount();
	}

	@Test
	public void optionsOfferWhatTheStarsEarnAndBackSavesEveryChoice() {
		opciones o = opciones("00000000000000000000", new Intent());
		// With no stars there are three block colours and three backgrounds, and without the extra
		// the new-colour mark stays hidden.
		assertEquals(3, ofrecidos(o, R.id.spinner_block_colors));
		assertEquals(3, ofrecidos(o, R.id.spinner_control_blocks_background));
		assertEquals(View.GONE, o.findViewById(R.id.nuevo_color).getVisibility());

		// Sixteen phases at three stars make 48. With only the nuevo_color extra, only the colour
		// mark shows.
		o = opciones("33333333333333330000", new Intent().putExtra("nuevo_color", true));
		assertEquals(10, ofrecidos(o, R.id.spinner_block_colors));
		assertEquals(9, ofrecidos(o, R.id.spinner_control_blocks_background));
		assertEquals(View.VISIBLE, o.findViewById(R.id.nuevo_color).getVisibility());
		assertEquals(View.GONE, o.findViewById(R.id.nuevo_background).getVisibility());

		((Spinner) o.findViewById(R.id.spinner_block_colors)).setSelection(7);
		((Spinner) o.findViewById(R.id.spinner_control_blocks_background)).setSelection(8);
		((Spinner) o.findViewById(R.id.spinner_control_type)).setSelection(2);
		((SeekBar) o.findViewById(R.id.seektransparencia)).setProgress(200);
		((CheckBox) o.findViewById(R.id.check_vibrate)).setChecked(false);
		((CheckBox) o.findViewById(R.id.check_sound)).setChecked(false);
		((CheckBox) o.findViewById(R.id.check_sombra)).setChecked(false);
		((CheckBox) o.findViewById(R.id.check_caritas)).setChecked(true);
		// A Spinner delivers its selection callback through the main looper, so idling it lets
		// those callbacks run before back reads the choices.
		shadowOf(Looper.getMainLooper()).idle();
		o.onBackPressed();
		SharedPreferences sp = GameTest.prefs("opciones");
		assertEquals(7, sp.getInt("blocks_colors", -1));
		assertEquals(8, sp.getInt("blocks_background", -1));
		assertEquals(2, sp.getInt("modo_click", -1));
		assertEquals(200, sp.getInt("transparencia", -1));
		// The check_sombra box is read back as conayuda, so all three boxes that were switched off
		// come back false.
		assertFalse(sp.getBoolean("convibracion", true) || sp.getBoolean("conmusica", true) || sp.getBoolean("conayuda", true));
		assertTrue(sp.getBoolean("usacaritas", false));
	}

	static int visible(ayuda a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void helpOpensOneSectionAtATimeAndShowsTheHowTos() {
		ayuda a = Robolectric.buildActivity(ayuda.class).setup().get();
		a.findViewById(R.id.btn_ayuda_objetivo).performClick();
		assertEquals(View.VISIBLE, visible(a, R.id.ayuda_objetivo));
		// Opening a section also gives it a layout animation.
		assertNotNull(((android.view.ViewGroup) a.findViewById(R.id.ayuda_objetivo)).getLayoutAnimation());
		a.findViewById(R.id.btn_ayuda_controls).performClick();
		assertEquals(View.GONE, visible(a, R.id.ayuda_objetivo));
		assertEquals(View.VISIBLE, visible(a, R.id.ayuda_controls));
		// A second tap on the button of an open section closes it.
		a.findViewById(R.id.btn_ayuda_controls).performClick();
		assertEquals(View.GONE, visible(a, R.id.ayuda_controls));

		a.findViewById(R.id.show_howto2).performClick();
		assertEquals(View.VISIBLE, visible(a, R.id.close_howto2));
		a.findViewById(R.id.hide_howto2).performClick();
		assertEquals(View.GONE, visible(a, R.id.close_howto2));
	}

	static String texto(records r, int id) {
		return ((TextView) r.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsShowTheProgressAndDeleteClearsIt() {
		GameTest.prefs("historia").edit().putString("estrellas", "33333333333333330000").putInt("puntos1", 12345)
				.putInt("puntos2t", 4321).putInt("numerokiwis", 4).putInt("max_combo", 6).commit();
		// A value stored in rates lets the test show that deleting empties that file too.
		GameTest.prefs("rates").edit().putLong("rated", -1).commit();
		GameTest.prefs("opciones").edit().putInt("blocks_colors", 4).putInt("blocks_background", 2)
				.putBoolean("usacaritas", true).putInt("modo_click", 1).commit();
		records r = Robolectric.buildActivity(records.class).setup().get();
		assertEquals("12345", texto(r, R.id.puntos_oro_normal));
		// Only puntos1 and puntos2t are stored, so puntos2 shows its default of 5000.
		assertEquals("5000", texto(r, R.id.puntos_plata_normal));
		assertEquals("4321", texto(r, R.id.puntos_plata_tiempo));
		// 48/60 is sixteen 3s in the star string against twenty phases of three stars each.
		assertEquals("48/60", texto(r, R.id.numero_estrellas));
		assertEquals("4/5", texto(r, R.id.numero_kiwis));
		assertEquals("6", texto(r, R.id.max_combo));
		// The same 48 stars give the counts the options screen offered: all ten colours and nine
		// backgrounds.
		assertEquals("10/10", texto(r, R.id.n_colores));
		assertEquals("9/10", texto(r, R.id.n_backgrounds));

		r.findViewById(R.id.boton_borrar_records).performClick();
		// Deleting goes through a dialog, and its positive button confirms.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Afterwards historia and rates are empty, opciones has its colour, background and faces
		// choices reset while the control type stays 1, and the screen closes.
		assertTrue(GameTest.prefs("historia").getAll().isEmpty());
		assertTrue(GameTest.prefs("rates").getAll().isEmpty());
		SharedPreferences spo = GameTest.prefs("opciones");
		assertEquals(0, spo.getInt("blocks_colors", -1));
		assertEquals(0, spo.getInt("blocks_background", -1));
		assertFalse(spo.getBoolean("usacaritas", true));
		assertEquals(1, spo.getInt("modo_click", -1));
		assertTrue(r.isFinishing());
	}
}
