package biz.misara.interfaces;

/**
 * * The iMessageProducer is a helper class for event propagation.
 */
public interface iMessageProducer {

    /**
     *
     * @param tmpListener
     */
    public void add_iMessageListener(iMessageListener tmpListener);
}
