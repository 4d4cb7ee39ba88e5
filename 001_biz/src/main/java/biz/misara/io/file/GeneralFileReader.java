package biz.misara.io.file;

import biz.misara.io.GeneralLineReader;
import biz.misara.lang.MisaraException;
import biz.misara.util.Split;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * General class to simplify reading of input-output data (it is assumed
 * that general data file is a table of data, with the '\n' new row separator
 * and <token> delimited colomns. this class has some very general reading methods
 */

public class GeneralFileReader {

    //builds a mapping hashtable between the element on index and
    //the line (split at <token>)
    // key: value_at_index
    // value: List
    public static Hashtable getLookup(String filepath, String token,int index) throws MisaraException{

        //initial an output hashtable
        Hashtable fileHash = new Hashtable();

        //local vectors to use
        String key=null;
        // Keys are the column at the 0-based index. Each value lists the split lines sharing that
        // key, in file order. Lines with too few columns are skipped. Example: with "," and index
        // 0, lines "a,1", "a,2", "b,3" give a→[[a,1],[a,2]] and b→[[b,3]].
        List splitLine=null;

        //read in the file
        List fileList = getFileList(filepath);

        //for all lines
        for(int i=0;i<fileList.size();i++){
            //split the line from the list
            splitLine = Split.splitOn((String)(fileList.get(i)), token);

            //make sure the line has an element at index
            if(splitLine.size()>index) {
                //get the key to the hashtable
                key = (String)splitLine.get(index);
                //put the split line into the hashtable at referenced index
                //make sure the key is initialized
                if(!fileHash.containsKey(key)) fileHash.put(key, new ArrayList());
                ((List)fileHash.get(key)).add(splitLine);
            }
        }
        // Lines come from GeneralLineReader, so blank and '#' lines never reach the table.
        return fileHash;
    }

    //same as getLookup(String,String,int), but reads from STDIN
    public static Hashtable getLookup(String token,int index) throws MisaraException{

        //initial an output hashtable
        Hashtable fileHash = new Hashtable();

        //local vectors to use
        String key=null;
        // This reads System.in to the end and closes it, so it works only once per process.
        List splitLine=null;

        //read in the file
        List fileList = getFileList();

        //for all lines
        for(int i=0;i<fileList.size();i++){
            //split the line from the list
            splitLine = Split.splitOn((String)(fileList.get(i)), token);

            //make sure the line has an element at index
            if(splitLine.size()>index) {
                //get the key to the hashtable
                key = (String)splitLine.get(index);
                //put the split line into the hashtable at referenced index
                //make sure the key is initialized
                if(!fileHash.containsKey(key)) fileHash.put(key, new ArrayList());
                ((List)fileHash.get(key)).add(splitLine);
            }
        }
        return fileHash;
    }

    //reads a file and returns the whole thing in a list (linefeed is delim)
    // takes in the full name of the file
    public static List getFileList(String fileName) throws MisaraException {

        //initial an output vector, if something happens it is the return
        List lines = new ArrayList();
        // Only FileNotFoundException is rethrown. Later read errors are printed inside
        // GeneralLineReader, and whatever lines were read are returned.
        GeneralLineReader lineReader;

        try{

            //read out the file into a list and close the opened file
            lineReader = new GeneralLineReader(
                    new BufferedReader(new FileReader(fileName))
                    );

            //list the lines from the file
            lines = lineReader.getAllLines();

        } catch (FileNotFoundException err){
            //rethrow if can't read the file
            throw new MisaraException(err.toString());
        }

        //return the populated lines
        return lines;
    }

    public static List getFileList() throws MisaraException {

        //initial an output vector, if something happens it is the return
        List lines = new ArrayList();
        // GeneralLineReader closes System.in after reading, so a second call gets no lines.
        GeneralLineReader lineReader;
        try{

            //read out the file into a list and close the opened file
            lineReader = new GeneralLineReader(
                    new BufferedReader(new InputStreamReader(System.in))
                    );

            //list the lines from the file
            lines = lineReader.getAllLines();

        } catch (Exception err){
            //rethrow if can't read the file
            throw new MisaraException(err.toString());
        }

        //return the populated lines
        return lines;
    }

    /**
     * Reads simple CSV input
     * TODO: Need to throw generated errors back to calling functions for joining
     * @throws MisaraException
     * @return a list of lists each containing the split vector for each line
     */
    public static List readCSVInput(InputStreamReader in,char separator)
        throws MisaraException{
        List outputList = new ArrayList();
        try{
            GeneralLineReader lineReader = new GeneralLineReader
                      (new BufferedReader(in));
            List inputLines = lineReader.getAllLines();
            // Empty input closes the stream early, and the finally block closes it again.
            if(inputLines.size()<1) in.close();
            else{

                for(int i=0; i<inputLines.size(); i++){
                    //Get the input line and parse it
                    String aString = inputLines.get(i).toString();
                    // Lines are already trimmed, so dropping one character removes the trailing
                    // separator. Example: with ',' as separator, "a,b,"
                    // becomes "a,b".
                    if(aString.trim().endsWith(String.valueOf(separator))) //Remove dummy element
                        aString = aString.substring(0,aString.length()-1);
                    outputList.add(Split.splitOn_fast(aString,separator));
                }
            }
        } catch(Exception err){
            err.printStackTrace();
            throw new MisaraException(err.toString());
        }finally{
            // Errors while closing are ignored so they cannot hide the result or an earlier
            // exception.
            try{in.close();}catch(Exception e){}
        }
    return outputList;
    }

    public static void main(String[] args){

        List marg = new ArrayList();

        //read from a fixed test file
        try{
            // On error the message is printed and the empty list is printed below.
            marg = getFileList("/home/someuser/.bashrc");
        } catch (MisaraException err){
            System.err.println("Error occured while trying to read a file: "+ err);
        }

        //sout the lines
        for(int i=0;i<marg.size();i++) System.out.println(marg.get(i));
    }

}
