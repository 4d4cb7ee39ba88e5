package biz.misara.interfaces;

/**
 * Interface being used as callback by target components to inform if a Data
 * object was selected.
 */
public interface iDataSelectedListener
{

    /**
     *
     * @param src
     * @param usr
     */
    public void acceptDataSelected(Object src, Object usr);

}
