package biz.misara.interfaces;

/**
 *
 * Retainable Simply implies that a component may be asked if it is to be
 * retained on restart or if it is to return to its default values.
 *
 *****************************************************************************
 */
public interface Retainable
{

    /**
     * Allows the setting of the retained value for the component. If set to
     * true, pSetpoint value is retained on load. Otherwise set to false.
     *
     * @param pReadyForUse
     */
    public void set_RetainValue(boolean pReadyForUse);

    /**
     * Allows the retrieving of the retained value for the component. If value =
     * true, pSetpoint value is retained on load. otherwise returns false.
     *
     * @return pSetpoint
     */
    public boolean get_RetainValue();

    /**
     *
     * @return String manual field send command.
     */
    public String getRetainOPCPath();

}
