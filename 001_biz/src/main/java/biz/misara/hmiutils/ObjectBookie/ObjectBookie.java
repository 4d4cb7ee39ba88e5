/*
 * Holds one global counter in a public static field, shared program-wide.
 */
package biz.misara.hmiutils.ObjectBookie;

public class ObjectBookie {
    public static int gOBJECT_COUNTER = 0;
}
