package sms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.content.ContentServer;

/**
 * Test helper: one phone. It runs the real MIDlet sms.SMS in headless MicroEmulator, inside a class
 * loader of its own, so every start begins with fresh statics while the record stores (files under
 * the given home folder) survive from one start to the next, as on a real phone.
 */
public final class Phone {
    private final URLClassLoader loader;
    private final Object display;

    private Phone(URLClassLoader loader, Object display) {
        this.loader = loader;
        this.display = display;
    }

    /** The screen (width, height) of the phones started from here on; a test may set a smaller one. */
    public static String[] screen = { "240", "320" };

    /** Starts the MIDlet with the given JAD attributes ("Name: value" lines); RMS lives in home. */
    public static Phone start(File home, String... jadLines) throws Exception {
        home.mkdirs();
        // The JSR-75 root that the default settings name, as run.sh gives it, unless the test has
        // laid out the phone's file system itself (MicroEmulator lists roots in no set order).
        File fs = new File(home, ".microemulator/filesystem");
        if (!fs.exists()) {
            new File(fs, "Phone memory/Images").mkdirs();
            new File(fs, "Phone memory/Tones").mkdirs();
        }
        System.setProperty("user.home", home.getAbsolutePath());
        File jad = new File(home, "portal.jad");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(jad), StandardCharsets.UTF_8)) {
            w.write("MIDlet-1: Vendor iMedia, , sms.SMS\nMIDlet-Name: Vendor iMedia\nMIDlet-Vendor: Vendor\n");
            for (String line : jadLines) {
                w.write(line + "\n");
            }
        }
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.contains("junit") && !entry.contains("hamcrest") && !entry.endsWith("test-classes")) {
                urls.add(new File(entry).toURI().toURL());
            }
        }
        URLClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class<?> headless = loader.loadClass("org.microemu.app.Headless");
        headless.getMethod("main", String[].class).invoke(null, (Object) new String[] {
            "--rms", "file", "--appclassloader", "system", "--resizableDevice", screen[0], screen[1], "sms.SMS", "--propertiesjad", jad.getAbsolutePath() });
        Class<?> common = loader.loadClass("org.microemu.app.Common");
        Field instance = common.getDeclaredField("instance");
        instance.setAccessible(true);
        Field context = common.getDeclaredField("emulatorContext");
        context.setAccessible(true);
        Object ctx = context.get(instance.get(null));
        return new Phone(loader, invoke(ctx, "getDisplayComponent"));
    }

    /** Calls a public method of an emulator object whose class is not public. */
    private static Object invoke(Object target, String method, Object... args) throws Exception {
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Calls a static method of the app or the emulator by name. */
    public Object call(String className, String method, Object... args) throws Exception {
        for (Method m : loader.loadClass(className).getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(className + "." + method);
    }

    /** Reads a static field of the app. */
    public Object field(String className, String name) throws Exception {
        Field f = loader.loadClass(className).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /** The simple class name of the screen on top of the portal's screen stack, or null. */
    public String topScreen() throws Exception {
        Object top = call("sms.ScreenManager", "getTopScreen");
        return top == null ? null : top.getClass().getSimpleName();
    }

    private Object displayAccess() throws Exception {
        return invoke(call("org.microemu.MIDletBridge", "getMIDletAccess"), "getDisplayAccess");
    }

    /** Presses and releases a key, as the phone's keypad does. */
    public void key(int keyCode) throws Exception {
        Object access = displayAccess();
        invoke(access, "keyPressed", keyCode);
        invoke(access, "keyReleased", keyCode);
        Thread.sleep(150);
    }

    /** The class name of the Displayable that the phone shows (the canvas, a TextBox, an Alert). */
    public String current() throws Exception {
        Object current = invoke(displayAccess(), "getCurrent");
        return current == null ? null : current.getClass().getSimpleName();
    }

    /** A new, empty home folder target/phones/<name> for one test's phone. */
    public static File home(String name) throws IOException {
        File home = new File("target/phones/" + name);
        if (home.exists()) {
            try (Stream<Path> files = Files.walk(home.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
        return home;
    }

    /** Waits up to 10 s for a screen of the given class (e.g. "sms.StartScreen") on the portal's screen stack. */
    public boolean waitScreen(String className) throws InterruptedException {
        return waitFor(10000, () -> {
            try {
                return String.valueOf(call("sms.ScreenManager", "getScreenStack")).contains(className + "@");
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The message of the dialog on top of the portal's screens, or null when none is. */
    public String dialog() {
        try {
            return "AlertDialog".equals(topScreen()) ? (String) get(null, "message") : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** A field of the object, or of the screen on top of the portal's stack when it is null. */
    public Object get(Object target, String name) throws Exception {
        Object o = target != null ? target : call("sms.ScreenManager", "getTopScreen");
        for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    /** Types the text into the phone's TextBox on show and presses its command with the given label. */
    public void type(String text, String command) throws Exception {
        Object box = invoke(displayAccess(), "getCurrent");
        box.getClass().getMethod("setString", String.class).invoke(box, text);
        Method commands = loader.loadClass("javax.microedition.lcdui.Displayable").getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Iterable<?>) commands.invoke(box)) {
            if (command.equals(c.getClass().getMethod("getLabel").invoke(c))) {
                Object access = displayAccess();
                Object display = invoke(access, "getDisplay");
                // On the phone's event thread, as a soft key press on the box would run it.
                display.getClass().getMethod("callSerially", Runnable.class).invoke(display, (Runnable) () -> {
                    try {
                        invoke(access, "commandAction", c, box);
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
                Thread.sleep(300);
                return;
            }
        }
        throw new IllegalStateException("no command " + command);
    }

    /** The last frame the display painted, as ARGB pixels. */
    public int[] frame(int[] size) throws Exception {
        Object image = invoke(display, "getDisplayImage");
        if (image == null) {
            return null;
        }
        java.awt.image.BufferedImage awt = (java.awt.image.BufferedImage) invoke(image, "getImage");
        size[0] = awt.getWidth();
        size[1] = awt.getHeight();
        return awt.getRGB(0, 0, size[0], size[1], null, 0, size[0]);
    }

    /** Saves the last frame as a PNG, to look at. */
    public void screenshot(File file) throws Exception {
        int[] size = new int[2];
        int[] data = frame(size);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size[0], size[1], java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size[0], size[1], data, 0, size[0]);
        javax.imageio.ImageIO.write(image, "png", file);
    }

    /** Waits up to the given time for the condition. */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Stops the frame loop and ends the MIDlet. */
    public void stop() throws Exception {
        try {
            call("sms.SMS", "exit");
        } catch (Exception e) {
            // already ended
        }
    }

    /** Starts the phone and goes through "Dùng thử" to the main menu; an update offer is skipped. */
    public static Phone trialMenu(File home, ContentServer s, String... moreJadLines) throws Exception {
        List<String> lines = new ArrayList<>(java.util.Arrays.asList(jad(s)));
        lines.addAll(java.util.Arrays.asList(moreJadLines));
        Phone p = Phone.start(home, lines.toArray(new String[0]));
        org.junit.Assert.assertTrue(p.waitScreen("unnamed.LoginScreen2"));
        p.key(-4);
        p.key(-5);
        org.junit.Assert.assertTrue(p.waitScreen("sms.StartScreen"));
        if (Phone.waitFor(15000, () -> p.dialog() != null)) {
            p.key(-7); // Bỏ qua
        }
        return p;
    }

    /** Opens the left soft key's menu and fires the command with the given label. */
    public void command(String label) throws Exception {
        key(-6);
        waitTopField("items");
        for (int i = 0; i < 8 && !label.equals(get(((java.util.Vector<?>) get(null, "items")).elementAt((Integer) get(null, "selectedIndex")), "text")); i++) {
            key(-2);
        }
        key(-5);
        Thread.sleep(1000);
    }

    /** Standard output since clearOutput(): the stand-ins' log of requests ("<- ICN/0 ...") and the emulator's. */
    private static final java.io.ByteArrayOutputStream OUTPUT = new java.io.ByteArrayOutputStream();
    private static boolean recording;

    /** Empties output(); the first call starts copying standard output into it. */
    public static synchronized void clearOutput() {
        if (!recording) {
            java.io.PrintStream out = System.out;
            System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
                public void write(int b) {
                    OUTPUT.write(b);
                    out.write(b);
                }

                public void write(byte[] b, int off, int len) {
                    OUTPUT.write(b, off, len);
                    out.write(b, off, len);
                }
            }, true));
            recording = true;
        }
        OUTPUT.reset();
    }

    public static String output() {
        return new String(OUTPUT.toByteArray(), StandardCharsets.UTF_8);
    }

    /** How many times the text occurs in output(). */
    public static int count(String text) {
        String log = output();
        int n = 0;
        for (int i = log.indexOf(text); i >= 0; i = log.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }

    /** The JAD lines that point the phone at the content stand-in. */
    public static String[] jad(ContentServer s) {
        return new String[] { "Portal-Servers: " + s.getAddress(), "Portal-Config-Url: " + s.getConfigUrl(), "Portal-Connection-Mode: 1" };
    }

    /** Moves the main menu's selection to the entry with this id and fires it. */
    public void openMenu(int id) throws Exception {
        waitTopField("menuForm");
        Object menu = get(null, "menuForm");
        Method selected = menu.getClass().getSuperclass().getDeclaredMethod("getSelectedId");
        for (int i = 0; i < 20 && (Integer) selected.invoke(menu) != id; i++) {
            key(-4);
        }
        org.junit.Assert.assertEquals(id, selected.invoke(menu));
        key(-5);
        Thread.sleep(1000);
    }

    /** Waits up to 5 s for the screen on top to have the field: the portal shows a screen on one of its next frames. */
    private void waitTopField(String name) throws InterruptedException {
        waitFor(5000, () -> {
            try {
                return get(null, name) != null;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** How many rows the list on top shows, or -1 when the top screen is no list. */
    public int rows() {
        try {
            return ((java.util.Vector<?>) get(null, "rows")).size();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Moves the list on top down until the row with this label is selected (up to 10 s). */
    public void selectRow(String label) throws InterruptedException {
        org.junit.Assert.assertTrue(label, waitFor(10000, () -> {
            try {
                Object item = get(null, "selectedItem");
                if (item != null && !label.equals(get(item, "plainText"))) {
                    key(-2);
                }
                return item != null && label.equals(get(item, "plainText"));
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
