package alnezo.blockkoala;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;

/**
 * The host's part of the game screen under Robolectric: it fires the surface callbacks that
 * Robolectric never calls, and plays frames as the loop does (onRun, setElapsed, onDraw) with a
 * Canvas on a Bitmap, a tenth of a second each.
 */
class Partida {
	final BlockkoalaActivity a;
	final GameView gv;
	long ms = 0;

	Partida(int tipo, int fase, int indice) throws Exception {
		Intent in = new Intent().putExtra("tipo", tipo).putExtra("fase", fase).putExtra("indice", indice);
		a = Robolectric.buildActivity(BlockkoalaActivity.class, in).setup().get();
		gv = a.gv;
		for (SurfaceHolder.Callback cb : shadowOf(gv).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(gv.getHolder());
		}
		// The test plays the frames itself, so the loop that surfaceCreated started stops here.
		gv.glt.setRunning(false);
		gv.glt.join();
	}

	/** Taps the panel that starts the game. */
	Partida empezar() {
		a.findViewById(R.id.infofase).performClick();
		return this;
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			gv.onRun();
			gv.setElapsed(ms += 100);
			// A new bitmap each frame: Robolectric keeps a record of every draw on a bitmap.
			gv.onDraw(new Canvas(Bitmap.createBitmap(gv.getWidth(), gv.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	void tocar(float x, float y) {
		long t = SystemClock.uptimeMillis();
		gv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		gv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	boolean visible(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A private field of GameView, the board and the falling pair among them. */
	Object campo(String nombre) throws Exception {
		Field f = GameView.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(gv);
	}

	void poner(String nombre, Object valor) throws Exception {
		Field f = GameView.class.getDeclaredField(nombre);
		f.setAccessible(true);
		f.set(gv, valor);
	}

	bloque[] gru() throws Exception {
		return (bloque[]) campo("gru");
	}
}
