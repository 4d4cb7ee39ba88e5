package biz.misara.beans.gui.OPCEventHistorianViewer30;

// Class Usage       :EventModeWrap
// Purpose           :used to tell logging gui frontend what mode to be in.
// Constraints       :Not extendible.  Must be restructured to support extension.
// Example           :Part of EventManager.  Used internally there. private var="PastMode";
// To Do             :Lots of coding needs to be done to support anything else. smarten it up

public class EventModeWrap {
    /**
     * Display labels for the two modes.
     */
    public static final String CURRENT_STR = "Current Events";
    public static final String PAST_STR = "Past Events";

    /**
     * The mode values are arbitrary distinct ints. Compare them only for equality against these
     * constants.
     */
    public static final int CurrentMode = 234;
    public static final int PastMode = 345;
    public static final int NoModeSet = 434;
}
