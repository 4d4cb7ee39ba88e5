package biz.misara.interfaces;

/**
 * register_iEventListener reports a result as a boolean, while remove_iEventListener returns
 * nothing at all.
 */
public interface iEventProducer
{

    /**
     * The following 'register_iEventListener' method can be called to register
     * an object c, which implements the iEventListener interface with the
     * producer object.
     *
     * @param tmpHMIEventListener
     * @return
     */
    public boolean register_iEventListener(iEventListener tmpHMIEventListener);

    /**
     * The following 'remove_iEventListener' method can be called to de-register
     * an object c, which was previously registerd to be updated (see
     * register_iEventListener).
     *
     * @param tmpHMIEventListener
     */
    public void remove_iEventListener(iEventListener tmpHMIEventListener);
}
