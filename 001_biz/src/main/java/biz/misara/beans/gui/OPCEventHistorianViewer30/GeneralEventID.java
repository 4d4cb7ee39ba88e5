package biz.misara.beans.gui.OPCEventHistorianViewer30;

import biz.misara.defines.iConstants;

import java.util.Hashtable;

/**
 * Contains commonly used text ID's for the general event viewer.
 */
public class GeneralEventID {

    // --- Supported Parent Modes
    public static final int DISPLAY_DATA = 2098;
    /**
     * Parent mode values are arbitrary distinct ints, used only for equality checks.
     */
    public static final int SAVE_DATA = 2234;

    // --- Internal LOG Data Keys --- These are used to map to the table header in some case,
    // it is good to keep them standard unless you have a reason for doing something different.
    public static final String ID_TIMESTAMP = "Timestamp";
    /**
     * These IDs are the fontLookup keys used by EventTableRenderer, and in some cases the table
     * headers.
     */
    public static final String ID_CATEGORY = "Category";
    public static final String ID_EVENT = "Event";

    /**
     * These refer to the same Hashtable objects as iConstants. final fixes only the reference, and
     * changes to the contents show in both.
     */
    public static final Hashtable LogCategoryLookup = iConstants.LogCategoryLookup;
    public static final Hashtable LogIDLookup = iConstants.LogCategoryRLookup;
}
