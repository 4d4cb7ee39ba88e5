package biz.misara.io.file;

import biz.misara.util.Debug;

import com.misara.app.support.IconifiedJFrame;
import com.misara.logging.Trace;

import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.List;

import javax.swing.JFileChooser;

/**
 * Class used to read from (possibly write to) a file
 *
 *
 * Name: GeneralFileIO
 */
public class GeneralFileIO {

    /**
     * Reads all the data in and file into a string
     * @param fileName file to read
     * @return string containing the data from the file
     */
    public static String readFileIntoString(String fileName) {
        String aLine, retData = "";
        BufferedReader in = null;
        StringBuffer buffer = new StringBuffer();

        try {
            in = new BufferedReader(new FileReader(fileName));
            while ( (aLine = in.readLine()) != null) {
                // Every line, including the last, gets "\n". Line endings come out as "\n", and
                // the result always ends with one when the file had any line.
                buffer.append(aLine+"\n");
            }
            in.close();
        } catch (Exception err) {
            System.err.println("Error occured reading a file:" + fileName);
            Trace.err(err);
        } finally {
            closeQuietly(in);
        }
        // On error the text read so far is returned, possibly empty, so callers cannot tell a
        // failed read from a short file.
        return buffer.toString();
    } //END METHOD readFileIntoString(String)

    /**
     * Writes a string to a file
     * @param fileName File to write to
     * @param data Contents to write
     * @return true on success
     */
    public static boolean writeStringToFile(String fileName, String data) {
        BufferedWriter out = null;
        boolean isSuccess = true;

        try {
            // FileWriter replaces any existing file and uses the platform default charset.
            out = new BufferedWriter(new FileWriter(fileName));
            out.write(data);
            out.close();
        } catch (Exception err) {
            System.err.println("Error occured writing to a file:" + fileName);
            Trace.err(err);
            isSuccess = false;
        } finally {
            closeQuietly(out);
        }
        return isSuccess;
    } //END METHOD writeStringToFile(String,String)

    /**
     * Writes a vector of strings to a file
     * @param fileName File to write to
     * @param data Contents to write
     * @return true on success
     */
    public static boolean writeListToFile(String fileName, List data) {
        BufferedWriter out = null;
        boolean isSuccess = true;

        try {
            out = new BufferedWriter(new FileWriter(fileName));
            for (int i = 0; i < data.size(); i++) {
                // Each element must be a String and is followed by "\n". Any other type throws
                // ClassCastException, which is reported as false.
                out.write( (String) data.get(i)+"\n");
            }
            out.close();
        } catch (Exception err) {
            System.err.println("Error occured writing to a file:" + fileName);
            System.err.println(err.toString());
            isSuccess = false;
        } finally {
            closeQuietly(out);
        }
        return isSuccess;
    } //END METHOD writeListToFile(String,List)

    /**
     * Writes a vector of strings to a file
     * @param fileName File to write to
     * @param data Contents to write
     * @return true on success
     */
    public static boolean writeVectorToFile(String fileName, List data) {
        // This is kept as an alias of writeListToFile.
        return writeListToFile(fileName, data);
    } //END writeVectorToFile(String,List)

    /**
     * Writes an InputStream to a file
     * @param file File to write to
     * @param data Contents to write
     * @return true on success
     */
    public static boolean writeStreamToFile(File file, InputStream data) throws
            Exception {
        // The result is always true. Failures arrive as exceptions instead.
        writeStreamToFile(file, data, "");
        return true;
    }

    /**
     * Writes an InputStream to a file
     * @param file File to write to
     * @param data Contents to write
     * @param header text written before the contents
     * @return true on success
     */
    public static boolean writeStreamToFile(File file, InputStream data,
                                            String header) throws Exception {
        BufferedOutputStream out;
        BufferedInputStream in;
        int length;
        byte[] bytes = new byte[1024];

        // The target file is created, or emptied if it exists, before any data is copied.
        out = new BufferedOutputStream(new FileOutputStream(file));
        in = new BufferedInputStream(data);

        try {
            if (header.length() > 0) {
                // The header goes first, encoded with the platform default charset.
                out.write(header.getBytes());
            }

            // Data is copied in chunks of up to 1024 bytes until read returns -1.
            while ( (length = in.read(bytes)) != -1) {
                out.write(bytes, 0, length);
            }
            out.close();
            // The caller's input stream is closed here as well.
            in.close();
        } finally {
            closeQuietly(out);
            closeQuietly(in);
        }

        return true;
    } //END METHOD writeStreamToFile(File,InputStream,String)

