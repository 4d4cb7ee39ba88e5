package biz.misara.interfaces;

/**
 * A single read-only accessor; the value's type is left to the implementer.
 */
public interface SimpleValue
{

    /**
     *
     * @return Object value.
     */
    public Object getValue();

}
