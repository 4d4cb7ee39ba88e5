package biz.misara.interfaces;

/**
 * Receives an OPCTag for each server event on a path it registered for.
 */
public interface OPCEventListener {
    /**
     * Allow accepting any OPCEvent which occured in the HMICOMM server for the
     * requested path.
     *
     * @param optOPCTag
     */
    void accept_OPCEvent(OPCTag optOPCTag);
}
