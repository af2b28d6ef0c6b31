package falcon.io;

import falcon.AttributeUtil;
import falcon.ExecuteException;

import java.io.BufferedReader;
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
    
    public int getTab() {
    	return _tab;
    }
    
    public void setTab(int tab) {
    	_tab = tab;
    }

    private int _tab;
}
