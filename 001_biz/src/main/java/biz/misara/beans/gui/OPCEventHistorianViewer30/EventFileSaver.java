package biz.misara.beans.gui.OPCEventHistorianViewer30;

import biz.misara.io.file.GeneralFileIO;
import biz.misara.lang.MisaraException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Class Usage       :EventFileSaver
// Purpose           :gui frontend for saving server event data to a file.
// Constraints       :No real constraints
// Example           :EventFileSaver.EventFileSaver(list);
// To Do             :Figure out how to export this data with colored text and figure out how to keep a persistent directory and name instance.
public class EventFileSaver {

    private static int copyCount = 0;

    /**
     * Writes each row as "timestamp,\tcategory,\tdescription". Every list row needs at least three
     * non-null elements, or the exception is thrown here, before the try, and is not wrapped in
     * MisaraException.
     */
    public static void EventFileSaver(List listoflists) throws MisaraException {
        StringBuffer buffer = new StringBuffer(1000);

        buffer.append("TimeStamp,\tCategory,\tEvent Description\n");


        int T = 0;//timestamp
        int C = 1;//category
        int E = 2;//event description

        for (int i = 0; i < listoflists.size(); i++) {
            Object rowList = listoflists.get(i);

            // Null entries and entries that are not lists are skipped silently.
            if ((rowList != null) && (rowList instanceof List)) {
                List thisRow = (List) rowList;
                buffer.append(thisRow.get(T).toString() + ",\t" + thisRow.get(C).toString() + ",\t" + thisRow.get(E).toString());
                buffer.append("\n");
            }
        }

        //do actual file writing here
        try {
            ArrayList exts = new ArrayList();
            exts.add("csv");//allowable extension is .csv for comma separated values file
            File file = GeneralFileIO.chooseFile(null, exts, "Comma Separated File", "Logs");
            // A cancelled chooser gives a null file, so nothing is written and nothing is thrown.
            if (file != null) {


                String origPath;
                // Picking "events" writes "events.csv". Picking "events.csv" keeps that name, and
                // origPath drops the extension so copy numbers go before it.
                if (!file.getName().endsWith(".csv")) {
                    origPath = file.getCanonicalPath();
                    file = new File(origPath + ".csv");
                } else {
                    origPath = (file.getCanonicalPath()).replaceFirst("\\.csv$", "");
                }
                // never overwrite an existing file, append a copy number instead
                while (file.exists()) {
                    // If events.csv exists, try events_1.csv, then events_2.csv, until a free name
                    // is found.
                    copyCount++;
                    file = new File(origPath + "_" + copyCount + ".csv");
                }
                // Reset so the next save starts numbering at 1 again.
                copyCount = 0;
                // getBytes() uses the platform default charset.
                ByteArrayInputStream byteStream = new ByteArrayInputStream(buffer.toString().getBytes());
                GeneralFileIO.writeStreamToFile(file, byteStream);
            }
        } catch (Exception err) {
            throw new MisaraException(err.toString());
        }
    }
}
