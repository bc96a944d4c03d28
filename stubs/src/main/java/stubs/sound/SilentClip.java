package stubs.sound;

import java.io.IOException;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;

/**
 * Stand-in for a clip of the phone's sound device (see SilentMixerProvider): it takes the sound,
 * plays it in silence in real time and reports its position; at its end, or on stop(), it sends
 * STOP to its listeners, as a clip on a sound card does. No volume or other controls.
 */
final class SilentClip implements Clip {
    private final Vector listeners = new Vector();
    private AudioFormat format;
    private int frames;
    private boolean open;
    /** The position while stopped, in frames. */
    private int position;
    /** The thread that ends the clip while it runs; null while stopped. */
    private Thread player;
    private long startedAt;

    public void open(AudioInputStream stream) throws LineUnavailableException, IOException {
        byte[] buffer = new byte[4096];
        long bytes = 0;
        for (int n; (n = stream.read(buffer)) > 0;) {
            bytes += n;
        }
        open(stream.getFormat(), null, (int) bytes);
    }

    /**
     * Keeps only the format and the byte count: the data and offset are never read, while a Java
     * Sound clip copies the sound data into the line.
     */
    public void open(AudioFormat format, byte[] data, int offset, int bufferSize) {
        open(format, data, bufferSize);
    }

    private void open(AudioFormat format, byte[] data, int bytes) {
        this.format = format;
        this.frames = bytes / Math.max(1, format.getFrameSize());
        this.position = 0;
        this.open = true;
        send(LineEvent.Type.OPEN);
    }

    public synchronized void start() {
        if (!open || player != null) {
            return;
        }
        final Thread self = new Thread("silent clip") {
            public void run() {
                try {
                    Thread.sleep(microseconds(frames - position) / 1000);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (SilentClip.this) {
                    if (player != this) {
                        return;
                    }
                    player = null;
                    position = frames;
                }
                send(LineEvent.Type.STOP);
            }
        };
        startedAt = System.currentTimeMillis() - microseconds(position) / 1000;
        player = self;
        self.setDaemon(true);
        self.start();
        send(LineEvent.Type.START);
    }

    public void stop() {
        synchronized (this) {
            if (player == null) {
                return;
            }
            position = getFramePosition();
            player.interrupt();
            player = null;
        }
        send(LineEvent.Type.STOP);
    }

    public void close() {
        synchronized (this) {
            if (player != null) {
                player.interrupt();
                player = null;
            }
            open = false;
        }
        send(LineEvent.Type.CLOSE);
    }

    private void send(LineEvent.Type type) {
        LineEvent event = new LineEvent(this, type, getLongFramePosition());
        Object[] all = listeners.toArray();
        for (int i = 0; i < all.length; i++) {
            ((LineListener) all[i]).update(event);
        }
    }

    private long microseconds(int frameCount) {
        return format == null ? 0 : (long) (frameCount * 1000000.0 / format.getFrameRate());
    }

    public synchronized int getFramePosition() {
        if (player == null) {
            return position;
        }
        long frame = (long) ((System.currentTimeMillis() - startedAt) * format.getFrameRate() / 1000);
        return (int) Math.min(frames, frame);
    }

    public long getLongFramePosition() {
        return getFramePosition();
    }

    public long getMicrosecondPosition() {
        return microseconds(getFramePosition());
    }

    public int getFrameLength() {
        return open ? frames : AudioSystem.NOT_SPECIFIED;
    }

    public long getMicrosecondLength() {
        return open ? microseconds(frames) : AudioSystem.NOT_SPECIFIED;
    }

    public synchronized void setFramePosition(int frame) {
        position = Math.max(0, Math.min(frames, frame));
        startedAt = System.currentTimeMillis() - microseconds(position) / 1000;
    }

    public void setMicrosecondPosition(long microseconds) {
        setFramePosition((int) (microseconds * (format == null ? 0 : format.getFrameRate()) / 1000000));
    }

    /**
     * Ignores the loop points and checks nothing, while a Java Sound clip keeps them and throws
     * IllegalArgumentException for points outside the clip or a start after the end.
     */
    public void setLoopPoints(int start, int end) {
    }

    /** Plays once, whatever the count. */
    public void loop(int count) {
        // A Java Sound clip would repeat its loop segment count more times, or endlessly for
        // LOOP_CONTINUOUSLY, and not just play once.
        start();
    }

    public void drain() {
        while (isRunning()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void flush() {
    }

    public synchronized boolean isRunning() {
        return player != null;
    }

    public boolean isActive() {
        return isRunning();
    }

    public AudioFormat getFormat() {
        return format;
    }

    public int getBufferSize() {
        return frames * (format == null ? 0 : format.getFrameSize());
    }

    public int available() {
        return 0;
    }

    public float getLevel() {
        return AudioSystem.NOT_SPECIFIED;
    }

    public Line.Info getLineInfo() {
        return new DataLine.Info(Clip.class, format);
    }

    public boolean isOpen() {
        return open;
    }

    public void open() throws LineUnavailableException {
        throw new IllegalArgumentException("a clip opens with its sound");
    }

    public Control[] getControls() {
        return new Control[0];
    }

    public boolean isControlSupported(Control.Type control) {
        return false;
    }

    public Control getControl(Control.Type control) {
        throw new IllegalArgumentException("no controls");
    }

    public void addLineListener(LineListener listener) {
        listeners.addElement(listener);
    }

    public void removeLineListener(LineListener listener) {
        listeners.removeElement(listener);
    }
}
