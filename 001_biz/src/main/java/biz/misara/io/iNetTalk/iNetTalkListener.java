package biz.misara.io.iNetTalk;

import biz.misara.interfaces.iMessageListener;

/**
 * Very simple Example Listener
 * for the iNetTalk Series.
 */
public class iNetTalkListener implements iMessageListener
{

    public iNetTalkListener()
    {}

    /**
     * Prints every received line to standard error, on the thread that delivered it.
     */
    public void accept_iMessage(String msg)
    {
        System.err.println("Accepted Message: " + msg);
    }


}
