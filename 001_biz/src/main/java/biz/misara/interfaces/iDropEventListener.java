package biz.misara.interfaces;

/**
 * Notified with the drag source, the drop target and the dropped object.
 */
public interface iDropEventListener
{

    /**
     * @param src
     * @param trgt
     * @param obj
     */
    public void acceptDropEvent(Object src, Object trgt, Object obj);
}
