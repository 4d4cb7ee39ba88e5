package biz.misara.io.file;

import biz.misara.lang.MisaraException;

public class FileSaver {


    /**
     * This string is passed as the file filter description by saveStringBuffer.
     */
    public static String CSVFILE = "Comma Separated File";

    /**
     * Save StringBuffer to file
     * @param buffer StringBuffer
     * @throws MisaraException
     * @return saved file
     */
    public static java.io.File saveStringBuffer(StringBuffer buffer) throws
            MisaraException {
        java.util.ArrayList exts = new java.util.ArrayList();
        exts.add("csv");
        return saveBuffer(null, buffer, exts, CSVFILE, "Save Data");
    }

    /**
     * Save StringBuffer to file
     * avoids giving the file name the csv extension twice and never
     * overwrites an existing file
     * @param buffer StringBuffer
     * @throws MisaraException
     * @return saved file
     */
    public static java.io.File saveBuffer(java.awt.Component comp,
                                          StringBuffer buffer,
                                          java.util.ArrayList exts,
                                          String description, String title) throws
            MisaraException {
        try {
            java.io.File file = GeneralFileIO.chooseSaveFile(comp, exts,
                    description,
                    title); // Only CSV file(s) to be saved
            String origPath;
            if (file == null) {
                // A cancelled dialog returns null and nothing is written.
                return null;
            }
            // Example: "report" becomes "report.csv" with base "report". A chosen "report.csv"
            // keeps its name, and its base becomes "report".
            if (!file.getName().endsWith(".csv")) {
                origPath = file.getCanonicalPath();
                file = new java.io.File(origPath + ".csv");
            }
            else {
                origPath = file.getCanonicalPath().replaceFirst("\\.csv$", "");
            }
            // Existing files are never overwritten. If report.csv exists, report_1.csv is tried
            // next, then report_2.csv, and so on.
            while (file.exists()) {
                copyCount += 1;
                file = new java.io.File(origPath + "_" + copyCount + ".csv");
            }
            // The counter is static and shared between calls, so it is reset to start from _1 on
            // the next save.
            copyCount = 0;
            java.io.ByteArrayInputStream byteStream = new java.io.
                    ByteArrayInputStream(buffer.
                                         toString().getBytes());
            GeneralFileIO.writeStreamToFile(file, byteStream);
            return file;
        }
        catch (Exception err) {
            // Any failure is rethrown with only its message text.
            throw new MisaraException(err.toString());
        }
    }

    private static int copyCount = 0;


}
