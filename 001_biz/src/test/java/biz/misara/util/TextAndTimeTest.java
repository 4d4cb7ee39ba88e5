/*
 * Checks small helpers. Split, Join and ListFilter work on strings and lists, and DateFormatter
 * formats with fixed format constants and parses dates leniently. iFifo is a bounded queue, iTimer
 * runs tasks on every nth round, and ThreadUtils runs work on named daemon threads or the Swing
 * event thread.
 */
package biz.misara.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Splitting, joining and filtering text; date strings; the fifo, timer and thread helpers. */
class TextAndTimeTest {

    @Test
    void textIsSplitJoinedAndFiltered() {
        // Every character of ",;" splits, and fields are trimmed with empties dropped: " a ,b,,c;"
        // gives a, b, c.
        assertEquals(Arrays.asList("a", "b", "c"), Split.splitOn(" a ,b,,c;", ",;"));
        // The noTrim variant keeps the leading space of " b".
        assertEquals(Arrays.asList("a", " b"), Split.splitOn_noTrim("a, b", ","));
        // Fields are trimmed but empties are kept, the one after the trailing comma included, so
        // "a, ,b," gives four fields.
        List fields = Split.splitOn_fast("a, ,b,", ',');
        assertEquals(Arrays.asList("a", "", "b", ""), fields);
        assertEquals("a,,b,", Join.joinWith(fields, ","));
        // A null element joins as an empty string.
        assertEquals("a;;c", Join.joinWith(new Object[] {"a", null, "c"}, ";"));
        assertEquals("", Join.joinWith(Arrays.asList(), ","));
        // Here the text splits in two at ':', and the '=' stays inside the first part.
        assertEquals(Arrays.asList("a=b", "c"), Split.NVSplitOn("a=b:c", ":="));
        // The split is at the first '=' only, with both sides trimmed, so the value keeps its own
        // '='.
        assertEquals(Arrays.asList("k", "v=w"), Split.NVSplitOn("k = v=w", '='));
        // Text without the separator gives an empty list.
        assertEquals(Arrays.asList(), Split.NVSplitOn("k", '='));

        List lines = Arrays.asList("PT101", null, "TT7", "xPT1");
        // Elements must match the whole pattern, so "xPT1" is left out, and the null element is
        // skipped.
        assertEquals(Arrays.asList("PT101"), ListFilter.getAllElementsContaining(lines, "PT\\d+"));
        assertEquals(Arrays.asList(0, 2), ListFilter.getAllIndeciesContaining(lines, "[PT]T\\d+"));
        // Digits are removed from each element, and the null element does not appear in the
        // result, so 4 inputs give 3 outputs.
        assertEquals(Arrays.asList("PT", "TT", "xPT"), ListFilter.doSearchReplaceOnElements(lines, "\\d", ""));
    }

    @Test
    void datesAreFormattedInTheFixedFormats() {
        assertEquals("2007-01-14 00:00:00", DateFormatter.getDateString(DateFormatter.extractDate("20070114"), DateFormatter.SQLFORMAT));
        Calendar when = new GregorianCalendar(2007, 0, 14, 9, 5, 3);
        when.set(Calendar.MILLISECOND, 7);
        assertEquals("20070114090503", DateFormatter.getDateString(when, DateFormatter.YYYYMMDDhhmmss));
        assertEquals("200701140905", DateFormatter.getDateString(when, DateFormatter.YYYYMMDDhhmm));
        assertEquals("200701", DateFormatter.getDateString(when.getTimeInMillis(), DateFormatter.YYYYMM));
        assertEquals("2007-01-14 09:05:03.007", DateFormatter.getDateString(when, DateFormatter.FULLwMILISECONDS));
        assertEquals(when.getTime().toString(), DateFormatter.getDateString(when, DateFormatter.DEFAULTDATE));
        // Month 13 rolls over into January of the next year: "20071314" gives 2008-01-14.
        assertEquals("20080114", DateFormatter.getDateString(DateFormatter.extractDate("20071314"), DateFormatter.YYYYMMDD));
        // A string too short for yyyyMMdd gives null.
        assertNull(DateFormatter.extractDate("2007-1"));
        // Months are numbered from 1, and 13 gives null.
        assertEquals("Jan", new DateFormatter().getAbbriviatedMonth("1"));
        assertNull(new DateFormatter().getAbbriviatedMonth("13"));
        assertEquals("2007-01-14", DateFormatter.formatDate(when.getTime(), "yyyy-MM-dd"));
    }

    @Test
    void theFifoHandsItemsBackInOrder() {
        // With a capacity of 3, two items count as half full and one does not.
        iFifo fifo = new iFifo(3);
        fifo.push("a");
        assertFalse(fifo.isHalfFull());
        fifo.push("b");
        assertTrue(fifo.isHalfFull());
        assertFalse(fifo.isFull());
        fifo.push("c");
        assertTrue(fifo.isFull());
        assertEquals("a", fifo.pop());
        assertEquals("b", fifo.pop());
        fifo.clear();
        assertTrue(fifo.isEmpty());
        // Popping an empty fifo throws ArrayIndexOutOfBoundsException rather than returning null.
        assertThrows(ArrayIndexOutOfBoundsException.class, fifo::pop);
    }

    @Test
    void theTimerRunsEachTaskEveryNthRoundUntilRemovedOrStopped() throws Exception {
        AtomicInteger every = new AtomicInteger(), third = new AtomicInteger(), gone = new AtomicInteger();
        iTimer timer = new iTimer("t", 20);
        timer.addTask(every::incrementAndGet, 1);
        timer.addTask(third::incrementAndGet, 3);
        Runnable removed = gone::incrementAndGet;
        timer.addTask(removed, 1);
        while (every.get() < 5) Thread.sleep(10);
        // A round already under way may still run the removed task once more, which is why the
        // check on gone allows left + 1.
        timer.removeTask(removed);
        int left = gone.get();
        while (every.get() < 15) Thread.sleep(10);
        // After die no further rounds may run: the count read 100 ms later must stay the same 100
        // ms after that.
        timer.die();
        Thread.sleep(100);
        int rounds = every.get();
        // The third task runs on every third round, so after 15 rounds it should be near 5, within
        // one either way.
        assertTrue(Math.abs(third.get() - rounds / 3) <= 1, third + " of " + rounds);
        assertTrue(gone.get() <= left + 1, gone + " after " + left);
        Thread.sleep(100);
        assertEquals(rounds, every.get());
    }

    @Test
    void threadHelpersRunOnANamedDaemonOrTheEventThread() throws Exception {
        // The thread is a daemon named "job-" plus a suffix, and it is still alive because its
        // task sleeps for 50 ms.
        Thread t = ThreadUtils.invokeLater("job", () -> ThreadUtils.sleep(50));
        assertTrue(t.getName().startsWith("job-") && t.isDaemon() && t.isAlive());
        boolean[] ran = new boolean[3];
        // invokeAndWaitOnEDT runs the body on the event thread and waits for it to finish.
        ThreadUtils.invokeAndWaitOnEDT(() -> {
            ran[0] = ThreadUtils.isEventDispatchThread();
            ThreadUtils.invokeLaterOnEDT(() -> ran[1] = true);
            ran[2] = ran[1]; // on the EDT it ran at once
        });
        assertTrue(ran[0] && ran[2]);
        // The test passes only if invokeAndWaitOnEDT returns normally despite the exception thrown
        // inside.
        ThreadUtils.invokeAndWaitOnEDT(() -> { throw new IllegalStateException("logged, not rethrown"); });
    }
}
