/*
 * Checks AlarmSoundPlayer's static API by reading everything it prints. run points both System.out
 * and System.err at one buffer, runs the action, waits so background threads can print, restores
 * both streams and returns the text. How often TICK appears shows how many players are silenced.
 */
package biz.misara.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import biz.misara.util.AlarmSoundPlayer.SOUND_TYPE;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** State is read from the player's own messages: the countdown thread prints each silenced player. */
class AlarmSoundPlayerTest {

    /**
     * This exact line is counted in the captured text.
     */
    private static final String TICK = "SoundPlayers_silenced.put(player, 298);";

    private static String run(Runnable r, long waitMs) throws Exception {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream p = new PrintStream(buf, true);
        System.setOut(p);
        System.setErr(p);
        try {
            r.run();
            // The wait happens before the streams are restored, so lines printed meanwhile by the
            // player's threads are still captured.
            Thread.sleep(waitMs);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buf.toString();
    }

    @Test
    void aLoopingAlarmIsSilencedAndCountsDownTowardsResuming() throws Exception {
        String text = run(() -> {
            AlarmSoundPlayer.playOnce(SOUND_TYPE.NOTIFICATION);
            AlarmSoundPlayer.playInLoop(SOUND_TYPE.ALARM);
            AlarmSoundPlayer.silenceAll();
        }, 2500);
        assertFalse(text.contains("no such alias"), text);
        // Equal first and last indexes mean at most one TICK, and the next line requires at least
        // one, so there is exactly one.
        assertEquals(text.indexOf(TICK), text.lastIndexOf(TICK), text); // only the looping ALARM
        assertTrue(text.contains(TICK), text);
        // After stop, no countdown line may appear for the whole 2.5 s wait.
        text = run(() -> AlarmSoundPlayer.stop(SOUND_TYPE.ALARM), 2500);
        assertFalse(text.contains("SoundPlayers_silenced"), text);
    }

    @Test
    void aPathBesideThePackageIsFoundThroughTheClassLoaderAndAliasesIgnoreCase() throws Exception {
        String text = run(() -> {
            // The path is relative, yet the sound loads; the alias is stored upper-cased, as
            // "addTune(RELATIVE)" in the output shows.
            AlarmSoundPlayer.addTune("Relative", "sounds/DispatchAlert.wav");
            // "RELATIVE" finds the tune added as "Relative", and "relative" stops it, so aliases
            // are looked up without regard to case.
            AlarmSoundPlayer.playInLoop("RELATIVE");
            // An alias never added prints an error line instead of throwing.
            AlarmSoundPlayer.playInLoop("missing");
            AlarmSoundPlayer.stop("relative");
        }, 0);
        assertTrue(text.contains("addTune(RELATIVE)"), text);
        assertFalse(text.contains("playInLoop(RELATIVE) Error"), text);
        assertTrue(text.contains("playInLoop(missing) Error: there is no such alias!"), text);
    }
}
