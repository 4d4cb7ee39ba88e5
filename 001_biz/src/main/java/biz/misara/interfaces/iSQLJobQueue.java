package biz.misara.interfaces;

/**
 * Each SQL string is queued together with the iDataListener passed beside it.
 */
public interface iSQLJobQueue
{

    /**
     *
     * @param dl
     * @param tmpSQLstring
     */
    public void add_SQLJob(iDataListener dl, String tmpSQLstring);
}
