package alnezo.blockkoala;

import android.graphics.Canvas;

/**
 * The game loop: each frame runs the game logic, hands over the time since the thread started and
 * draws on the holder's canvas, at a steady frame rate until setRunning(false).
 */
public class GameLoopThread extends Thread {
	static final long FPS = 30;
	private GameView view;
	private volatile boolean running = false;

	public GameLoopThread(GameView view) {
		this.view = view;
	}

	public void setRunning(boolean run) {
		running = run;
	}

	@Override
	public void run() {
		long ticksPS = 1000 / FPS;
		long inicio = System.currentTimeMillis();
		while (running) {
			long startTime = System.currentTimeMillis();
			// lockCanvas gives null while the surface is not ready; onDraw accepts that.
			Canvas c = view.getHolder().lockCanvas();
			try {
				view.onRun();
				view.setElapsed(System.currentTimeMillis() - inicio);
				view.onDraw(c);
			} finally {
				if (c != null) {
					view.getHolder().unlockCanvasAndPost(c);
				}
			}
			long sleepTime = ticksPS - (System.currentTimeMillis() - startTime);
			try {
				sleep(sleepTime > 0 ? sleepTime : 10);
			} catch (InterruptedException e) {
			}
		}
	}
}
