package biz.misara.lang;

import java.util.Hashtable;

/**
 * Data event payload. Carries a type, a source, a data object, an optional
 * error and a Hashtable of keyed payload items.
 */
public class iDataEvent {
    /**
     * Default type until setType is called; toString prints this, and any value besides the two
     * below, as Unknown.
     */
    public static final int UNKNOWN = 2;

    /**
     * An actual specific data change event.
     */
    public static final int DATA_UPDATE = 12;

    /**
     * A constraint data update.
     */
    public static final int CONSTRAINT_UPDATE = 23;

    private int gType = UNKNOWN;
    private Object gSource = null;
    private Object gData = null;
    private Exception gErr = null;

    /**
     * Hashtable rejects null keys and values with a NullPointerException.
     */
    private Hashtable dataHash = new Hashtable();

    public iDataEvent() {
    }

    public void setSource(Object o) {
        gSource = o;
    }

    public Object getSource() {
        return gSource;
    }

    public void setData(Object o) {
        gData = o;
    }

    public Object getData() {
        return gData;
    }

    public void setType(int type) {
        gType = type;
    }

    public int getType() {
        return gType;
    }

    public void setError(Exception err) {
        gErr = err;
    }

    public Exception getError() {
        return gErr;
    }

    /**
     * Extract data from passed event stored in key.
     * @param key
     * @return Object
     */
    public Object extractPayloadItem(String key) {
        // Returns null for a key that was never added.
        return dataHash.get(key);
    }

    /**
     * Add data to payload to be extracted by client to work with.
     * @param key String
     * @param o Object
     */
    public void addData_toPayload(String key, Object o) {
        // A repeated key replaces the earlier item.
        dataHash.put(key, o);
    }

    public String toString() {
        String type = "Unknown";
        if (gType == DATA_UPDATE)
            type = "DATA_UPDATE";
        else if (gType == CONSTRAINT_UPDATE)
            type = "CONSTRAINT_UPDATE";

        // Only type and error are shown; source, data and payload items are left out.
        String retMsg = this.getClass().toString() + ":Type=>" + type +
                        " Error => ";
        if (gErr != null)
            retMsg += gErr.toString();
        else
            retMsg += "gErr is null";

        return retMsg;
    }
}
