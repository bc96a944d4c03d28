/*
 * Provides a full-screen canvas that shows the splash screen and drives the frame loop. setMode
 * picks the behaviour: some modes paint the splash at once, one starts the worker thread and
 * another stops it. Each frame, stepFrame processes queued input and updates either ScreenManager
 * or the scene, chosen by the shared static stage. It then requests a repaint and waits on this
 * object until paint sets painted and calls notifyAll. Key and pointer callbacks only queue
 * events; they are handled later on the frame thread.
 */
package sms;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import unnamed.Scene;

public final class SplashCanvas extends Canvas implements Runnable, MessageListener {
    private int    mode;
    private int    fps;
    private int    frameDelay;
    /**
     * Volatile, so the loop in run sees a change made by setMode from another thread.
     */
    private volatile Thread thread;
    private boolean painted;
    public static boolean         active      = false;
    public Scene        scene       = null;
    public static int             stage       = 0;
    private Image                 splashImage;

    public SplashCanvas(Scene scene) {
        this.scene = scene;
        setFullScreenMode(true);
    }

    public final void setFps(int fps) {
        this.fps = fps;
        // fps must be nonzero; for example, 20 gives a frame delay of 50 ms.
        this.frameDelay = 1000 / this.fps;
    }

    protected final void showNotify() {
        super.showNotify();
        if (active) {
            ScreenManager.addFullScreenRegion();
        }
    }

    protected final void hideNotify() {
        super.hideNotify();
        if (active) {
            ScreenManager.addFullScreenRegion();
        }
    }

