/*
 * Starts a phone on the splash screen, waits until the canvas reports mode 4, then samples the
 * painted frame for two seconds and requires the lit progress dot to be seen at three or more
 * positions.
 */
package sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class SplashTest {

    /** The dot that is lit in the row of twelve progress dots, or -1 when none is. */
    private static int litDot(Phone phone) throws Exception {
        int[] size = new int[2];
        int[] frame = phone.frame(size);
        if (frame == null) {
            // -2 marks a sample that cannot be read; the caller skips it, like -1.
            return -2;
        }
        int y = size[1] - 35 + 1;
        int lit = -1;
        for (int i = 0; i < 12; i++) {
            // Dot i is sampled at x = i*20+1 on row height-35+1, so dot 3 sits at x = 61.
            int rgb = frame[y * size[0] + i * 20 + 1] & 0xFFFFFF;
            if (rgb == 0xFFC022) {
                lit = i;
            } else if (rgb != 0x656565) {
                return -2;
            }
        }
        return lit;
    }

    @Test
    public void startPaintsTheSplashAndRunsTheFrameLoop() throws Exception {
        Phone phone = Phone.start(new File("target/phones/splash"));
        assertTrue("frame loop", Phone.waitFor(5000, () -> {
            try {
                return ((Integer) phone.call("sms.ScreenManager", "getCanvas").getClass().getMethod("getMode")
                        .invoke(phone.call("sms.ScreenManager", "getCanvas"))) == 4;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        assertEquals("SplashScreen", phone.topScreen());
        Set<Integer> lit = new HashSet<>();
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            int dot = litDot(phone);
            if (dot >= 0) {
                lit.add(dot);
            }
            Thread.sleep(40);
        }
        // At least three distinct positions show that the dot steps along instead of staying in
        // one place.
        assertTrue("the lit progress dot moves: " + lit, lit.size() >= 3);
        phone.stop();
    }
}
