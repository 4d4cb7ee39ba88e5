package biz.misara.beans.gui.OPCEventHistorianViewer30;

// Class Usage       :EventTable
// Purpose           :Holds various Category information for an opc event table structure
// Constraints       :Not extendible.  Must be restructured to support extension.
// Example           :Used internally in a static way EventTable.Category
// To Do             :Lots of coding needs to be done to support anything else. smarten it up
public class EventTable {

    /**
     * Column names for the event table. These fields are not final, so any caller can reassign
     * them for every user of the class.
     */
    public static String Category = "Category";
    public static String Source = "OPCSource";
    public static String Msg = "Message";
    public static String DateTime = "SQLTime";
}
