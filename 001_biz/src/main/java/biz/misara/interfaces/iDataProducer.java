/*
 * Lets an iDataListener register with the implementing object via add_iDataListener.
 */
package biz.misara.interfaces;

public interface iDataProducer
{

    public void add_iDataListener(iDataListener tmpListener);
}
