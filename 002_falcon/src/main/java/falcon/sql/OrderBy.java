/*
 * Collects Order entries in insertion order and writes them as one ORDER BY clause. Each entry
 * renders itself through its own write(table).
 */
package falcon.sql;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ソートを実現するクラス。
 * 
 * 
 */
public class OrderBy implements Clause{

	/* (非 Javadoc)
	 * @see falcon.sql.Sql#write(falcon.sql.Table)
	 */
	public String write(Table table) {
		StringBuffer buffer = new StringBuffer();
		for (Iterator iterator = _orders.iterator(); iterator.hasNext();) {
			Object o = iterator.next();
			// Entries that are not Order, which a raw List given to setOrders could hold, are
			// skipped.
			if (o instanceof Order){
				if (buffer.length() !=0){
					buffer.append(",");
				}
				buffer.append(((Order)o).write(table));
			}
		}
		// With no orders the result is "", so no bare ORDER BY keyword is emitted.
		if (buffer.length() != 0){
			return " ORDER BY " + buffer.toString();
		}else{
			return "";
		}
	}
	
	public OrderBy append(Order order){
		_orders.add(order);
		return this;
	}
	private List _orders = new ArrayList();
	
	/**
	 * getter for orders
	 * @return _orders を戻します。
	 */
	public List getOrders() {
		return _orders;
	}
	
	/**
	 * setter for orders
	 * @param list 設定する orders。
	 */
	public void setOrders(List list) {
		_orders = list;
	}
}
