package biz.misara.interfaces;

import biz.misara.io.opc.OPC_IO_Bridge;

import java.awt.event.MouseAdapter;
import java.util.Hashtable;

/**
 * Unlike OPCEnabled, this takes no device offset for the server name. It also carries the popup
 * adapter setter that PopupEnabled declares separately.
 */
public interface OPCEnabled_old {

    /**
     * Set the server used by the component.
     *
     * @param server
     */
    void setOPCServer(OPC_IO_Bridge server);

    /**
     * Get the active OPC Path used by the component.
     *
     * @return String
     */
    String getFullOPCPath();

    /**
     * Set's the default OPC Server name for this component.
     *
     * @param scName
     */
    void setDefaultOPCServerName(String scName);

    /**
     * A raw Hashtable; this interface fixes no key or value types.
     */
    Hashtable getObjectModel();

    /**
     * Get's the default OPC server name for this component.
     *
     * @return String
     */
    String getDefaultOPCServerName();

    /**
     * Method to be used for retrieving the OPC Tag used by the component.
     *
     * @return String containing full or abriviated OPC Path.
     */
    String getOPCCommSpec();

    /**
     * Method to be used for retrieving the current value of the string.
     *
     * @return
     */
    String getCurrentValue();

    /**
     * Method is being used to register the Popup Menu Adapter with the
     * component. Typically this is required to provide popups for both original
     * and internal indentities of components to allow direct use of components
     * used internally within higher level components.
     *
     * @param poPopupServer
     */
    void setPopupServer(MouseAdapter poPopupServer);

    /**
     * Method to be used to retrieve the number of updates pumped into the
     * object since the timer was last reset or since creation.
     *
     * @return int
     */
    int getNumberOfUpdates();
}
