/*
 * Keeps one socket session to a server address picked at random, reading packets with a 14-byte
 * header on a dedicated thread and routing each one, by type byte and then by command text, to a
 * ChatListener callback or to a local handler. Outgoing commands are built by sendCommand and
 * placed on pendingQueue. writeRaw writes a packet to the socket and keeps it for resendLast. The
 * command and type last sent are remembered, so a reply matching them is still delivered when no
 * other branch claims it. MSC and IMG packets drive two flows over shared fields: a track is
 * streamed into two alternating Players after a probe payload measures link speed and play time,
 * and a ringtone or image set is saved to a file, with the client asking for each chunk. close
 * stops playback, ends the session and clears every field.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import sms.AppConfig;
import sms.IconRecord;
import sms.SMS;
import sms.ScreenManager;

public final class PacketConnection extends Thread implements Runnable, PlayerListener {

    /**
     * Outgoing packets waiting to be written. enqueue adds to it and notifies under its lock.
     * close notifies it and then sets it to null, after which enqueue drops packets.
     */
    private Vector pendingQueue;
    private String url;
    private SocketConnection socket;
    private OutputStream outStream;
    private InputStream inStream;
    private ChatListener listener;
    public boolean stopped;
    private Thread readerThread;
    private Thread connectThread;
    /**
     * Last packet passed to writeRaw. resendLast puts this same object back on the queue.
     */
    private PortalPacket lastPacket;
    /**
     * Command text and type of the most recent sendCommand. The read loop's last-chance branch
     * delivers a reply only when both match.
     */
    private String pendingCommand;
    private byte pendingType;
    /**
     * Bytes per millisecond measured by the MSC type 7 probe. It divides byte counts to give times
     * and multiplies play times to give byte counts.
     */
    private double speed;
    public short retryDelay;
    /**
     * Starts at 10000, but after the probe it holds a byte count: the chunk length asked for in
     * MSC type 2 requests, clamped between AppConfig.maxFileSize and 614400.
     */
    public int timeoutMs;
    /**
     * Static, so every instance shares it. Counts the bytes of the current track or ringtone
     * received so far, and is reset to zero by the probe and by ringtone metadata.
     */
    private static int bytesReceived;
    /**
     * Number of images announced by IMG type 2, used as the divisor of the image progress
     * percentage.
     */
    private int totalCount;
    /**
     * Estimated length of the whole track: totalSize scaled by the probe's measured duration over
     * AppConfig.appId times 1000.
     */
    private int playSeconds;
    /**
     * Clamped chunk length from the last probe. It is put back into timeoutMs when a ringtone
     * download starts.
     */
    private int baseBuffer;
    public boolean playing;
    public boolean recording;
    /**
     * Payload of the packet being read, allocated again from each header's length.
     */
    private byte[] buffer;
    /**
     * Chunk being read for a player. It is copied before a player is built from it and then
     * dropped.
     */
    private byte[] mediaBuffer;
    private byte[] scratchBuffer;
    /**
     * Announced byte size of the track or ringtone. bytesReceived is compared with it to stop
     * asking for chunks and to compute percentages.
     */
    private int totalSize;
    /**
     * Raised once per prefetched player. playerUpdate stops playback at end of media only when all
     * bytes are in and this is 1.
     */
    private int playerCount;
    /**
     * stopTimer and playTimer fire PrimaryPlaybackTask and SecondaryPlaybackTask after playTimeMs.
     * Each start replaces its timer with a new one, and stopPlayback cancels both.
     */
    private Timer stopTimer;
    private Timer playTimer;
    private Player primaryPlayer;
    private Player secondaryPlayer;
    /**
     * Player for the muted probe payload, used only to time its playback.
     */
    private Player mp3Player;
    private VolumeControl volumeControl;
    private FileConnection fileConn;
    private DataOutputStream fileOut;
    private String fileName;
    private DownloadScreen view;
    private String mediaType;
    private int imageIndex;
    /**
     * A value of 1 sends the next chunk to primaryPlayer and any other value sends it to
     * secondaryPlayer. The probe sets it to 1, and it flips after each chunk.
     */
    private short mode;
    private long startTime;
    private long endTime;
    /**
     * Milliseconds the muted probe took to play, set at its end of media.
     */
    private long duration;
    /**
     * Set when the probe finishes playing. The first streamed chunk waits on it before playback
     * starts.
     */
    private boolean endReached;
    /**
     * primaryReady and secondaryReady are set once the matching chunk has been read and its player
     * handled. startPrimary and startSecondary poll them.
     */
    private boolean primaryReady;
    private boolean secondaryReady;
    /**
     * Delay before the next playback task fires. It starts as the probe's duration scaled by chunk
     * length over AppConfig.appId, and startPrimary and startSecondary only ever raise it.
     */
    private long playTimeMs;
    /**
     * Parts split on \241 from download metadata. The first two decide whether a notice is shown
     * before the first chunk is asked for, and the third is parsed as an int for that notice.
     */
    private String[] fields;

    public PacketConnection(String[] addresses, ChatListener listener) {
        pendingQueue = new Vector();
        url = null;
        socket = null;
        outStream = null;
        inStream = null;
        this.listener = null;
        stopped = false;
        readerThread = null;
        connectThread = null;
        pendingCommand = "";
        pendingType = 0;
        speed = 0D;
        timeoutMs = 10000;
        totalCount = 0;
        playSeconds = 0;
        playing = false;
        recording = false;
        buffer = null;
        mediaBuffer = null;
        scratchBuffer = null;
        totalSize = 0;
        playerCount = 0;
        stopTimer = new Timer();
        playTimer = new Timer();
        primaryPlayer = null;
        secondaryPlayer = null;
        mp3Player = null;
        fileConn = null;
        fileOut = null;
        fileName = "";
        view = null;
        mediaType = "";
        startTime = 0L;
        endTime = 0L;
        duration = 0L;
        endReached = false;
        primaryReady = false;
        secondaryReady = false;
        playTimeMs = 0L;
        try {
            this.listener = listener;
            Random random = new Random();
            // An empty array makes nextInt throw IllegalArgumentException, and a null array throws
            // as well. Either way the catch leaves url null, which leads to onRetry(1) below.
            int index = random.nextInt(addresses.length);
            url = (new StringBuffer()).append("socket://").append(addresses[index]).toString();
        } catch (Exception ex) {
            url = null;
        }
        MainScreen.busy = false;
        if (url != null && url.startsWith("socket://")) {
            synchronized (this) {
                stopped = false;
            }
            if (connectThread != null && connectThread.isAlive()) {
                connectThread.interrupt();
            }
            ChatSession.current = this;
            connectThread = new Thread(this);
            // 10 is Thread.MAX_PRIORITY.
            connectThread.setPriority(10);
            connectThread.start();
        } else {
            listener.onRetry(1);
        }
    }

    public final void setListener(ChatListener listener) {
        this.listener = listener;
    }

    public final void clearListener() {
        listener = null;
    }

    /**
     * Safe to call more than once in the sense that stream and socket closing runs only while
     * stopped is false, while thread interruption and field clearing run on every call. Nulling
     * pendingQueue makes later enqueue calls drop their packets.
     */
    public final void close() {
        try {
            // a track that plays stops with its connection: its players close, its timers end
            stopPlayback();
            if (!stopped) {
                synchronized (this) {
                    stopped = true;
                }
                // Wakes any thread waiting on the queue's monitor.
                synchronized (pendingQueue) {
                    pendingQueue.notify();
                }
                // stopped is already true by now, so an exception this causes in the read loop
                // reaches reportError, which then does nothing, and the loop ends.
                if (outStream != null) {
                    try {
                        outStream.close();
                        synchronized (this) {
                            outStream = null;
                        }
                    } catch (Exception _ex) {
                    }
                }
                if (inStream != null) {
                    try {
                        inStream.close();
                        synchronized (this) {
                            inStream = null;
                        }
                    } catch (Exception _ex) {
                    }
                }
                if (socket != null) {
                    try {
                        ((Connection) socket).close();
                        socket = null;
                    } catch (Exception _ex) {
                    }
                }
            }
            // An interrupt ends dispatchPacket's sleeping wait for the probe, which returns on
            // InterruptedException.
            if (connectThread != null && connectThread.isAlive()) {
                connectThread.interrupt();
            }
            if (readerThread != null && readerThread.isAlive()) {
                readerThread.interrupt();
            }
            if (pendingQueue != null) {
                pendingQueue = null;
            }
            if (socket != null) {
                socket = null;
            }
            if (outStream != null) {
                outStream = null;
            }
            if (inStream != null) {
                inStream = null;
            }
            if (listener != null) {
                listener = null;
            }
            if (readerThread != null) {
                readerThread = null;
            }
            if (connectThread != null) {
                connectThread = null;
            }
            if (lastPacket != null) {
                lastPacket = null;
            }
            if (buffer != null) {
                buffer = null;
            }
            if (mediaBuffer != null) {
                mediaBuffer = null;
            }
            if (stopTimer != null) {
                stopTimer = null;
            }
            if (playTimer != null) {
                playTimer = null;
            }
            if (primaryPlayer != null) {
                primaryPlayer = null;
            }
            if (secondaryPlayer != null) {
                secondaryPlayer = null;
            }
            if (mp3Player != null) {
                mp3Player = null;
            }
            if (volumeControl != null) {
                volumeControl = null;
            }
            if (fileConn != null) {
                fileConn = null;
            }
            if (fileOut != null) {
                fileOut = null;
            }
            if (view != null) {
                view = null;
            }
            if (fields != null) {
                fields = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Runs on connectThread. It opens the socket, starts PacketWriterTask on readerThread, calls
     * onConnected and then reads packets until stopped. A connection failure ends the thread after
     * one callback: SecurityException goes to showRequestFailed, IOException to onRetry(3) when
     * AppConfig.protocolVersion is "2" and to onRetry(1) otherwise, and anything else to
     * onRetry(1).
     */
    @Override
    public final void run() {
        try {
            try {
                socket = ConnectionFactory.openSocket(url);
                // Option 0 is SocketConnection.DELAY. Setting it to 0 turns off the delay that
                // batches small writes.
                socket.setSocketOption((byte) 0, 0);
                outStream = ((OutputConnection) socket).openOutputStream();
                inStream = ((InputConnection) socket).openInputStream();
                PacketWriterTask writerTask = new PacketWriterTask(this);
                if (readerThread != null && readerThread.isAlive()) {
                    readerThread.interrupt();
                }
                readerThread = new Thread(writerTask);
                readerThread.start();
                listener.onConnected();
            } catch (SecurityException ex) {
                listener.showRequestFailed();
                return;
            } catch (IllegalArgumentException ex) {
                listener.onRetry(1);
                return;
            } catch (ConnectionNotFoundException ex) {
                listener.onRetry(1);
                return;
            } catch (InterruptedIOException ex) {
                listener.onRetry(1);
                return;
            } catch (IOException ex) {
                if (AppConfig.protocolVersion.equals("2")) {
                    listener.onRetry(3);
                } else {
                    listener.onRetry(1);
                }
                return;
            } catch (Exception ex) {
                listener.onRetry(1);
                return;
            }
            stopped = false;
            // Each pass reads one header and exactly the payload length it gives, plus any image
            // or icon bytes the payload announces. That leaves the next pass starting on a header.
            while (!stopped) {
                try {
                    // 14-byte header: command, type, code, flags, payload length
                    byte[] cmdBuf = new byte[3];
                    readFully(inStream, cmdBuf);
                    byte rawType = (byte) inStream.read();
                    byte[] codeBuf = new byte[3];
                    readFully(inStream, codeBuf);
                    byte[] restBuf = new byte[2];
                    readFully(inStream, restBuf);
                    byte[] padBuf = new byte[5];
                    readFully(inStream, padBuf);
                    listener.removeListener(listener);
                    // getText gives the three command letters. getTimestamp gives the payload
                    // length, which the buffer allocation below relies on.
                    RecordHeader hdr = new RecordHeader(cmdBuf, rawType, codeBuf, restBuf, padBuf);
                    InputStream rawIn = inStream;
                    byte typeByte = hdr.type;
                    String cmdStr = hdr.getText();
                    (new StringBuffer()).append(typeByte).append(":").append(cmdStr).append(":").append(hdr.getTimestamp()).toString();
                    Clock.elapsedMillis = 60000;
                    // A zero length gives an empty buffer, and the reads below then take nothing
                    // from the stream.
                    buffer = new byte[hdr.getTimestamp()];
                    // Branches are tested in order, type ranges before command names. Type 70
                    // falls in the 60–70 range and goes to onNotice. Any command with type 0 that
                    // is not matched above goes to handleListRow, so MSC or DTL packets with type
                    // 0 never reach their own branches.
                    if (typeByte == 120) {
                        readFully(rawIn, buffer);
                        MainScreen.busy = false;
                        listener.onRename(cmdStr, typeByte);
                        finishPacket();
                    } else if (60 <= typeByte && typeByte <= 70) {
                        readFully(rawIn, buffer);
                        listener.onNotice(new String(buffer, "UTF-8"), typeByte);
                    } else if (typeByte >= 113 && typeByte <= 119) {
                        readFully(rawIn, buffer);
                        listener.onStatus(new String(buffer, "UTF-8"), (int) typeByte);
                    } else if (typeByte <= 80 && typeByte >= 70) {
                        readFully(rawIn, buffer);
                        listener.onSystemMessage(cmdStr, new String(buffer, "UTF-8"), typeByte);
                    } else if (cmdStr.equals("UPD")) {
                        readFully(rawIn, buffer);
                        listener.onEvent(typeByte, new String(buffer, "UTF-8"));
                    } else if (cmdStr.equals("ACC") || cmdStr.equals("LGH") ||
                                 cmdStr.equals("CAC") || cmdStr.equals("LPK")) {
                        readFully(rawIn, buffer);
                        listener.onBinary(cmdStr, (int) typeByte, buffer);
                        finishPacket();
                    } else if (cmdStr.equals("UPI")) {
                        readFully(rawIn, buffer);
                        finishPacket();
                        listener.onBinary(cmdStr, (int) typeByte, buffer);
                    } else if (cmdStr.equals("ICN")) {
                        readFully(inStream, buffer);
                        String info = new String(buffer, "UTF-8");
                        (new StringBuffer()).append("process Packet ICN : ").append(info).toString();
                        // The info text is split on |. Its fifth field is the byte count of icon
                        // data that follows the text, read as a second block.
                        String[] parts = MessageParser.split(info, "|", false);
                        byte[] iconData = new byte[Integer.parseInt(parts[4])];
                        readFully(inStream, iconData);
                        listener.onIcon(new IconRecord(buffer.length, info, iconData));
                        finishPacket();
                    } else if (cmdStr.equals("IFN") || cmdStr.equals("IFS")) {
                        readFully(rawIn, buffer);
                        listener.onRawMessage(cmdStr, typeByte, buffer);
                        finishPacket();
                    } else if (cmdStr.equals("FBG")) {
                        // Read in steps so the listener sees progress. Types 0, 1 and 2 select
                        // game data, list row or invite parsing; other types are read and dropped.
                        readChunked(rawIn, buffer);
                        String item = new String(buffer, "UTF-8");
                        if (typeByte == 0) {
                            GameData gameData = MessageParser.parseGameData(item);
                            listener.onGameData(cmdStr, typeByte, gameData);
                        } else if (typeByte == 1) {
                            SplitItemInfo entry = MessageParser.parseListRow(item);
                            listener.onListRow(cmdStr, typeByte, entry);
                        } else if (typeByte == 2) {
                            Message msgInfo = MessageParser.parseMessageInfo(item);
                            listener.onInvite(cmdStr, typeByte, msgInfo);
                        }
                        finishPacket();
                    } else if (cmdStr.equals("LDO")) {
                        // Only types 0 and 2 are delivered. Type 1 and any other type are read and
                        // dropped.
                        readChunked(rawIn, buffer);
                        String item = new String(buffer, "UTF-8");
                        if (typeByte == 0) {
                            GameData gameData = MessageParser.parseGameData(item);
                            listener.onGameData(cmdStr, typeByte, gameData);
                        } else if (typeByte != 1 && typeByte == 2) {
                            Message msgInfo = MessageParser.parseMessageInfo(item);
                            listener.onInvite(cmdStr, typeByte, msgInfo);
                        }
                        finishPacket();
                    } else if (cmdStr.equals("CNF")) {
                        readFully(rawIn, buffer);
                        handleConfig(buffer, typeByte);
                    } else if (cmdStr.equals("YIP")) {
                        readFully(rawIn, buffer);
                        if (typeByte == 1) {
                            // Decoded with the platform's default charset, unlike the UTF-8
                            // branches.
                            AppConfig.emptyText = new String(buffer);
                        }
                    } else if (typeByte == 0) {
                        handleListRow(typeByte, cmdStr);
                    } else if (cmdStr.equals("MSC") && typeByte == 7) {
                        // speed probe: time the transfer of this payload
                        startTime = System.currentTimeMillis();
                        // Times only the payload transfer, from just before this read to just
                        // after it.
                        readFully(rawIn, buffer);
                        endTime = System.currentTimeMillis();
                        try {
                            Thread.sleep(3000L);
                        } catch (Exception _ex) {
                        }
                        // speed is bytes per millisecond; for example, 40960 bytes in 200 ms gives
                        // 204.8. A zero interval gives Double.MAX_VALUE, which pushes the next
                        // value up to the cap.
                        speed = endTime - startTime > 0L ? (double) buffer.length / (endTime - startTime) : Double.MAX_VALUE;
                        // Chunk length to ask for is speed times AppConfig.retryLimit KiB. With
                        // 204.8 and a limit of 3 that is 629145, which the next lines clamp to at
                        // least AppConfig.maxFileSize and at most 614400 (600 KiB).
                        timeoutMs = (int) (speed * AppConfig.retryLimit * 1024.0) > Integer.MAX_VALUE ? Integer.MAX_VALUE
                                : (int) (speed * AppConfig.retryLimit * 1024.0);
                        timeoutMs = timeoutMs < AppConfig.maxFileSize ? AppConfig.maxFileSize : timeoutMs;
                        timeoutMs = timeoutMs > 614400 ? 614400 : timeoutMs;
                        baseBuffer = timeoutMs;
                        if (AppConfig.sortOrder == 2 && timeoutMs > AppConfig.maxFileSize) {
                            AppConfig.sortOrder = 0;
                        }
                        // Per-track state is reset. mode 1 makes the first chunk fill
                        // primaryPlayer, and endReached stays false until the probe reaches end of
                        // media.
                        bytesReceived = 0;
                        timeoutMs = baseBuffer;
                        playerCount = 0;
                        mode = 1;
                        endReached = false;
                        // The probe plays only while playing is set. Otherwise duration keeps the
                        // value from the previous probe.
                        if (playing) {
                            playMp3(buffer);
                        }
                    } else if (cmdStr.equals("MSC")) {
                        dispatchPacket(typeByte, hdr);
                        finishPacket();
                    } else if (cmdStr.equals("IMG") && typeByte != 1 && typeByte != 0) {
                        handleImagePacket(typeByte);
                        finishPacket();
                    } else if (cmdStr.equals("ACT")) {
                        // The payload is read to keep the stream on a header boundary and is not
                        // delivered.
                        readFully(rawIn, buffer);
                        new String(buffer, "UTF-8");
                    } else if (cmdStr.equals("DTL")) {
                        handleTextFile(typeByte, cmdStr);
                        finishPacket();
                    } else if (cmdStr.equals("MBX") && typeByte == 1) {
                        handleTextFile(typeByte, cmdStr);
                        finishPacket();
                    } else if (cmdStr.equals("BXH")) {
                        readChunked(rawIn, buffer);
                        listener.onBinary(cmdStr, (int) typeByte, buffer);
                        finishPacket();
                    } else if (cmdStr.equals("ADV")) {
                        handleFilePacket(typeByte, cmdStr);
                        finishPacket();
                    } else if (cmdStr.equals("TSC")) {
                        readChunked(rawIn, buffer);
                        String item = new String(buffer, "UTF-8");
                        Message msgInfo = MessageParser.parseMessageInfo(item);
                        listener.onInvite(cmdStr, typeByte, msgInfo);
                        finishPacket();
                    } else if (cmdStr.equals("CTG")) {
                        readFully(rawIn, buffer);
                        String item = new String(buffer, "UTF-8");
                        CatPacketInfo catPacket = MessageParser.parseCategory(item);
                        // The category text announces an image size. When it is positive, that
                        // many bytes follow and are decoded into an Image before onCategory.
                        if (catPacket.getImageSize() > 0) {
                            byte[] imageData = new byte[catPacket.getImageSize()];
                            readFully(rawIn, imageData);
                            catPacket.setImage(Image.createImage(imageData, 0, imageData.length));
                        }
                        listener.onCategory(catPacket);
                    } else if (pendingCommand.equals(cmdStr) && pendingType == typeByte) {
                        readChunked(rawIn, buffer);
                        listener.onBinary(cmdStr, (int) typeByte, buffer);
                        finishPacket();
                        buffer = null;
                    } else {
                        // Any other packet is still read in full and dropped, so the stream stays
                        // on a header boundary.
                        readFully(rawIn, buffer);
                        buffer = null;
                    }
                } catch (InterruptedIOException ex) {
                    ex.printStackTrace();
                    reportError();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    reportError();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    reportError();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    reportError();
                }
            }
        } catch (Throwable ex) {
            return;
        }
    }

    /**
     * Handles MSC packets other than the probe, by type: 1 is track metadata, 2 a streamed chunk,
     * 3 ringtone metadata and file open, and 4 and 5 ringtone chunks, with 5 the last. Type 0 does
     * nothing here. Any other type arriving while not recording is read, dropped and followed by
     * closeOutput.
     */
    private void dispatchPacket(byte typeByte, RecordHeader hdr) {
        if (typeByte != 0) {
            if (typeByte == 1) {
                // The cast requires a DownloadScreen listener. Otherwise it throws, and the run
                // loop's catch reports the failure.
                view = (DownloadScreen) listener;
                try {
                    readFully(inStream, buffer);
                    String str = new String(buffer, "UTF-8");
                    // The payload is pipe-separated, with the total size first and the media type
                    // second. For "480000|mp3|..." totalSize is 480000; indexOf('|', 1) finds that
                    // same first pipe at 6, so mediaType is "mp3".
                    totalSize = Integer.parseInt(str.substring(0, str.indexOf('|')));
                    // For example, 480000 bytes with a 3000 ms probe and AppConfig.appId 24000
                    // gives 480000*3000/24000000 = 60.
                    playSeconds = (int) (((long) totalSize * duration) / (long) (AppConfig.appId * 1000));
                    int i1 = str.indexOf('|', 1);
                    mediaType = str.substring(i1 + 1, str.indexOf('|', i1 + 1));
                } catch (IOException _ex) {
                }
            } else if (typeByte == 2) {
                try {
                    // The header length is this chunk's size, so bytesReceived equal to it means
                    // this is the first chunk since the reset.
                    bytesReceived += hdr.getTimestamp();
                    if (bytesReceived == hdr.getTimestamp()) {
                        // On the first chunk the view gets bytes over bytes per millisecond, e.g.
                        // 100000 / 204.8 truncates to 488.
                        view.scrollMenu((int) ((double) bytesReceived / speed));
                    }
                    if (playing) {
                        // two players alternate so one can be prefetched while the other plays
                        if (mode == 1) {
                            mediaBuffer = new byte[hdr.getTimestamp()];
                            primaryReady = false;
                            readFully(inStream, mediaBuffer);
                            try {
                                if (playing) {
                                    // The player reads from a private copy, so mediaBuffer can be
                                    // dropped without touching the stream the player holds.
                                    byte[] copy = new byte[mediaBuffer.length];
                                    ByteArrayInputStream stream;
                                    synchronized (mediaBuffer) {
                                        System.arraycopy(mediaBuffer, 0, copy, 0, mediaBuffer.length);
                                        stream = new ByteArrayInputStream(copy);
                                    }
                                    primaryPlayer = Manager.createPlayer(stream, mimeType(mediaType));
                                    primaryPlayer.realize();
                                    primaryPlayer.prefetch();
                                    primaryPlayer.addPlayerListener(this);
                                    mediaBuffer = null;
                                }
                            } catch (MediaException ex) {
                                ex.printStackTrace();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            // Flips to the other player and counts this one. The ready flag is set
                            // even when building the player failed, so the start method stops
                            // waiting.
                            mode = 2;
                            playerCount++;
                            primaryReady = true;
                        } else {
                            secondaryReady = false;
                            mediaBuffer = new byte[hdr.getTimestamp()];
                            readFully(inStream, mediaBuffer);
                            try {
                                if (playing) {
                                    byte[] copy = new byte[mediaBuffer.length];
                                    ByteArrayInputStream stream;
                                    synchronized (mediaBuffer) {
                                        System.arraycopy(mediaBuffer, 0, copy, 0, mediaBuffer.length);
                                        stream = new ByteArrayInputStream(copy);
                                    }
                                    secondaryPlayer = Manager.createPlayer(stream, mimeType(mediaType));
                                    secondaryPlayer.realize();
                                    secondaryPlayer.prefetch();
                                    secondaryPlayer.addPlayerListener(this);
                                    mediaBuffer = null;
                                }
                            } catch (MediaException _ex) {
                            } catch (IOException _ex) {
                            }
                            mode = 1;
                            playerCount++;
                            secondaryReady = true;
                        }
                        // Percentage of the track received, e.g. 120000 of 480000 gives 25.
                        view.scrollTo(100 * bytesReceived / totalSize);
                        if (bytesReceived == hdr.getTimestamp()) {
                            // waits for the probe's end, unless playback stops or the connection closes
                            while (!endReached && playing) {
                                try {
                                    Thread.sleep(100L);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                    return;
                                }
                            }
                            // Only the first chunk starts playback here. startPrimary then asks
                            // for the next chunk.
                            if (playing) {
                                view = (DownloadScreen) listener;
                                view.scrollBy(playSeconds);
                                startPrimary();
                                view.onPaintEnd();
                            }
                        }
                    } else {
                        // When not playing, the chunk is still read so the stream stays aligned.
                        readFully(inStream, buffer);
                    }
                } catch (IOException ex) {
                    reportError();
                }
            } else if (typeByte == 3) {
                if (listener instanceof DownloadScreen) {
                    view = (DownloadScreen) listener;
                }
                try {
                    readFully(inStream, buffer);
                    String str = new String(buffer, "UTF-8");
                    buffer = null;
                    String[] parts = MessageParser.split(str, "|", false);
                    // The payload is name|size|parts, and the parts are split on \241.
                    fileName = parts[0];
                    totalSize = Integer.parseInt(parts[1]);
                    fields = MessageParser.split(parts[2], "\241", false);
                    recording = true;
                    // Download counters restart, and timeoutMs returns to the probe's clamped
                    // chunk length.
                    bytesReceived = 0;
                    timeoutMs = baseBuffer;
                    int result;
                    // openFileFor returns 1 on success. With two non-empty leading parts a notice
                    // is shown and the first chunk waits for the user; otherwise sendEnd asks for
                    // it at once. On failure the view gets the code, 2 or 3, and the download is
                    // closed.
                    if ((result = openFileFor(fileName, 1)) == 1) {
                        if (fields[0].length() > 0 && fields[1].length() > 0) {
                            if (view != null) {
                                view.showDownloadInfo(fields[0], Integer.parseInt(fields[2]), fields[1]);
                            }
                        } else {
                            sendEnd();
                        }
                    } else {
                        if (view != null) {
                            view.onResume(result);
                        }
                        closeOutput();
                    }
                } catch (Exception ex) {
                    reportError();
                    if (view != null) {
                        view.resetList();
                    }
                    closeOutput();
                }
            } else if ((typeByte == 4 || typeByte == 5) && recording) {
                if (listener instanceof DownloadScreen) {
                    view = (DownloadScreen) listener;
                }
                try {
                    bytesReceived += hdr.getTimestamp();
                    // Type 4 asks for the next chunk before writing this one, so the next reply is
                    // already on its way during the write. Type 5 is the last chunk and asks for
                    // nothing.
                    if (typeByte == 4 && recording) {
                        sendEnd();
                    }
                    readFully(inStream, buffer);
                    if (buffer.length > 0) {
                        fileOut.write(buffer, 0, buffer.length);
                    }
                    if (recording && listener instanceof DownloadScreen) {
                        // Progress in percent, e.g. 30000 of 120000 gives 25.
                        listener.onPresence(bytesReceived * 100 / totalSize);
                        if (typeByte == 5 && recording) {
                            // The last chunk closes the file and sends MSC type 6 through
                            // closeOutput before the view is cleared and the saved-location alert
                            // is shown.
                            closeOutput();
                            if (view != null) {
                                DownloadScreen scr = view;
                                scr.clearDownload();
                                scr.sendCancel();
                                AlertDialog.show(scr, (new StringBuffer()).append("B\u00E0i h\u00E1t \u0111\u00E3 \u0111\u01B0\u1EE3c l\u01B0u v\u00E0o th\u01B0 m\u1EE5c ").append(AppConfig.toneDirectoryUrl.substring(8)).toString(), (byte) 103, null, new SelectItem("\u0110\u00F3ng", null));
                            }
                        }
                    }
                } catch (IOException _ex) {
                    reportError();
                    closeOutput();
                }
            } else if (!recording) {
                try {
                    // Read only to keep the stream aligned, since no file is open.
                    readFully(inStream, buffer);
                } catch (IOException _ex) {
                    reportError();
                }
                closeOutput();
            }
        }
    }

    /**
     * Handles IMG packets. Type 2 announces a set of images and opens the file, type 3 carries one
     * image and asks for the next, and type 4 carries the last. Notices and closing cast the
     * listener to SearchRequest.
     */
    private void handleImagePacket(byte typeByte) {
        if (typeByte == 2) {
            try {
                readFully(inStream, buffer);
                String str = new String(buffer, "UTF-8");
                buffer = null;
                String[] parts = MessageParser.split(str, "|", false);
                // The payload is name|count|parts, as for ringtones. Kind 2 writes under
                // AppConfig.imageDirectoryUrl, and every image in the set is appended to that one
                // file.
                fileName = parts[0];
                totalCount = Integer.parseInt(parts[1]);
                fields = MessageParser.split(parts[2], "\241", false);
                int result;
                if ((result = openFileFor(fileName, 2)) == 1) {
                    // imageIndex starts at 0, so the first sendImage asks for image 0.
                    imageIndex = 0;
                    recording = true;
                    if (fields[0].length() > 0 && fields[1].length() > 0) {
                        ((SearchRequest) listener).showDownloadInfo(fields[0], Integer.parseInt(fields[2]), fields[1]);
                    } else {
                        sendImage();
                    }
                } else {
                    ((SearchRequest) listener).closeDownload();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                reportError();
            }
        } else if (typeByte == 3 || typeByte == 4) {
            if (recording) {
                try {
                    if (typeByte == 3) {
                        // Asks for the next image before writing this one.
                        sendImage();
                    }
                    readFully(inStream, buffer);
                    if (buffer.length > 0) {
                        fileOut.write(buffer, 0, buffer.length);
                    }
                    if (recording) {
                        // imageIndex already counts the requests made. With totalCount 4, the
                        // reply to the first request triggers a second request, leaving imageIndex
                        // 2 and showing 50.
                        listener.onPresence(imageIndex * 100 / totalCount);
                    }
                    if (typeByte == 4) {
                        closeOutput();
                        SearchRequest scr = (SearchRequest) listener;
                        scr.closeDownload();
                        AlertDialog.show(scr, (new StringBuffer()).append("\u1EA2nh \u0111\u00E3 \u0111\u01B0\u1EE3c l\u01B0u v\u00E0o th\u01B0 m\u1EE5c ").append(AppConfig.imageDirectoryUrl.substring(8)).toString(), (byte) 103, new SelectItem("\u0110\u00F3ng"));
                    }
                } catch (IOException _ex) {
                    reportError();
                    closeOutput();
                }
            } else {
                try {
                    // Read only to keep the stream aligned, since no file is open.
                    readFully(inStream, buffer);
                } catch (IOException _ex) {
                    reportError();
                }
            }
        }
    }

    /**
     * Reads an ADV payload: media ad text, then its image bytes when the text announces a size. It
     * sets AppConfig.timeoutMillis from the ad's seconds, falling back to 300000 ms on an
     * exception or a value of zero or less. Mode 1 goes to onMediaAd. Other modes open
     * AdDetailScreen and send CPM, unless the top screen is an ad detail, download, alert or
     * taskbar screen.
     */
    private void handleFilePacket(byte typeByte, String cmd) throws IOException {
        readFully(inStream, buffer);
        String str = new String(buffer, "UTF-8");
        MediaAd mediaInfo = MessageParser.parseMediaAd(str);
        if (mediaInfo.getImageSize() > 0) {
            byte[] imageData = new byte[mediaInfo.getImageSize()];
            readFully(inStream, imageData);
            mediaInfo.setImageData(imageData);
        }
        try {
            AppConfig.timeoutMillis = mediaInfo.getTimeoutSeconds() * 1000;
        } catch (Exception _ex) {
            AppConfig.timeoutMillis = 300000L;
        }
        if (AppConfig.timeoutMillis <= 0L) {
            AppConfig.timeoutMillis = 300000L;
        }
        if (mediaInfo.getMode() == 1) {
            listener.onMediaAd(cmd, typeByte, mediaInfo);
        } else {
            MainScreen top = ScreenManager.getTopScreen();
            if (!(top instanceof AdDetailScreen) && !(top instanceof DownloadScreen) &&
                !(top instanceof AlertDialog) && !(top instanceof TaskbarMenu)) {
                AppConfig.currentHandler = mediaInfo;
                try {
                    AdDetailScreen.create(AppConfig.currentHandler, (MainScreen) listener).show();
                    // A NullPointerException here ends the method, and CPM goes out only after the
                    // screen has been shown.
                    sendCommand(listener, "CPM", (byte) 0, AppConfig.currentHandler.getRequestData().getBytes());
                } catch (NullPointerException _ex) {
                    return;
                }
            }
        }
    }

    /**
     * Reads a message in steps with progress, then its image bytes when announced. If decoding the
     * image runs out of memory the message is not delivered, though its bytes were already read.
     */
    private void handleTextFile(byte typeByte, String cmd) throws IOException {
        readChunked(inStream, buffer);
        String fmt = new String(buffer, "UTF-8");
        Message msgInfo = MessageParser.parseMessageInfo(fmt);
        if (msgInfo.getImageSize() > 0) {
            byte[] imageData = new byte[msgInfo.getImageSize()];
            readFully(inStream, imageData);
            Image img;
            try {
                img = Image.createImage(imageData, 0, imageData.length);
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
                return;
            }
            msgInfo.setImage(img);
        }
        listener.onInvite(cmd, typeByte, msgInfo);
    }

    /**
     * Reads a list row and, when the row announces an image, the image bytes. A row the parser
     * cannot index is logged and not delivered.
     */
    private void handleListRow(byte typeByte, String cmd) throws IOException {
        readFully(inStream, buffer);
        String fmt = new String(buffer, "UTF-8");
        SplitItemInfo entry;
        try {
            entry = MessageParser.parseListRow(fmt);
        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
            return;
        }
        if (entry.getImageSize() > 0) {
            byte[] imageData = new byte[entry.getImageSize()];
            readFully(inStream, imageData);
            entry.setImage(Image.createImage(imageData, 0, imageData.length));
        }
        listener.onListRow(cmd, typeByte, entry);
    }

    /**
     * Calls showRetry when the listener is a MainScreen. For any other listener type, the
     * ClassCastException is only logged.
     */
    private void finishPacket() {
        try {
            ((MainScreen) listener).showRetry();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CNF type 1 carries at least eleven |-separated tokens: 0 the menu ids, 1 an &-separated
     * server list, 2 to 7 strings stored into AppConfig, and 8 to 10 integers. A missing token or
     * non-numeric integer throws into the run loop's catch, leaving the earlier tokens already
     * applied.
     */
    private void handleConfig(byte[] data, byte type) {
        try {
            String raw = new String(data, "UTF-8");
            new StringBuffer().append("CNF:").append(raw).toString();
            if (type == 1) {
                String[] tokens = MessageParser.split(raw, "|", false);
                AppConfig.menuIdsConfig = tokens[0];
                String[] serverList = MessageParser.split(tokens[1], "&", true);
                if (serverList.length > 0) {
                    // A non-empty list replaces AppConfig.serverAddresses and is saved joined with
                    // a trailing |, so {"a:1","b:2"} becomes "a:1|b:2|".
                    AppConfig.serverAddresses = serverList;
                    String joined = "";

                    for (int i = 0; i < AppConfig.serverAddresses.length; i++) {
                        joined = (new StringBuffer()).append(joined).append(
                                AppConfig.serverAddresses[i]).append("|").toString();
                    }

                    SMS.saveSetting("Setting", AppConfig.serverListRecordId, joined);
                }

                AppConfig.emptyText = tokens[2];
                AppConfig.pendingText = tokens[3];
                AppConfig.userName = tokens[4];
                AppConfig.configUrl = tokens[5];
                SMS.saveSetting("Setting", AppConfig.configUrlRecordId, AppConfig.configUrl);
                AppConfig.smsKeyword = tokens[6];
                AppConfig.smsNumber = tokens[7];
                // These three integers feed the stream math: maxFileSize is the chunk floor in the
                // probe, retryLimit scales the chunk length, and appId divides durations.
                AppConfig.maxFileSize = Integer.parseInt(tokens[8]);
                AppConfig.retryLimit = Integer.parseInt(tokens[9]);
                AppConfig.appId = Integer.parseInt(tokens[10]);
                listener.onAck("CNF", type);
            } else if (type == 0) {
                listener.addListener(listener);
            }
        } catch (UnsupportedEncodingException _ex) {
        }
    }

    /**
     * Maps a file extension to a content type for Manager.createPlayer. The input is lowercased
     * first, so "MP3" gives "audio/mpeg".
     */
    private static String mimeType(String fmt) {
        fmt = fmt.toLowerCase();
        if (fmt.equals("mp3")) {
            return "audio/mpeg";
        } else if (fmt.equals("amr")) {
            return "audio/amr";
        } else if (fmt.equals("mid")) {
            return "audio/midi";
        } else if (fmt.equals("wav")) {
            return "audio/x-wav";
        } else if (fmt.equals("3gp")) {
            return "video/3gpp";
        } else if (fmt.equals("jts")) {
            return "audio/x-tone-seq";
        } else {
            return "";
        }
    }

    /**
     * Starts primaryPlayer once its chunk is ready, sets its volume, works out how long it will
     * play and asks for the next chunk. Unless every byte is in, it then schedules
     * PrimaryPlaybackTask after playTimeMs. Any exception, including a failed start, is swallowed.
     */
    public final void startPrimary() {
        try {
            if (!playing) {
                return;
            }
            // wait up to about a minute for the chunk to be prefetched
            waitReady: {
                if (!primaryReady) {
                    view.onShow();
                    view.onPaintStart();
                    int tries = 0;
                    do {
                        if (primaryReady) {
                            break waitReady;
                        }
                        Thread.sleep(50L);
                    } while (++tries <= 1200);
                    view.sendCancel();
                }
            }
            view.onPaintEnd();
            view.onHide();
            primaryPlayer.start();
            volumeControl = (VolumeControl) ((Controllable) primaryPlayer).getControl("VolumeControl");
            if (volumeControl != null) {
                // The setting is multiplied by 10, so a volume of 7 gives level 70.
                volumeControl.setLevel(10 * SoundSettings.volume);
            }
            // Expected play time of the next chunk less one second. A 204800-byte chunk, a 3000 ms
            // probe and appId 24000 give 25600 - 1000 = 24600 ms. playTimeMs keeps the larger of
            // this and its old value.
            long myTimeout = timeoutMs * duration / AppConfig.appId - 1000L;
            playTimeMs = playTimeMs >= myTimeout ? playTimeMs : myTimeout;
            // The next chunk length is play time times bytes per millisecond: 24600 ms at 204.8
            // gives about 5037207, which sendProgress then cuts to the bytes left.
            timeoutMs = (int) ((playTimeMs - 4.26D) * speed);
            sendProgress();
            // Once every byte is in, no timer is scheduled and this player is the last in the
            // chain.
            if (bytesReceived >= totalSize) {
                return;
            }
            stopTimer = new Timer();
            stopTimer.schedule(new PrimaryPlaybackTask(this), playTimeMs);
        } catch (Exception _ex) {
        }
    }

    /**
     * Mirrors startPrimary for secondaryPlayer and schedules SecondaryPlaybackTask on playTimer.
     * Both methods share timeoutMs, playTimeMs and the request for the next chunk.
     */
    public final void startSecondary() {
        try {
            if (!playing) {
                return;
            }
            // wait up to about a minute for the chunk to be prefetched
            waitReady: {
                if (!secondaryReady) {
                    view.onShow();
                    view.onPaintStart();
                    int tries = 0;
                    do {
                        if (secondaryReady) {
                            break waitReady;
                        }
                        Thread.sleep(50L);
                    } while (++tries <= 1200);
                    view.sendCancel();
                }
            }
            view.onPaintEnd();
            view.onHide();
            secondaryPlayer.start();
            volumeControl = (VolumeControl) ((Controllable) secondaryPlayer).getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(10 * SoundSettings.volume);
            }
            long myTimeout = timeoutMs * duration / AppConfig.appId - 1000L;
            playTimeMs = playTimeMs >= myTimeout ? playTimeMs : myTimeout;
            timeoutMs = (int) ((playTimeMs - 4.26D) * speed);
            sendProgress();
            if (bytesReceived >= totalSize) {
                return;
            }
            playTimer = new Timer();
            playTimer.schedule(new SecondaryPlaybackTask(this), playTimeMs);
        } catch (Exception _ex) {
        }
    }

    /**
     * Opens the base directory URL plus name in mode 3, Connector.READ_WRITE, and readies fileOut.
     * Kind 1 selects AppConfig.toneDirectoryUrl and any other kind AppConfig.imageDirectoryUrl.
     * Returns 1 on success, 2 on an IO or permission failure, and 3 on a rejected name or other
     * error; "x/y.mp3" returns 3 before anything is opened. Failures after opening close the file
     * in the finally block.
     */
    private int openFileFor(String name, int kind) {
        int result = 1;
        if (!isPlainFileName(name)) {
            return 3;
        }
        try {
            String baseUrl = kind == 1 ? AppConfig.toneDirectoryUrl : AppConfig.imageDirectoryUrl;
            fileConn = (FileConnection) Connector.open((new StringBuffer()).append(baseUrl).append(name).toString(), 3);
            // An existing file is deleted and recreated, so the download starts from an empty
            // file.
            if (!fileConn.exists()) {
                fileConn.create();
            } else {
                fileConn.delete();
                fileConn.create();
            }
            try {
                fileOut = fileConn.openDataOutputStream();
            } catch (IOException _ex) {
                ((MainScreen) listener).showFolderError(2, kind == 1 ? (byte) 1 : (byte) 2);
                result = 2;
            } catch (SecurityException _ex) {
                ((MainScreen) listener).showNoWritePermission();
                result = 2;
            } catch (Exception _ex) {
                ((MainScreen) listener).showFolderError(2, kind == 1 ? (byte) 1 : (byte) 2);
                result = 3;
            }
        } catch (IOException _ex) {
            ((MainScreen) listener).showFolderError(2, kind == 1 ? (byte) 1 : (byte) 2);
            result = 2;
        } catch (SecurityException _ex) {
            ((MainScreen) listener).showNoWritePermission();
            result = 2;
        } catch (Exception _ex) {
            result = 3;
        } finally {
            if (result != 1) {
                closeFile();
            }
        }
        return result;
    }

    /**
     * Accepts only a non-empty name that is not . or .. and contains no /, \ or %. This means only
     * a bare name is appended to the directory URL.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null || name.length() == 0 || name.equals(".") || name.equals("..")) {
            return false;
        }
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('%') < 0;
    }

    /**
     * Closes fileOut and fileConn without clearing the fields or changing recording. Errors are
     * only logged.
     */
    private void closeFile() {
        try {
            if (fileOut != null) {
                fileOut.close();
            }
            if (fileConn != null) {
                ((Connection) fileConn).close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops a download that the user declined at the charge notice: the file opened for it is
     * closed and deleted, so nothing is left behind.
     */
    public final void discardOutput() {
        // Cleared first so sendEnd and sendImage stop asking for chunks.
        recording = false;
        try {
            fileOut.close();
            // Errors from closing or deleting are ignored, and closeFile still runs.
            fileConn.delete();
        } catch (Exception _ex) {
        }
        closeFile();
    }

    /**
     * Asks for the next ringtone chunk as "offset|length", the length being AppConfig.chunkSize or
     * the bytes left if fewer. With totalSize 50000, bytesReceived 40000 and chunkSize 16384 the
     * payload is "40000|10000". Does nothing when not recording.
     */
    public final void sendEnd() {
        if (recording) {
            int chunk = AppConfig.chunkSize;
            chunk = chunk > (totalSize - bytesReceived) ? (totalSize - bytesReceived) : chunk;
            sendCommand(listener, "MSC", (byte) 4,
                         (new StringBuffer()).append(bytesReceived).append("|").append(chunk).toString().getBytes());
        }
    }

    /**
     * Asks for the next track chunk as "offset|length", with timeoutMs cut to the bytes left.
     * 480000 total, 460000 received and 30000 asked gives "460000|20000", and the cut value stays
     * in timeoutMs. Sends only while playing and while bytes remain.
     */
    private void sendProgress() {
        if (playing && bytesReceived < totalSize) {
            timeoutMs = timeoutMs > (totalSize - bytesReceived) ? (totalSize - bytesReceived) : timeoutMs;
            sendCommand(listener, "MSC", (byte) 2,
                         (new StringBuffer()).append(bytesReceived).append("|").append(timeoutMs).toString().getBytes());
        }
    }

    // Synchronized: after the charge notice's "Đồng ý" the first part is asked for from the key
    // thread, and its answer can ask for the next part before that call has moved the index on.
    public final synchronized void sendImage() {
        if (recording) {
            // The index is sent as a single byte, so only its low eight bits go out.
            sendCommand(listener, "IMG", (byte) 3, new byte[]{(byte) imageIndex});
            imageIndex++;
        }
    }

    /**
     * Listener for every player created here. The probe's start and end of media give duration,
     * from which playSeconds and playTimeMs follow: a 3000 ms probe, timeoutMs 204800 and appId
     * 24000 give playTimeMs 25600. endReached then releases the wait in dispatchPacket. For
     * streamed players, end of media stops playback only when all bytes are in and playerCount is
     * 1. A MediaException cancels through the view.
     */
    public final void playerUpdate(Player player, String event, Object arg) {
        try {
            if (event == "started" && player.equals(mp3Player)) {
                startTime = System.currentTimeMillis();
            }
            if (event == "endOfMedia") {
                if (player.equals(mp3Player)) {
                    endTime = System.currentTimeMillis();
                    duration = endTime - startTime;
                    playSeconds = (int) (((long) totalSize * duration) / (long) (AppConfig.appId * 1000));
                    playTimeMs = (duration * (long) timeoutMs) / AppConfig.appId;
                    endReached = true;
                    closePlayer(mp3Player);
                } else if (bytesReceived >= totalSize && playerCount == 1) {
                    stopPlayback();
                    view = (DownloadScreen) listener;
                    view.resetList();
                }
                if (player.equals(mp3Player)) {
                    closePlayer(mp3Player);
                }
            }
        } catch (MediaException _ex) {
            view = (DownloadScreen) listener;
            view.sendCancel();
        }
    }

    /**
     * Clears playing first, so the start methods, chunk handling and probe all see it, then closes
     * both players and cancels both timers. A cancelled Timer cannot schedule again, so the start
     * methods create new ones.
     */
    public final void stopPlayback() {
        try {
            playing = false;
            playerCount = 0;
            closePlayer(primaryPlayer);
            closePlayer(secondaryPlayer);
            stopTimer.cancel();
            playTimer.cancel();
            mediaBuffer = null;
        } catch (MediaException mediaEx) {
            mediaEx.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Steps a player down through the MMAPI states: 400 STARTED is stopped, 300 PREFETCHED is
     * deallocated, and 200 REALIZED or 100 UNREALIZED is closed. The state is read again before
     * each step, so a started player goes through all three.
     */
    public static void closePlayer(Player player) throws MediaException {
        if (player != null) {
            if (player.getState() == 400) {
                player.stop();
            }
            if (player.getState() == 300) {
                player.deallocate();
            }
            if (player.getState() == 200 || player.getState() == 100) {
                player.close();
            }
        }
    }

    /**
     * Reapplies SoundSettings.volume times 10 to whichever player set volumeControl last,
     * including the probe's control, which otherwise stays muted at 0.
     */
    public final void restoreVolume() {
        if (volumeControl != null) {
            volumeControl.setLevel(10 * SoundSettings.volume);
        }
    }

    /**
     * Ends a download: closes the file, clears recording, shows 100 percent and sends MSC type 6.
     * If closing throws, the later steps are skipped.
     */
    public final void closeOutput() {
        try {
            if (fileOut != null) {
                fileOut.close();
            }
            if (fileConn != null) {
                ((Connection) fileConn).close();
            }
            recording = false;
            listener.onPresence(100);
            sendCommand(listener, "MSC", (byte) 6, new byte[0]);
        } catch (Exception _ex) {
        }
    }

    public final void applyVolume() {
        if (volumeControl != null) {
            volumeControl.setLevel(10 * SoundSettings.volume);
        }
    }

    /**
     * Does nothing after close, so read failures caused by closing the socket go unreported.
     */
    public final void reportError() {
        if (!stopped) {
            ((MainScreen) listener).addListener(listener);
        }
    }

    /**
     * pendingCount is raised before the checks, so it also counts packets that are rejected or
     * dropped.
     */
    private void enqueue(PortalPacket packet) {
        MainScreen.pendingCount++;
        // 2147483633 is Integer.MAX_VALUE minus the 14 header bytes, so a whole packet's size
        // still fits in an int.
        if (packet.getHeader().getTimestamp() > 2147483633) {
            throw new IllegalArgumentException("Message too long 2147483633 bytes");
        }
        if (pendingQueue != null) {
            synchronized (pendingQueue) {
                pendingQueue.addElement(packet);
                pendingQueue.notify();
            }
        }
    }

    /**
     * Builds a header from the command letters, the type, AppConfig's fixed code bytes and the
     * encoded payload length, then queues it with data. It also restarts the retry countdown from
     * AppConfig.requestTimeout and records the command and type, so the read loop can deliver an
     * unclaimed reply with the same pair.
     */
    public final void sendCommand(ChatListener sender, String cmd, byte type, byte[] data) {
        if (ChatSession.instance.active) {
            ChatSession.attach(sender);
        }
        MainScreen.countdownEnabled = true;
        MainScreen.retryCountdown = AppConfig.requestTimeout;
        byte[] paddedData = ChatSession.encodeLength(data.length);
        RecordHeader hdr = new RecordHeader(cmd.getBytes(),
                type, AppConfig.defaultIconCodes,
                AppConfig.requestCodes, paddedData);
        PortalPacket packet = new PortalPacket(hdr, data);
        // The reply may come back before the next statement runs: its listener is set first.
        listener = sender;
        pendingCommand = cmd;
        pendingType = type;
        enqueue(packet);
    }

    /**
     * Writes the whole packet and flushes. While stopped, or without a stream, it writes nothing
     * and lastPacket is left as it was.
     */
    public final void writeRaw(PortalPacket packet) throws IOException {
        if (!stopped && outStream != null) {
            lastPacket = packet;
            outStream.write(packet.toBytes());
            outStream.flush();
        }
    }

    /**
     * Loops until buf is full, because one read may return fewer bytes; -1 before then throws. If
     * stopped is set it returns early with buf partly filled. The bytes read are added to
     * ChatSession.bytesRead.
     */
    private void readFully(InputStream in, byte[] buf) throws IOException {
        int offset = 0;
        while (offset < buf.length && !stopped) {
            int bytesRead = in.read(buf, offset, buf.length - offset);
            if (bytesRead == -1) {
                throw new IOException("Input stream closed");
            }
            offset += bytesRead;
        }
        ChatSession.bytesRead += (long) offset;
    }

    public final void resendLast() {
        // Does nothing until a packet has been written.
        if (lastPacket != null) {
            enqueue(lastPacket);
        }
    }

    // reads in 200-byte steps to report progress, then reads the rest
    private void readChunked(InputStream in, byte[] buf) throws IOException {
        // For example, with 1000 bytes four steps of 200 report 20, 40, 60 and 80, then readFrom
        // reads the last 200. A buffer of 200 bytes or fewer skips the steps entirely.
        // ChatSession.bytesRead gets the full length from readFrom.
        int offset = 0;
        int chunkSize = 200;
        int total = buf.length;
        while (offset < total - chunkSize && !stopped) {
            int bytesRead = in.read(buf, offset, chunkSize);
            if (bytesRead == -1) {
                throw new IOException("Input stream closed");
            }
            offset += bytesRead;
            listener.onPresence(offset * 100 / total);
        }
        readFrom(in, buf, offset);
        listener.onPresence(100);
    }

    /**
     * Works like readFully but starts filling at start. The count added to ChatSession.bytesRead
     * is the final offset, so it includes the bytes before start.
     */
    private void readFrom(InputStream in, byte[] buf, int start) throws IOException {
        int offset = start;
        while (offset < buf.length && !stopped) {
            int bytesRead = in.read(buf, offset, buf.length - offset);
            if (bytesRead == -1) {
                throw new IOException("Input stream closed");
            }
            offset += bytesRead;
        }
        ChatSession.bytesRead += (long) offset;
    }

    // plays the probe payload muted to measure its duration
    private void playMp3(byte[] fileData) {
        // The player's start and end of media reach playerUpdate, which measures duration from
        // them. sendSelection on the DownloadScreen listener follows the start.
        try {
            if (!playing) {
                return;
            }
            ByteArrayInputStream byteIn = new ByteArrayInputStream(fileData);
            mp3Player = Manager.createPlayer(byteIn, mimeType("mp3"));
            mp3Player.realize();
            mp3Player.prefetch();
            mp3Player.addPlayerListener(this);
            volumeControl = (VolumeControl) ((Controllable) mp3Player).getControl("VolumeControl");
            if (volumeControl != null) {
                volumeControl.setLevel(0);
            }
            mp3Player.start();
            ((DownloadScreen) listener).sendSelection();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Package-level accessors to the private players, count and queue.
     */
    static Player primaryPlayerOf(PacketConnection conn) {
        return conn.primaryPlayer;
    }

    /**
     * Post-decrement: returns the count before lowering it, so a count of 2 returns 2 and leaves
     * 1.
     */
    static int decrementPlayerCount(PacketConnection conn) {
        return conn.playerCount--;
    }

    static Player secondaryPlayerOf(PacketConnection conn) {
        return conn.secondaryPlayer;
    }

    static Vector queueOf(PacketConnection conn) {
        return conn.pendingQueue;
    }
}
