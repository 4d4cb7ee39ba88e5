package biz.misara.interfaces;

import java.awt.event.MouseAdapter;

/**
 * Lets a component receive the MouseAdapter, such as SharedPopup, that shows its context menu.
 */
public interface PopupEnabled {
    /**
     * Method is being used to register the Popup Menu Adapter with the
     * component. Typically this is required to provide popups for both original
     * and internal indentities of components to allow direct use of components
     * used internally within higher level components.
     *
     * @param poPopupServer
     */
    void setPopupServer(MouseAdapter poPopupServer);
}
