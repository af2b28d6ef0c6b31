/*
 * Renders an UPDATE statement for a table, taking the values to set from a Map or a JavaBean and
 * binding each as a parameter with its column's type. With a Fields list, each field names the
 * column to set and the key or property to read. Without one, every Map key or readable bean
 * property that names a table column is set. The assignments are built in their own buffer and
 * then placed after "update <name> set ". A Where, if present, renders its clause from the
 * separate where map.
 */
package falcon.sql;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

public class Update extends ExecutableSql {

    public Update(Table table) {
        super(table);
    }

    public Update(Table table, Condition condition) {
        super(table);
        _where = new Where(condition);
    }

    public Update(Table table, Fields fields, Condition condition) {
        super(table);
        _where = new Where(condition);
        _fields = fields;
    }

    public Update(Table table, Where where) {
        super(table);
        _where = where;
    }

    public Update(Table table, Fields fields, Where where) {
        super(table);
        _where = where;
        _fields = fields;
    }

    private Where _where;

    private Fields _fields;

    /**
     * Example: given a field with column NAME and alias userName, and data {userName=Ann}, the set
     * list is "NAME=?" bound to Ann with NAME's column type. The result is "update T set NAME=?"
     * plus any where clause.
     */
    public ParameterizedSql write(Object data, Map where)
            throws SqlException {

        ParameterizedSql ps = new ParameterizedSql();

        if (_fields != null) {

            Iterator iterator = _fields.getFields().iterator();

            while (iterator.hasNext()) {

                Field field = (Field) iterator.next();

                // The column lookup ignores case. A field that names no table column fails with
                // cause 5003 before anything is appended for it.
                Column column = _table.getColumn(field.getColumn());

                if (column == null)
                    throw new SqlException(field.getColumn(), 5003);

                // A comma goes before every assignment except the first. This test relies on ps
                // holding only assignments, which is why the statement head is written to a
                // separate buffer below.
                if (ps.length() != 0) {
                    ps.append(",");
                }

                Object value = null;

                // If the Map lacks the alias key, the value is null and the column is set to null.
                if (data instanceof Map) {
                    value = ((Map) data).get(field.getAs());
                } else {

                    // An unreadable property leaves value null, so the column is set to null; a
                    // failing getter raises cause 6028.
                    if (PropertyUtils.isReadable(data, field.getAs())) {
                        try {
                            value = PropertyUtils.getSimpleProperty(data, field
                                    .getAs());
                        } catch (IllegalAccessException e) {
                            throw new SqlException(field.getAs(), e, 6028);
                        } catch (InvocationTargetException e) {
                            throw new SqlException(field.getAs(), e, 6028);
                        } catch (NoSuchMethodException e) {
                            throw new SqlException(field.getAs(), e, 6028);
                        }
                    }
                }

                // The column name is written exactly as the field gives it, not as the table
                // stores it.
                ps.append(field.getColumn()).append("=").append("?", value,
                        column.getType());
            }
        } else {
            if (data instanceof Map) {
                Map map = (Map) data;

                Iterator iterator = map.keySet().iterator();

                while (iterator.hasNext()) {
                    String name = (String) iterator.next();

                    // Keys that name no column are skipped silently; a matching key is written as
                    // given, in its original case.
                    Column column = _table.getColumn(name);

                    if (column != null) {

                        if (ps.length() != 0) {
                            ps.append(",");
                        }

                        ps.append(name).append("=").append("?", map.get(name),
                                column.getType());
                    }
                }
            } else {
                // Every readable bean property naming a column is written; a property whose getter
                // throws raises cause 6028.
                PropertyDescriptor origDescriptors[] = PropertyUtils
                        .getPropertyDescriptors(data);

                for (int i = 0; i < origDescriptors.length; i++) {
                    try {
                        String name = origDescriptors[i].getName();

                        // The class property that every bean exposes through getClass is skipped
                        // here unless the table has a column named class.
                        Column column = _table.getColumn(name);

                        if (column == null) {
                            continue;
                        }

                        if (!PropertyUtils.isReadable(data, name)) {
                            continue;
                        }

                        Object value = PropertyUtils.getSimpleProperty(data,
                                name);

                        if (ps.length() != 0) {
                            ps.append(",");
                        }

                        ps.append(name).append("=").append("?", value,
                                column.getType());

                    } catch (IllegalAccessException e) {
                        throw new SqlException(origDescriptors[i].getName(), e, 6028);
                    } catch (InvocationTargetException e) {
                        throw new SqlException(origDescriptors[i].getName(), e, 6028);
                    } catch (NoSuchMethodException e) {
                        throw new SqlException(origDescriptors[i].getName(), e, 6028);
                    }
                }
            }
        }

        // The head is built last so that it precedes the assignments collected in ps.
        ParameterizedSql rs = new ParameterizedSql();

        rs.append("update ").append(_table.getName()).append(" set ").append(
                ps);

        // Unlike Select, the where clause here is driven by the where map, not by data; a null map
        // is passed through to the condition.
        if (_where != null) {
            rs.append(_where.writeWhere(where, _table));
        }

        return rs;
    }
}
