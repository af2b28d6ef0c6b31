package falcon.io;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * Returns one tab-separated record per call through TabUtil, passing the tab attribute to the
 * parser unchanged.
 */
public class ReadTab extends ReadLine {
	public static ReadLine factory(String tag, Map atts, List innerTag) throws ExecuteException { 
		ReadTab readTab = new ReadTab();
		readTab.setStream(AttributeUtil.getScript(atts, "stream"));
		readTab.setTab(AttributeUtil.toInt(atts, "tab"));
		return readTab; 
	}
	
    public Object read(BufferedReader reader) throws ExecuteException {
    	TabUtil tsv = new TabUtil();
    	return tsv.parseLine(reader, _tab);
    }

    /**
     * A plain Reader, such as an input buffer, is read through one BufferedReader kept while the
     * stream stays the same, since TabUtil reads a line ahead and pushes it back.
     */
    public Object read(Reader reader) throws ExecuteException {
    	if(reader != _reader) {
    		_reader = reader;
    		_buffered = new BufferedReader(reader);
    	}
    	return read(_buffered);
    }
    
    public int getTab() {
    	return _tab;
    }
    
    public void setTab(int tab) {
    	_tab = tab;
    }

    private int _tab;
    private Reader _reader;
    private BufferedReader _buffered;
}
