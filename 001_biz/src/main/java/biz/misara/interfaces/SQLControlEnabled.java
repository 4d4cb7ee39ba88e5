package biz.misara.interfaces;

import biz.misara.io.mysql.mySQLControl;

/**
 * Its setSQLServer overloads the one in SQLBaseEnabled when a class implements both.
 */
public interface SQLControlEnabled {

    /**
     * Set the active SQLControl used by the component.
     *
     * @param mySQLControl
     */
    public void setSQLServer(mySQLControl mySQLControl);
}
