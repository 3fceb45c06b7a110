package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the canvas, loads the shared resources and opens the start screen (1). */
public final class GMain extends MIDlet {
	public static GMain gMidlet;
	private MainCanvas canvas;

	public GMain() {
		gMidlet = this;
	}

	protected void startApp() {
		// startApp can run again after a pause. The canvas and resources are made only on the
		// first call.
		if (canvas == null) {
			canvas = new MainCanvas();
			unnamed.GameUtils.loadResources();
			canvas.switchTo((short) 1, false, 0);
			canvas.start();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	public void destroyApp(boolean unconditional) {
		canvas.stop();
		SoundPlayer.instance.stop();
		notifyDestroyed();
	}
}
