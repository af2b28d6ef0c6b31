/*
 * Keeps Field entries in the order they were appended and joins them into a comma-separated column
 * list; append returns this so calls can be chained.
 */
package falcon.sql;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Fields implements Serializable{
	public Fields append(Field field){
		_fields.add(field);
		return this;
	}
	public ArrayList getFields() {
		return _fields;
	}
	/**
	 * The table argument is not read. Each field writes itself, so fields id and name AS n give
	 * "id,name AS n".
	 */
	public String writeFieldList(Table table){
		StringBuffer buffer = new StringBuffer();
		for (Iterator iterator = _fields.iterator(); iterator.hasNext();) {
			Field field = (Field) iterator.next();
			if (buffer.length() !=0){
				buffer.append(",");
			}
			buffer.append(field.writeField());
		}
		return buffer.toString();
	}
	/**
	 * setter for _fields
	 * @param list 設定する fields。
	 */
	public void setFields(ArrayList list) {
		_fields = list;
	}
	private ArrayList _fields = new ArrayList();
}
