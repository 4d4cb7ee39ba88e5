package biz.misara.interfaces;

import biz.misara.io.mysql.mySQLBase;

/**
 * Shares the setSQLServer name with SQLControlEnabled, so a class implementing both gets two
 * overloads.
 */
public interface SQLBaseEnabled {

    /**
     * Set the SQL Base used by the component.
     *
     * @param mySQLBase
     */
    public void setSQLServer(mySQLBase mySQLBase);
}
