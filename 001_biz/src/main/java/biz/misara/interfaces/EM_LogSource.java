/*
 * Declares a log source contract: an event-string form plus a message, a category and a logging
 * flag, each with a paired setter and getter.
 */
package biz.misara.interfaces;

public interface EM_LogSource
{

    public String toEventString();

    // =========================================== Getters & Setters
    public void set_EM_LogMessage(String temp);

    public String get_EM_LogMessage();

    //============================================================================
    public void set_EM_Category(String temp);

    public String get_EM_Category();

    //============================================================================
    public void set_EM_EventsLogged(boolean temp);

    public boolean get_EM_EventsLogged();

}
