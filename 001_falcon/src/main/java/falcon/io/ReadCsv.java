/*
 * Reads one CSV record per call by swapping ReadLine's line reading for CSVUtil.parseLine on both
 * reader types. An InputStream source still goes through ReadLine's plain line reading, and the
 * Eof handling is inherited unchanged.
 */
package falcon.io;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

public class ReadCsv extends ReadLine {
	public static ReadLine factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		ReadCsv readCsv = new ReadCsv();
		readCsv.setStream(AttributeUtil.getScript(atts, "stream"));
		return readCsv; 
	}
	
    public Object read(BufferedReader reader) throws ExecuteException {
    	CSVUtil csv = new CSVUtil();
    	return csv.parseLine(reader);
    }

    public Object read(Reader reader) throws ExecuteException {
    	CSVUtil csv = new CSVUtil();
    	return csv.parseLine(reader);
    }
}