    public final void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 1:
            case 2:
            case 7: {
                // serviceRepaints makes the splash paint finish before setMode returns.
                this.repaint();
                this.serviceRepaints();
                return;
            }
            // Starts a frame thread; run keeps looping only while that thread is still the value
            // of this field.
            case 4: {
                (this.thread = new Thread(this)).start();
                return;
            }
            case 5: {
                // Clearing the field ends the run loop after its current frame.
                this.thread = null;
                return;
            }
        }
    }

    /**
     * Stage is static, so the switch is shared by every instance. Stage 0 shows the portal
     * screens, stage 1 the chat scene; input follows the stage. The whole canvas is queued for
     * repainting either way.
     */
    public final synchronized void toggleStage() {
        if (stage == 0) {
            stage = 1;
        }
        else {
            stage = 0;
        }

        ScreenManager.addFullScreenRegion();
    }

    public final int getMode() {
        return this.mode;
    }

    public final void run() {
        final Thread currentThread = Thread.currentThread();
        long lastTime = System.currentTimeMillis();
        while (currentThread == this.thread) {
            long elapsed;
            // Pacing example: with a 50 ms delay and 20 ms elapsed, it sleeps 30 ms and then
            // measures again, so the update receives the real interval.
            if ((elapsed = System.currentTimeMillis() - lastTime) < this.frameDelay) {
                try {
                    Thread.sleep(this.frameDelay - elapsed);
                }
                catch (Exception ex) {}
                elapsed = System.currentTimeMillis() - lastTime;
            }
            lastTime = System.currentTimeMillis();
            if (this.mode == 4) {
                this.stepFrame((int)elapsed);
            }
        }
    }

    /**
     * Advances one frame, then blocks until paint has drawn it, so updates never run ahead of the
     * screen.
     */
    private synchronized void stepFrame(final int elapsed) {
        try {
            ScreenManager.processEvents();
            if (SplashCanvas.stage == 0) {
                ScreenManager.update(elapsed);
            }
            else {
                this.scene.update(elapsed);
            }
            this.painted = false;
            this.repaint(0, 0, this.getWidth(), this.getHeight());
            // Wait until paint() has drawn this frame
            while (!this.painted) {
                // wait releases this monitor, which lets the synchronized paint run on the UI
                // thread and wake this thread.
                this.wait();
            }
        }
        catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
        catch (Exception exception2) {
            exception2.printStackTrace();
        }
    }

    protected final synchronized void paint(final Graphics image) {
        // Stage 1 hands the whole screen to the scene, clipped to the canvas.
        if (SplashCanvas.stage != 0) {
            image.setClip(0, 0, this.getWidth(), this.getHeight());
            this.scene.paint(image);
        }
        else {
            switch (this.mode) {
                case 4: {
                    // Once the frame loop is running, the splash image reference is dropped.
                    this.splashImage = null;
                    ScreenManager.paintPending(image);
                    this.painted = true;
                    this.notifyAll();
                    return;
                }
                // Any other mode only releases a waiting frame thread.
                default: {
                    this.painted = true;
                    this.notifyAll();
                    return;
                }
                case 1: {
                    // Mode 1 sets up the phone boxes before the splash is drawn.
                    ScreenManager.getInstance().setupPhoneBoxes();
                    break;
                }
                case 2:
                case 7: {
                    break;
                }
            }
            image.setColor(0);
            image.fillRect(0, 0, this.getWidth(), this.getHeight());
            if (this.splashImage == null) {
                try {
                    this.splashImage = Image.createImage(String.valueOf(new StringBuffer().append(AppConfig.imagePath).append("/bgsplash.jpg")));
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            // Leaves 35 pixels at the bottom for the progress dots. With height 320 and a
            // 200-pixel image, barY is 285 and imageY is (285 - 200) >> 1 = 42.
            final int barY = this.getHeight() - 35;
            int imageY = 0;
            if (this.splashImage != null && this.splashImage.getHeight() < barY) {
                imageY = barY - this.splashImage.getHeight() >> 1;
            }
            final Image image2;
            if ((image2 = this.splashImage) != null) {
                image.drawImage(image2, this.getWidth() - this.splashImage.getWidth() >> 1, imageY, 20);
            }
            image.translate(0, barY);
            // The dot row is centred on the splash image width.
            image.translate(this.getWidth() - this.splashImage.getWidth() >> 1, 0);
            // Progress indicator: 12 dots, the current frame's dot highlighted
            if (++SplashScreen.frameIndex > 12) {
                SplashScreen.frameIndex = 0;
            }
            for (int i = 0; i < 12; ++i) {
                // With a 240-pixel image, the dots are 20 pixels apart.
                final int x = i * this.splashImage.getWidth() / 12;
                if (SplashScreen.frameIndex == i) {
                    image.setColor(16760866);
                }
                else {
                    image.setColor(6645093);
                }
                // The four lines form a small 4x4 dot with clipped corners.
                image.drawLine(x, 1, x, 2);
                image.drawLine(x + 1, 0, x + 1, 3);
                image.drawLine(x + 2, 0, x + 2, 3);
                image.drawLine(x + 3, 1, x + 3, 2);
            }
            // After the splash is drawn, mode 2 moves to 4 and starts the frame thread; any other
            // mode moves to 3, which setMode takes no further action on.
            if (this.mode == 2) {
                this.setMode(4);
            }
            else {
                this.setMode(3);
            }
        }
        // Releases a frame thread waiting in stepFrame.
        this.painted = true;
        this.notifyAll();
    }

    protected final void keyPressed(final int keyCode) {
        // Input is queued here and handled on the frame thread by ScreenManager.processEvents.
        ScreenManager.queueKeyPressed(keyCode);
    }

    protected final void keyReleased(final int keyCode) {
        ScreenManager.queueKeyReleased(keyCode);
    }

    protected final void keyRepeated(final int keyCode) {
        ScreenManager.queueKeyRepeated(keyCode);
    }

    protected final void pointerPressed(final int x, final int y) {
        ScreenManager.queuePointerPressed(x, y);
    }

    protected final void pointerDragged(final int x, final int y) {
        // Drags are not queued; only the latest pointer position is stored.
        ScreenManager.storePointerPosition(x, y);
    }

    protected final void pointerReleased(final int x, final int y) {
        ScreenManager.queuePointerReleased(x, y);
    }

    protected final void sizeChanged(final int width, final int height) {
        super.sizeChanged(width, height);
        if (active) {
            // initLayout resets the clear key; the one found by setupPhoneBoxes is kept.
            short clearKey = ScreenManager.keyClear;
            AppConfig.initLayout();
            ScreenManager.keyClear = clearKey;
            ScreenManager.addFullScreenRegion();
        }
    }

    public final void notifyIncomingMessage(final MessageConnection messageConnection) {
    }
}
