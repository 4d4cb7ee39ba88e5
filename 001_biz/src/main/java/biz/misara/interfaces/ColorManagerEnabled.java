package biz.misara.interfaces;

import biz.misara.beans.gui.ColorCodingManager.ColorCodingManager;

import java.awt.Color;

/**
 * Components whose colours come from a ColorCodingManager. The colour is looked up by class,
 * scheme and state. getCMColor takes class and scheme as arguments, so nothing ties it to the
 * values stored through setCMClass and setCMScheme.
 */
public interface ColorManagerEnabled
{

    /**
     * Enable/Disable color management for this object.
     *
     * @param bIsEnabled
     */
    void setCMEnabled(boolean bIsEnabled);

    /**
     * Get enabled status for color management.
     *
     * @return boolean Enable status
     */
    boolean getCMEnabled();

    /**
     * Set the color manager class for this valve.
     *
     * @param scClassName
     */
    void setCMClass(String scClassName);

    /**
     * Get this objects color manager class.
     *
     * @return String color manager class.
     */
    String getCMClass();

    /**
     * Set the color manager state scheme for this valve.
     *
     * @param scScheme
     */
    void setCMScheme(String scScheme);

    /**
     * Get this objects color manager state scheme.
     *
     * @return String color manager state scheme.
     */
    String getCMScheme();

    /**
     * Set the color manager for this valve.
     *
     * @param ccmManager
     */
    void setColorManager(ColorCodingManager ccmManager);

    /**
     * Get this objects color manager.
     *
     * @return ColorCodingManager color manager.
     */
    ColorCodingManager getColorManager();

    /**
     * Get requested color for given color state.
     *
     * @param scClass
     * @param scScheme
     * @param scState
     * @return Color requested color.
     */
    Color getCMColor(String scClass, String scScheme, String scState);
}
