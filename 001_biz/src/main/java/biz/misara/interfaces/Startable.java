package biz.misara.interfaces;

import biz.misara.lang.MisaraException;

/**
 * Start and stop signals; either may throw MisaraException, which callers must handle.
 */
public interface Startable
{
    /**
     * Signal to start the object.
     *
     * @throws MisaraException
     */
    public void startObject() throws MisaraException;

    /**
     * Signal to stop the object.
     *
     * @throws MisaraException
     */
    public void stopObject() throws MisaraException;

}
