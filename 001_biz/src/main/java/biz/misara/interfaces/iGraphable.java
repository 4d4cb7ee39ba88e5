package biz.misara.interfaces;

/**
 * Both pen name and pen value are strings, so any numeric value reaches the graph already
 * formatted.
 */
public interface iGraphable
{

    /**
     * This method should return a String value used to supply the name.
     *
     * @return Object representing the actual item which shall be represented
     * along the time line of the graph.
     */
    public String getPenName();

    /**
     * This method is used to report the graph item to the graph, where it is
     * rendering the object.
     *
     * @return Object Object represents the actual item which shall be
     * represented along the time line of the graph.
     */
    public String getPenValue();

}
