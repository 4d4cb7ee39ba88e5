/*
 * Filters files by the end of their name, for both Swing file choosers and java.io file listing.
 * Suffixes come from the comma-separated constructor string or from addExtension and
 * addAllExtensions, and accept tests the file name against each one.
 */
package biz.misara.io.file;

import biz.misara.util.Split;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Filters files based on a list of extensions
 *
 * Name: ExtensionFileFilter
 */
public class ExtensionFileFilter extends FileFilter implements
        java.io.FileFilter {

    public ExtensionFileFilter() {}

    /**
     * Each piece that Split.splitOn returns for the comma is added as an accepted suffix.
     */
    public ExtensionFileFilter(String filter_id, String extension) {
        this.setDescription(filter_id);
        List ext = Split.splitOn(extension,",");
        for (int i = 0; i < ext.size(); i++) {
            addExtension( (String) ext.get(i));
        }
    }

    public boolean accept(File f) {

        boolean retValue = false;
        // With no suffixes added, every file passes, directories included.
        if(acceptedExtensions.size()<1) return true;
        String name = f.getName();
        // Directories pass whatever their name, so a file chooser can still show them.
        if (f.isDirectory()) retValue = true;
        for (int i = 0; i < acceptedExtensions.size(); i++) {

            // A plain, case-sensitive suffix test with no dot added: "csv" accepts "data.csv" and
            // also "mycsv", but not "DATA.CSV".
            if (name.endsWith(
                    (String) acceptedExtensions.get(i)
                    )) {
                retValue = true;
                break;
            }
        }
        return retValue;
    }

    public String getDescription() {
        return description;
    }

    public void addExtension(String ext) {
        acceptedExtensions.add(ext);
    }

    public void addAllExtensions(List exts) {
        if (exts != null) {
            for (int i = 0; i < exts.size(); i++) {
                addExtension( (String) exts.get(i));
            }
        }
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    //List of accepted extensions
    private List acceptedExtensions = new ArrayList();

    //Name of current File Filter
    private String description;

} //END CLASS ExtensionFileFilter
