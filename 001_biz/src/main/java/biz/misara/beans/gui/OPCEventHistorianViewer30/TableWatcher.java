package biz.misara.beans.gui.OPCEventHistorianViewer30;

/**
 * Placeholder for a thread monitoring the connectivity of the Database events
 * table; it currently does nothing.
 */
public class TableWatcher implements Runnable {

    /**
     * Returns at once, so a thread running this ends immediately.
     */
    public void run() {
    }
}
