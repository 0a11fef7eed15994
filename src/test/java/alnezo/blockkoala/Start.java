package alnezo.blockkoala;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: Robolectric hosts the app, which starts at the manifest's launcher
 * activity; this prints what the title screen shows, taps the koala and prints the menu it opens.
 * Its name is not a test's, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context cx = RuntimeEnvironment.getApplication();
		Intent lanzar = cx.getPackageManager().getLaunchIntentForPackage(cx.getPackageName());
		Activity portada = abrir(lanzar);
		System.out.println("Medals: " + imagenes(portada, R.id.portadakiwis0));
		System.out.println("Kiwis:  " + imagenes(portada, R.id.portadakiwis));
		portada.findViewById(R.id.carakoala).performClick();
		Activity menu = abrir(shadowOf(portada).getNextStartedActivity());
		int[] botones = { R.id.textomenuhistoria, R.id.textomenutiempo, R.id.textomenupractica,
				R.id.textomenuopciones, R.id.textomenuayuda, R.id.textomenurecords, R.id.textopremium };
		for (int id : botones) {
			System.out.println("  [" + ((TextView) menu.findViewById(id)).getText() + "]");
		}
	}

	static Activity abrir(Intent in) throws Exception {
		Class<? extends Activity> c = Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(c, in).setup().get();
		System.out.println("Opened " + a.getLocalClassName());
		return a;
	}

	static String imagenes(Activity a, int id) {
		ViewGroup fila = (ViewGroup) a.findViewById(id);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < fila.getChildCount(); i++) {
			int res = shadowOf(((ImageView) fila.getChildAt(i)).getDrawable()).getCreatedFromResId();
			s.append(a.getResources().getResourceEntryName(res)).append(' ');
		}
		return s.toString();
	}
}
