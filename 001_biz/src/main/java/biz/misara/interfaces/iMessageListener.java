package biz.misara.interfaces;

/**
 * * The iMessageListener class is a simple interface to get messages
 * from other argorithms.
 *****************************************************************************
 */
public interface iMessageListener {

    /**
     *
     * Accept message.
     *
     * @param content
     */
    public void accept_iMessage(String content);
}
