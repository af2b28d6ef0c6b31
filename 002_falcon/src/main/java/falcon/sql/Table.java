/*
 * Models a table by name with column, index and foreign-key maps, and renders its from-name and a
 * comma-separated column list. Columns are stored under lowercased names and looked up by
 * lowercasing the requested name, so column access ignores case. Indexes and foreign keys are
 * matched on their exact names.
 */
package falcon.sql;

import falcon.statement.Hash;

import java.util.Iterator;
import java.util.Map;

public class Table implements Sql {

    public Table(String name) {
        _name = name;
    }
    
    protected Table() {
    }

    public String write(Map data) {
        return null;
    }

    public String writeFrom() {
        return _name;
    }

    /**
     * Joins the names of the Column values with commas, in the column map's iteration order, using
     * each column's own name rather than its lowercased key. Entries that are not Column objects
     * are skipped, and an empty map gives an empty string.
     */
    public String writeFields() {

        StringBuffer sb = new StringBuffer();
        Iterator iterator = _columns.keySet().iterator();

        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            Object obj = _columns.get(name);

            if (obj instanceof Column) {
                Column column = (Column) obj;
                if (sb.length() != 0) {
                    sb.append(",");
                }

                sb.append(column.getName());
            }
        }

        return sb.toString();
    }

    public boolean hasColumn(String name) {
        Column column = getColumn(name);

        if (column == null) {
            return false;
        }

        return true;
    }

    private Hash _columns = new Hash();

    /**
     * Keyed by the lowercased name, so adding "Id" and then "ID" keeps only the second column.
     */
    public Table addColumn(Column field) {
        
        String name = field.getName().toLowerCase();
        
        _columns.put(name, field);
        
        return this;
    }

    /**
     * A null name returns null rather than failing on toLowerCase.
     */
    public Column getColumn(String name) {
        if (name == null) {
            return null;
        }
        return (Column) _columns.get(name.toLowerCase());
    }

    private Hash _indexs = new Hash();

    /**
     * Keyed by the exact index name; a second index with the same name replaces the first.
     */
    public Table addIndex(Index index) {
        String name = index.getName();
        _indexs.put(name, index);
        return this;
    }

    public Index getIndex(String name) {
        return (Index) _indexs.get(name);
    }

    private Hash _foreignKeys = new Hash();

    private String _name;

    public Table addForeignKey(ForeignKey foreignKey) {
        String name = foreignKey.getName();
        _foreignKeys.put(name, foreignKey);
        return this;
    }

    public ForeignKey getForeignKey(String name) {
        return (ForeignKey) _foreignKeys.get(name);
    }

    /**
     * Returns this table's own foreign-key map, so changes made through it change the table.
     */
    public Map getForeignKeys() {
        return _foreignKeys;
    }

    public String getName() {
        return _name;
    }

    public void setName(String string) {
        _name = string;
    }
    
    public Hash getColumns() {
        return _columns;
    }

    /**
     * Lookups lowercase the requested name, so keys in a supplied map must already be lowercase to
     * be found.
     */
    public void setColumns(Hash hash) {
        _columns = hash;
    }

    public Hash getIndexs() {
        return _indexs;
    }

    public void setIndexs(Hash hash) {
        _indexs = hash;
    }
}
