package biz.misara.io;

import biz.misara.util.ListFilter;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.List;

/*<P>
   Reads from a BufferedReader and returns a vector of it,s lines
   If it encounters comment lines, it collects them into a seperate
   vector

   Name: GeneralLineReader
 */
public class GeneralLineReader {

    //vector to hold read lines
    private List lineContainer;

    //vector to hold comments
    private List commentContainer;

    //index of the line returned next by getNextLine()
    private int currentLine = 0;

    //CONSTRUCTOR
    public GeneralLineReader() {
        lineContainer = new ArrayList();
        commentContainer = new ArrayList();
    }

    /**
     * CONSTRUCTOR
     * Initializes using given buffered reader,
     * removes comments
     * @param inData given buffered reader
     */
    public GeneralLineReader(BufferedReader inData) {
        lineContainer = new ArrayList();
        commentContainer = new ArrayList();
        // The '#' lines are kept apart as comments, so they never show up in getAllLines().
        readLines(inData, true);
    }

    /**
     * CONSTRUCTOR
     * Initializes using given buffered reader,
     * allows optional removal of comments
     * @param inData given buffered reader
     * @param ignoreComments if true, removes comments
     */
    public GeneralLineReader(BufferedReader inData,
                             boolean ignoreComments) {
        lineContainer = new ArrayList();
        commentContainer = new ArrayList();
        readLines(inData, ignoreComments);
    }

    /**
     *  Reads a buffered reader into a vector
     *  @param inData     -buffered reader object
     *  @param ignoreComments - if true, lines starting with '#' are kept apart as comments
     */
    public boolean readLines(BufferedReader inData,
                             boolean ignoreComments) {
        String aLine;

        boolean isSuccess = true;

        try {
            //read all lines
            while ( (aLine = inData.readLine()) != null) {
                //if line is not empty or a comment
                aLine = aLine.trim();
                // Each line is trimmed first, so blank and whitespace-only lines are dropped from
                // both lists, and a '#' after leading spaces still marks a comment.
                if (aLine.length() > 0) {
                    // When ignoreComments is false, '#' lines stay in the line list like any other
                    // line.
                    if (ignoreComments && aLine.charAt(0) == '#') {
                        commentContainer.add(aLine);
                    }
                    else {
                        lineContainer.add(aLine);
                    }
                }
            }
        }
        catch (Exception err) {
            System.err.println(
            "GeneralLineReader::readLines() error! = " + err.toString());
            // Lines read before the error stay in the lists, so a false result can still leave
            // partial data.
            isSuccess = false;
        }
        finally {
            // This closes the reader it was given, so a reader over System.in cannot be read again
            // afterwards. Calling readLines again adds to the existing lists.
            try {
                inData.close();
            }
            catch (Exception err) {
                System.err.println(
                "GeneralLineReader::readLines() error! = " + err.toString());
                isSuccess = false;
            }
        }
        //return true on no error found
        return isSuccess;
    }

    /**
     * Sets current line pointer at first line in the collection
     */
    public void resetToFirstLine() {
        currentLine = 0;
    }

    /**
     * Returns the aString object at the requested index
     * and increases the current line number
     */
    public String getNextLine() {
        // The index moves forward even past the end. Since empty lines are never stored, an ""
        // result can only mean there are no more lines.
        String aLine = getLineAt(currentLine);
        currentLine++;
        return aLine;
    }

    /**
     * Returns number of lines
     * @return number of lines
     */
    public int getNumberOfLines() {
        return lineContainer.size();
    }

    /**
     *  Returns line at specific line number location
     *  If location does not exist, returns ""
     *  @return aString object at specific location, ""otherwise
     */
    public String getLineAt(int atLocation) {
        String aLine;
        if (atLocation < lineContainer.size()) {
            aLine = (String) lineContainer.get(atLocation);
        }
        else {
            aLine = "";
        }
        return aLine;
    }

    /**
     * Finds the first reference of the given substring within all lines
     * @param inString given substring to find
     * @return line number of the first occurance, -1 if not found
     */
    public int findSubstring(String inString) {
        String aLine;
        for (int i = 0; i < lineContainer.size(); i++) {
            aLine = (String) lineContainer.get(i);
            // This is a plain substring match, not a pattern. The index counts non-comment lines
            // only.
            if (aLine.indexOf(inString) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns a copy of all the non-comment lines as a List
     */
    public List getAllLines() {
        // The copy is shallow, so callers can reorder or clear it without touching this reader.
        return (ArrayList) ( (ArrayList) lineContainer).clone();
    }

    /**
     * Returns all lines which contain a certain string as a List
     */
    public List getAllLinesContaining(String regexp) {
        return ListFilter.getAllElementsContaining(
            lineContainer, regexp);
    }

    /**
     * Returns all the comment lines as a List
     */
    public List getAllComments() {
        return (ArrayList) ( (ArrayList) commentContainer).clone();
    }

    /*
     * Prints all lines using System.out.println();
     * FOR DEBUGGING PURPOSES ONLY
     */
    public void debugPrint() {
        String aLine;
        System.out.println("Start Debug: GeneralLineReader.");
        for (int i = 0; i < lineContainer.size(); i++) {
            aLine = (String) lineContainer.get(i);
            System.out.println(aLine);
        }
        System.out.println("End Debug: GeneralLineReader.");
    }
}
