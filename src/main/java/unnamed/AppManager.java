/*
 * Scene that forwards key, time and paint calls to its current TabBar page and does nothing while
 * no page is set. showPage hides the previous page before showing and storing the new one.
 * showNext shows the current page again and then makes the stored SplashCanvas the display's
 * current screen, so setNextDisplayable must be called first.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import sms.SplashCanvas;

public class AppManager implements Scene {
	public MIDlet midlet;
	private TabBar currentPage;
	protected SplashCanvas nextDisplayable;

	public AppManager(MIDlet m) {
		this.midlet = m;
		new FontWrapper(Font.getDefaultFont());

	}

	public final void setNextDisplayable(SplashCanvas a) {
		this.nextDisplayable = a;
	}

	public final void handleKey(int key) {
		if (this.currentPage != null) {
			this.currentPage.handleKey(key);
		}

	}

	public final void handleTime(long time) {
		if (this.currentPage != null) {
			this.currentPage.tick(time);
		}

	}

	/**
	 * The frame step while the canvas shows this scene: the page tick, then the module tick.
	 */
	public void update(int ms) {
		handleTime(ms);
		tick(ms);
	}

	/**
	 * Empty hook; a subclass overriding it gets its work run after the page's tick on each update.
	 */
	public void tick(int elapsed) {
	}

	public final void paint(Graphics g) {
		if (this.currentPage != null) {
			this.currentPage.paint(g);
		}

	}

	public final void showPage(TabBar a, boolean flag) {
		if (this.currentPage != null) {
			this.currentPage.hideCurrent();
		}

		a.showCurrent();
		this.currentPage = a;
	}

	public void showNext() {
		if (this.currentPage != null) {
			this.currentPage.showCurrent();
		}

		Display.getDisplay(this.midlet).setCurrent(nextDisplayable);

	}
}
