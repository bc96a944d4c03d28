/*
 * Loading overlay shown above a previous MainScreen: it captures that screen as a backdrop, slices
 * an animation strip into eight equal frames, and cycles them centered on screen as update time
 * passes. The right soft key clears MainScreen.busy, shows the previous screen again and removes
 * this one from the screen stack.
 */
package sms;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.MainScreen;
import unnamed.ImageCapture;
import unnamed.SelectItem;

public final class LoadingScreen extends MainScreen {
	private MainScreen parent;
	private Image background = null;
	private Image[] frames;
	private int frameTimer = 50;
	private int frameIndex = 0;
	private int frameCount = 8;

	public LoadingScreen(MainScreen previous) {
		setPainter(null);
		this.parent = previous;
		this.background = ImageCapture.captureScreen(this.parent, (byte) -106);
		Image strip = ScreenManager.getImage("/loading.png");
		this.frames = new Image[this.frameCount];

		// Frame i starts at i*width/8 and is width/8 wide; a 96-pixel strip gives 12-pixel frames
		// at x = 0, 12, ..., 84, and integer division leaves unused any columns past the last
		// whole frame.
		for (int i = 0; i < this.frameCount; ++i) {
			this.frames[i] = Image.createImage(strip,
					i * strip.getWidth() / this.frameCount, 0,
					strip.getWidth() / this.frameCount, strip.getHeight(), 0);
		}

		showCommandMenu(new SelectItem(""));
		getToolbar().setLeftText("");
		getToolbar().setRightText("Đóng");
	}

	public final void handleSoftKey(int which) {
		if (which == ScreenManager.keySoftRight) {
			MainScreen.busy = false;
			this.parent.show();
			ScreenManager.getScreenStack().removeElement(this);
		}
	}

	public final void update(int delta) {
		super.update(delta);
		this.frameTimer -= delta;
		// The timer counts down from 50 and the frame advances only once it drops below zero,
		// wrapping from frameCount-1 back to 0.
		if (this.frameTimer < 0) {
			this.frameTimer = 50;
			++this.frameIndex;
			if (this.frameIndex == this.frameCount) {
				this.frameIndex = 0;
			}

			this.requestRepaint();
		}

	}

	protected final void paintContent(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.width, this.height);
		if (background != null) {
			g.drawImage(background, 0, 0, 20);
		}

		// Anchor 3 is HCENTER|VCENTER, so the frame is centered at half width and height; the 20
		// used for the backdrop is TOP|LEFT.
		g.drawImage(this.frames[this.frameIndex], this.width >> 1, this.height >> 1, 3);
		super.paintContent(g);
	}
}
