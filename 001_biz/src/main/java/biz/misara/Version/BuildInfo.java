package biz.misara.Version;

/**
 * Declares the core library's build identity and publishes it as system properties the first time
 * the class is loaded.
 */
public final class BuildInfo
{
    public static String PROJECT_NAME = "MisaraCore";

    public static String BUILD_DATE = "2010-09-30 12:41:33";

    public static String BUILD_NUMBER = "115";

    /**
     * Declared above the static block, so it is already true when the block runs. The block prints
     * once and then clears it.
     */
    private static boolean UNINIT = true;

    static
    {
        // The keys are biz.misara.core.MisaraCore, plus that key with .build_date and with
        // .build_number.
        String path = "biz.misara.core."+PROJECT_NAME;

        System.setProperty(path,PROJECT_NAME);
        System.setProperty(path+".build_date",BUILD_DATE);
        System.setProperty(path+".build_number",BUILD_NUMBER);

        // show build info on STDOUT
        if (UNINIT)
        {
            System.out.println(BuildInfo.details());
            BuildInfo.UNINIT = false;
        }
    }

    public static String details()
    {
        return "CORELIB='"+PROJECT_NAME+"'  BUILD #"+BUILD_NUMBER+" as of "+BUILD_DATE;
    }


}
