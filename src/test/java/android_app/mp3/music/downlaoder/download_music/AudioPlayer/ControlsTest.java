/*
 * Checks the time and percentage arithmetic in Controls with plain numbers.
 */
package android_app.mp3.music.downlaoder.download_music.AudioPlayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ControlsTest {

    @Test
    public void progressToTimerGivesTheShareOfTheSong() {
        assertEquals(0, Controls.progressToTimer(0, 200000));
        assertEquals(100000, Controls.progressToTimer(50, 200000));
        // Here 100 times Integer.MAX_VALUE overflows int, so this passes only because the product
        // is taken in long.
        assertEquals(Integer.MAX_VALUE, Controls.progressToTimer(100, Integer.MAX_VALUE));
    }

    @Test
    public void milliSecondsToTimerShowsHoursOnlyWhenThereAreAny() {
        assertEquals("0:00", Controls.milliSecondsToTimer(0));
        assertEquals("0:59", Controls.milliSecondsToTimer(59999));
        assertEquals("1:05", Controls.milliSecondsToTimer(65000));
        // 3725000 ms is 1 h; the 125000 ms left is 2 min, and the 5000 ms after that is 5 s.
        assertEquals("1:02:05", Controls.milliSecondsToTimer(3725000));
    }

    @Test
    public void progressPercentageIsZeroWhileLengthIsUnknown() {
        assertEquals(25, (int) Controls.getProgressPercentage(50, 200));
        assertEquals(100, (int) Controls.getProgressPercentage(200, 200));
        // 0 rather than the NaN that 0 * 100.0 / 0 would give.
        assertEquals(0, (int) Controls.getProgressPercentage(0, 0));
    }
}
