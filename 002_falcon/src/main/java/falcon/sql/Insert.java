/*
 * Builds a parameterized INSERT statement for one table from either a Map or a bean. Column names
 * and their bound values are gathered in one ParameterizedSql, while a plain buffer collects one
 * "?" per column. Both are then joined into "insert into T ( ... ) values ( ... )".
 */
package falcon.sql;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * INSERT 文を記述するクラス。
 *
 */
public class Insert extends ExecutableSql{
	/**
	 * コンストラクタ。<br>
	 * INSERTの対象テーブルを指定する。<br>
	 * 全てのカラムに値をセットする。<br>
	 * 値を設定するカラムは、設定引数で指定した値をほしい。
	 * @param table 対象テーブル。
	 */
	public Insert(Table table) {
		super(table);
	}

	/**
	 * コンストラクタ。<br>
	 * INSERTの対象テーブルを指定する。<br>
	 * 設定引数で指定したカラムにのみ値を設定する。
	 * @param table 対象テーブル。
	 * @param fields 値を設定するカラムリスト。
	 */
	public Insert(Table table, Fields fields) {
		super(table);
		_fields = fields;
	}

	/* (非 Javadoc)
	 * @see falcon.sql.ExecutableSql#write(java.lang.Object)
	 */
	public ParameterizedSql write(Object fields) throws SqlException {
		// column.append(o, type) adds a parameter with no SQL text, so the nth name in this
		// fragment pairs with the nth parameter and the nth "?" in values.
		ParameterizedSql column = new ParameterizedSql();
		StringBuffer values = new StringBuffer();
		// When explicit Fields were given, each Field names its target column and, through its
		// alias, the map key or bean property that supplies the value. A column the table lacks
		// raises 5003. A bean property that is not readable leaves the value null, and it is still
		// inserted.
		if (_fields != null){
			for (Iterator iterator = _fields.getFields().iterator(); iterator.hasNext();) {
				Field field = (Field) iterator.next();
				Column c = _table.getColumn(field.getColumn());
				if (c != null){
					if (column.length() != 0){
						column.append(",");
						values.append(",");
					}
					Object o = null;
					// Example: Fields [id, name AS n] with map {id=1, n="x"} gives "insert into T
					// ( id,name ) values (?,? ) " with parameters [1, "x"].
					if (fields instanceof Map){
						o = ((Map)fields).get(field.getAs());
					}else if (PropertyUtils.isReadable(fields, field.getAs())){
						// A reflection failure is raised as cause 6028.
						try {
							o = PropertyUtils.getSimpleProperty(fields, field.getAs());
						} catch (IllegalAccessException e) {
							throw new SqlException(field.getAs(), e, 6028);
						} catch (InvocationTargetException e) {
							throw new SqlException(field.getAs(), e, 6028);
						} catch (NoSuchMethodException e) {
							throw new SqlException(field.getAs(), e, 6028);
						}
					}
					column.append(field.getColumn());
					column.append(o, c.getType());
					values.append("?");
				}else{
					throw new SqlException(field.getColumn(), 5003);
				}
			}
		}else if (fields instanceof Map ){
			// With no Fields, map keys that are not table columns are silently skipped. Column
			// order follows the map's key iteration order.
			Map map  = (Map)fields;
			for (Iterator iterator = map.keySet().iterator(); iterator.hasNext(); ) {
				String key = (String) iterator.next();
				Column c = _table.getColumn(key);
				if (c != null){
					if (column.length() != 0){
						column.append(",");
						values.append(",");
					}
					column.append(key);
					column.append(map.get(key), c.getType());
					values.append("?");
				}
			}
		}else{
			// For beans, only readable properties matching a column are used; a property whose
			// read throws is raised as cause 6028.
			PropertyDescriptor[] descriptor = PropertyUtils.getPropertyDescriptors(fields);
			for (int i=0;i<descriptor.length;i++){
				try {
					String key = descriptor[i].getName();
					Column c = _table.getColumn(key);
					if (c != null){
						if (PropertyUtils.isReadable(fields, key)){
							Object o = PropertyUtils.getSimpleProperty(fields, key);
							if (column.length() != 0){
								column.append(",");
								values.append(",");
							}
							column.append(key);
							column.append(o, c.getType());
							values.append("?");
						}
					}
				} catch (IllegalAccessException e) {
					throw new SqlException(descriptor[i].getName(), e, 6028);
				} catch (InvocationTargetException e) {
					throw new SqlException(descriptor[i].getName(), e, 6028);
				} catch (NoSuchMethodException e) {
					throw new SqlException(descriptor[i].getName(), e, 6028);
				}
			}
		}
		// append(ParameterizedSql) carries over column's parameters and types along with its text.
		ParameterizedSql rs = new ParameterizedSql();
		rs.append("insert into ")
		.append(_table.getName())
		.append(" ( ")
		.append(column)
		.append(" ) values (")
		.append(values.toString())
		.append(" ) ");
		return rs;
	}

	private Fields _fields;

}
