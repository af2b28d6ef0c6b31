/*
 * Maps values to display names using records fetched through a DAO named in the tag. The factory
 * stores the record keys for name and value, the DAO name, the names of its list and get queries,
 * and an optional parameter script. getMaps runs the list query with the script's result as
 * parameter and turns each usable record into a ValueMap. getName runs the get query keyed by a
 * single value and reads the name from the first record. Both look up the DAO on each call; when
 * it is missing, getMaps returns an empty list and getName returns the raw value.
 */
package falcon.web.widget.input.map;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.db.DAO;
import falcon.db.Db;
import falcon.db.DbUtil;
import falcon.statement.Hash;
import falcon.web.ExecutorUtil;
import falcon.web.Renderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSourceValueMapper implements ValueMapper {

  public static Object factory(String tag, Map atts, List innerTag) throws ExecuteException {
    DataSourceValueMapper dsValueMapper = new DataSourceValueMapper();
    dsValueMapper._name = AttributeUtil.toString(atts, "name");
    dsValueMapper._value = AttributeUtil.toString(atts, "value");
    dsValueMapper._dao = AttributeUtil.toString(atts, "dao");
    dsValueMapper._list = AttributeUtil.toString(atts, "list");
    dsValueMapper._get = AttributeUtil.toString(atts, "get");
    // Kept as a script and run against the form status on each getMaps call, so the parameter can
    // differ between renders.
    dsValueMapper._parameter = AttributeUtil.getScript(atts, "parameter");
    return dsValueMapper;
  }

  public List getMaps() throws ExecuteException {
    Renderer renderer = ExecutorUtil.getRenderer();
    Object parameter = null;
    if (_parameter != null) {
      parameter = _parameter.execute(renderer.getFormStatus());
    }
    List maps = new ArrayList();
    Object data = null;
    Db db = DbUtil.getDb();
    DAO dao = db.getDAO(_dao);
    if (dao != null) {
      // The -1 pair is passed for both range arguments. An unknown DAO name leaves data null, and
      // getMaps then returns an empty list.
      data = dao.find(_list, -1, -1, parameter);
    }
    if (data instanceof List) {
      Iterator iterator = ((List) data).iterator();
      while (iterator.hasNext()) {
        Object record = iterator.next();
        // Records that are not Maps, or lack a value, are skipped. A record without a name is
        // named by its value, as getName does. Each remaining record becomes a ValueMap with no
        // image and no permission.
        if (record instanceof Map) {
          Object name = ((Map) record).get(_name);
          Object value = ((Map) record).get(_value);
          if (value != null) {
            ValueMap map = new ValueMap(name == null ? value.toString() : name.toString(), value.toString(), null, null);
            maps.add(map);
          }
        }
      }
    }
    return maps;
  }

  public String getName(String value) throws ExecuteException {
    // The query parameter is a one-entry Hash keyed by the value column name, e.g. _value "id" and
    // value "7" give {id=7}.
    Map parameter = new Hash();
    parameter.put(_value, value);

    Object data = null;
    Db db = DbUtil.getDb();
    DAO dao = db.getDAO(_dao);
    if (dao != null) {
      data = dao.find(_get, -1, -1, parameter);
    }
    // Only the first record is used. An empty or non-list result, a non-Map record or a null name
    // all return value unchanged.
    if (data instanceof List && ((List) data).size() > 0) {
      Object record = ((List) data).get(0);
      if (record instanceof Map) {
        Object name = ((Map) record).get(_name);
        if (name != null) {
          return name.toString();
        }
      }
    }
    return value;
  }

  /**
   * These accessors return the record key names, not a mapped name; getName(String) performs the
   * lookup.
   */
  public String getName() {
    return _name;
  }

  public String getValue() {
    return _value;
  }

  public void setName(String name) {
    _name = name;
  }

  public void setValue(String value) {
    _value = value;
  }

  private String _name;
  private String _value;
  private String _dao;
  private String _list;
  private String _get;
  private Attribute _parameter;
}