    /**
     * Allow user choose a file to open.
     * User will be asked to choose a file from the ones with an extention
     * defined in the list extensions. You may define a description and a title
     * to change the behaviour of the JFileChooser
     * @param parent where the JFileChooser will appear on top
     * @param extensions a List containing the extentions
     * @param description a string describing the JFileChooser
     * @param title a string describing the JFileChooser
     * @return a File selected by the user
     */
    public static File chooseFile(Component parent, List extensions,
                                  String description, String title) {
        JFileChooser chooser = new JFileChooser();
        IconifiedJFrame ownFrame = null;
        if (parent == null) {
            // Without a parent, a new IconifiedJFrame is used as the dialog's owner.
            parent = ownFrame = new IconifiedJFrame();
        }
        chooser.setDialogTitle(title);
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addAllExtensions(extensions);
        filter.setDescription(description);
        chooser.setFileFilter(filter);
        // gLastGoodPath is shared by all choosers in this class. Each dialog opens in the folder
        // of the last approved file, or else in the working directory.
        if(gLastGoodPath!=null){
            chooser.setCurrentDirectory(gLastGoodPath.getParentFile());
        } else {
            chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
        }
        int returnVal = chooser.showOpenDialog(parent);
        if (ownFrame != null) ownFrame.dispose();
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // The path is remembered only when the user approves.
            gLastGoodPath = chooser.getSelectedFile();
            return gLastGoodPath;
        }
        else {
            return null;
        }
    }

    public static File chooseFile(Component parent, List extensions,
                                  String description) {
        // An empty title is used.
        return chooseFile(parent, extensions, description, "");
    }

    /**
     * Allow user choose a file to save data to.
     * User will be asked to choose a file from the ones with an extention
     * defined in the list extensions. You may define a description and a title
     * to change the behaviour of the JFileChooser
     * @param parent where the JFileChooser will appear on top
     * @param extensions a List containing the extentions
     * @param description a string describing the JFileChooser
     * @param title a string describing the JFileChooser
     * @return a File selected by the user
     */
    public static File chooseSaveFile(Component parent, List extensions,
                                      String description, String title) {
        JFileChooser chooser = new JFileChooser();
        IconifiedJFrame ownFrame = null;
        if (parent == null) {
            parent = ownFrame = new IconifiedJFrame();
        }
        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addAllExtensions(extensions);
        filter.setDescription(description);
        chooser.setFileFilter(filter);
        chooser.setDialogTitle(title);
        chooser.setFont(new Font("Arial", Font.PLAIN, 11));
        if(gLastGoodPath!=null){
            chooser.setCurrentDirectory(gLastGoodPath.getParentFile());
        } else {
            chooser.setCurrentDirectory(new java.io.File(System.getProperty("user.dir")));
        }
        // The save dialog does not check whether the file exists. FileSaver handles collisions.
        int returnVal = chooser.showSaveDialog(parent);
        if (ownFrame != null) ownFrame.dispose();
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            gLastGoodPath = chooser.getSelectedFile();
            return gLastGoodPath;
        }
        else {
            return null;
        } //end else
    }

    /**
     * Allow user choose a file.
     * Note: this version uses java.awt.FileDialog
     * @param parent where the FileDialog will appear on top
     * @param extensions a List containing the extentions
     * @param description initial file name shown in the FileDialog
     * @param title a string describing the FileDialog
     * @param java_awt_FileDialog_Type can be any of those:
     *    public static final int  LOAD
     *     The dialog is used for finding a file to open.
     *    public static final int  SAVE
     *    The dialog is used to find a file to save data to.
     *    To maintain consistent behavior, use LOAD if one of the following is true:
     *    Your program is going to open the file you allow the user to choose.
     *    Your program allows the user to choose an existing file for some other purpose.
     *    To show the appropriate title in a localized program whose title isn't passed to show (if any),
     *    use a string value of "" or null to automatically get the "Open" or "Save" title (depending on the value of whichDialog).
     *    public static final int  CANCELED
     *    The user canceled the dialog, which is indicated by a null String value from getFile.
     * @return a File selected by the user
     */
    public static File awt_ChooseFile(Frame parent, List extensions,
                                      String description, String title,
                                      int java_awt_FileDialog_Type) {

        IconifiedJFrame ownFrame = null;
        if (parent == null) {
            parent = ownFrame = new IconifiedJFrame();
        }
        FileDialog fileDialog = new FileDialog(parent, title,
                                               java_awt_FileDialog_Type);
        // Here description is the initial file name, not a filter label.
        fileDialog.setFile(description);
        if(gLastGoodPath != null){
            fileDialog.setDirectory(gLastGoodPath.getParent());
        } else {
            // Unlike the Swing choosers, this dialog falls back to the user's home directory.
            Debug.infoPrint(null,"user dir = "+System.getProperty("user.home"));
            fileDialog.setDirectory(System.getProperty("user.home"));
        }
        fileDialog.setVisible(true);
        if (ownFrame != null) ownFrame.dispose();

        // A null file name means the dialog was cancelled.
        if (fileDialog.getFile() == null) {
            return null;
        }
        else {
            // The path is built by joining the directory and file name strings.
            gLastGoodPath = new File(fileDialog.getDirectory()+fileDialog.getFile());
            return gLastGoodPath;
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * This is static and package-visible, so it is shared across all dialogs in the process and
     * updated only on approval.
     */
    static File gLastGoodPath = null;

}
