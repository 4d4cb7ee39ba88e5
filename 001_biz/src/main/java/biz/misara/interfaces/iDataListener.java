/*
 * Callback that receives an iDataEvent through accept_iData.
 */
package biz.misara.interfaces;

import biz.misara.lang.iDataEvent;

public interface iDataListener
{

    public void accept_iData(iDataEvent tmpDataEvent);
}
