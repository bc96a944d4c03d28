/*
 * Splash screen with a background image and two side-by-side buttons: the first opens the full
 * login screen and the second sends an automatic AuthRequest. current holds the focused button (0
 * or 1) and keeps b1.selected and b2.selected in step. Keys act on the focused button, as does a
 * pointer press and release on the same button. The right soft key and the exit label in the
 * bottom bar call SMS.exit. onNotice opens sms.StartScreen for code 70; for any other code it
 * shows this screen again with an alert carrying the notice text.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import sms.AppConfig;
import sms.ScreenManager;
import sms.SMS;

public final class LoginScreen2 extends MainScreen {
	private TextButton b1;
	private TextButton b2;
	private Image bkg;
	private ClipRect r1;
	private ClipRect r2;
	private int current;
	private int space;
	/**
	 * These flags are set on press to the target under the pointer, so a release fires only when
	 * it lands on the same target.
	 */
	private boolean b1hit;
	private boolean b2hit;
	private boolean eHit;

	public LoginScreen2() {
		this.b1 = new TextButton("Đăng nhập");
		this.b2 = new TextButton("Dùng thử");
		this.bkg = null;
		this.current = 0;
		this.space = 10;
		this.b1hit = false;
		this.b2hit = false;
		this.eHit = false;
		getStyle().setBackground(new ColorStyle(0));
		try {
			this.bkg = Image.createImage(new StringBuffer()
					.append(AppConfig.imagePath).append("/bgsplash.jpg")
					.toString());
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		this.b1.setSize(80, 25);
		this.b2.setSize(80, 25);
		this.b1.selected = true;
		this.clockEnabled = false;
		// Both buttons share one size and are centred as a pair with space between, 10 pixels
		// above the taskbar; e.g. width 240 gives x = (240 - 160 - 10) >> 1 = 35 for the first and
		// 35 + 80 + 10 = 125 for the second.
		this.r1 = new ClipRect((getWidth() - (this.b1.width << 1) - this.space) >> 1,
				getHeight() - TaskbarMenu.barHeight - this.b1.height - 10,
				this.b1.width, this.b1.height);
		this.r2 = new ClipRect(
				((getWidth() - (this.b1.width << 1) - this.space) >> 1) + this.b1.width
						+ this.space,
				getHeight() - TaskbarMenu.barHeight - this.b1.height - 10,
				this.b1.width, this.b1.height);
	}

	public final void handleSoftKey(int keyCode) {
		if (keyCode == ScreenManager.keySoftRight) {
			SMS.exit();
			return;
		}
		if (keyCode == ScreenManager.keySoftLeft) {
			super.handleSoftKey(keyCode);
			return;
		}
		// Keys other than Left, Right and Fire are ignored here.
		if ((keyCode != ScreenManager.keyLeft)
				&& (keyCode != ScreenManager.keyRight)) {
			if (keyCode == ScreenManager.keyFire) {
				// Button 0 clears the screen stack before opening the login screen.
				if (this.current == 0) {
					ScreenManager.resetScreenStack();
					new LoginScreen(null, LoginScreen.MODE_LOGIN).show();
					return;
				}
				autoLogin = true;
				new AuthRequest().send(this, AppConfig.space,
						AppConfig.headerText, true);
			}
			return;
		}
		// Toggles between 0 and 1: |1 - 0| = 1 and |1 - 1| = 0.
		this.current = Math.abs(1 - this.current);
		if (this.current == 0) {
			this.b1.selected = true;
			this.b2.selected = false;
		} else {
			this.b1.selected = false;
			this.b2.selected = true;
		}
		refresh();
	}

	protected final void paintChildren(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.width, this.height);
		int ho = 0;
		int realHeight = getHeight() - 35;
		// An image shorter than the height above the bottom 35 pixels is centred vertically in
		// that height; a taller one is drawn from the top.
		if ((this.bkg != null) && (this.bkg.getHeight() < realHeight)) {
			ho = realHeight - this.bkg.getHeight();
			ho >>= 1;
		}
		if (this.bkg != null) {
			// Anchor 20 is TOP | LEFT, and the x value centres the image horizontally.
			g.drawImage(this.bkg, getWidth() - this.bkg.getWidth() >> 1, ho, 20);
		}
		saveTranslate(g);
		g.translate(this.r1.x, this.r1.y);
		this.b1.paint(g);
		g.translate(this.b1.width + this.space, 0);
		this.b2.paint(g);
		restoreTranslate(g);
		g.setColor(16711680);
		String v = "Phiên bản 3.1.9 RC2";
		BitmapFont f = ScreenManager.getFont("/Medium.fnt");
		f.drawString(g, v, width - f.stringWidth(v) - 5, 5);
		g.translate(0, height - TaskbarMenu.barHeight);
		g.setColor(13421772);
		g.drawLine(0, 0, width, 0);
		String exit = "Thoát";
		g.setColor(16777215);
		font.drawString(g, exit, width - font.stringWidth(exit) - 7,
				TaskbarMenu.barHeight - font.getHeight() >> 1);
		super.paintChildren(g);
	}

	public final void onAck(String msg, byte type) {
		super.onAck(msg, type);
	}

	public final void onNotice(String ns, int type) {
		busy = false;
		new StringBuffer().append(type).append(":").append(ns).toString();
		if (type == 70) {
			new sms.StartScreen().show();
		} else {
			show();
			AlertDialog.show(this, ns, (byte) 103, new SelectItem(
					"Trở lại"));
		}
	}

	public final void handlePointerPressed(int x, int y) {
		if (hitLogin(x, y)) {
			this.b1hit = true;
			this.b2hit = false;
			this.eHit = false;
			this.b1.selected = true;
			this.b2.selected = false;
			this.current = 0;
			refresh();
		} else if (hitTrial(x, y)) {
			this.b1hit = false;
			this.b2hit = true;
			this.eHit = false;
			this.b1.selected = false;
			this.b2.selected = true;
			this.current = 1;
			refresh();
		} else if ((y > this.height - TaskbarMenu.barHeight - 5)
				&& (x > this.width - font.stringWidth("Thoát")
						- 15)) {
			// This branch covers presses in the bottom strip from 5 pixels above the bar and to
			// the right of width minus the exit label's width minus 15; it arms exit without
			// repainting.
			this.b1hit = false;
			this.b2hit = false;
			this.eHit = true;
		} else {
			// A press anywhere else clears every target, so the release does nothing.
			this.b1hit = false;
			this.b2hit = false;
			this.eHit = false;
			refresh();
		}
	}

	public final void handlePointerReleased(int x, int y) {
		if ((hitLogin(x, y)) && (this.b1hit))
			handleSoftKey(ScreenManager.keyFire);
		else if ((hitTrial(x, y)) && (this.b2hit))
			handleSoftKey(ScreenManager.keyFire);
		else if ((y > this.height - TaskbarMenu.barHeight - 5)
				&& (x > this.width - font.stringWidth("Thoát")
						- 15) && (this.eHit))
			handleSoftKey(ScreenManager.keySoftRight);
	}

	/**
	 * Drags are ignored.
	 */
	public final void handlePointerDragged(int x, int y) {
	}

	private boolean hitLogin(int x, int y) {
		return this.r1.contains(x, y);
	}

	private boolean hitTrial(int x, int y) {
		return this.r2.contains(x, y);
	}
}
