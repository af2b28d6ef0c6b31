/*
 * A Log subclass that declares the SYSTEM, WEB and DB categories and the DEBUG to ERROR levels,
 * and prints messages that pass the inherited check to standard output. In detail mode each line
 * gets a timestamp, the session id when one can be found, and the full parse position. Otherwise
 * it gets only the summary position.
 */
package falcon.web;

import falcon.Context;
import falcon.ContextUtil;
import falcon.ExecuteException;
import falcon.Log;
import falcon.PositionUtil;
import falcon.loader.Position;
import falcon.web.servlet.FalconServlet;

import java.util.ArrayList;

public class WebLog extends Log{
	
	/**
	 * These fill the category and level lists inherited from Log, which check consults in log.
	 */
	public WebLog(){
		_category = new ArrayList();
		_category.add("SYSTEM");
		_category.add("WEB");
		_category.add("DB");
		
		_level = new ArrayList();
		_level.add("DEBUG");
		_level.add("INFO");
		_level.add("WARNING");
		_level.add("ERROR");
	}

	public void log(Object message,String category,String level){
		if(check(category,level)){
			// A null message is printed as an empty string.
			String strMessage = "";
			if(message != null){
				strMessage = message.toString();
			}
			Position position = PositionUtil.get();
			
			if(_detail){
				String id = null;
				// Failures while looking up the context or session are swallowed, so logging still
				// works outside a request and simply leaves out the session id.
				try{
					Context context = ContextUtil.get();
					if(context != null){
						try{
							FalconServlet.FalconSession session = WebUtil.getSession();
							if(session != null){
								id = session.getId();
							}
						}catch(ExecuteException e){}
					}
				}catch(ExecuteException e){}

				String pos = "";
				if(position != null){
					pos = position.toString();
				}
				
				String timestamp = getTimestamp();
				
				if(id != null){
					// Sample output: [timestamp]<sessionId>position[INFO]WEB: message.
					System.out.println("[" + timestamp + "]<" + id + ">" + pos + "[" + level + "]" + category + ": " + strMessage);
				}else{
					System.out.println("[" + timestamp + "]" + pos + "[" + level + "]" + category + ": " + strMessage);
				}
			}else{
				String pos = "";
				if(position != null){
					pos = position.toSummaryString();
				}
				System.out.println(pos + "[" + level + "]" + category + ": " + strMessage);
			}
			// The flush makes each line appear at once, even when stdout is buffered.
			System.out.flush();
		}
	}
}
