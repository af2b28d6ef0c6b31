/*
 * Describes one mapped XML namespace: its name, namespace URI, Java package, schema file and
 * factory class name, plus the Tags it defines. Tag lookup picks the tag that matches the longest
 * tail of the requested element name. getFactory creates package + "." + factoryClass on first use
 * and reuses it; that instance is transient, so after deserialisation it is built again.
 * getSchemaLocation joins the package and schema names into a Location for validation.
 */
package falcon.mapper;

import falcon.ExecuteException;
import falcon.loader.Location;
import falcon.loader.XMLException;
import falcon.statement.Array;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.ConstructorUtils;

/** Package は XML Falcon とクラスを結びつけるマッパーの情報を持ちます。
    ひとつの Package は Tag のコレクションを持ちます。
 */
public class Package implements Serializable {
    public void addTag(Tag tag) {
        _tags.add(tag);
    }

    public Location getSchemaLocation() {
        try {
            // Returns null rather than throwing when either part is missing or the Location cannot
            // be built, so Mapper.getSchema leaves such packages out.
            if (_package == null || _schema == null) {
                return null;
            } else {
                return new Location(_package, _schema);
            }
        } catch (XMLException e) {
            return null;
        }
    }

    public Tag getTag(String name) {
        Tag ret = null;
        int length = 0;
        for (Iterator i = _tags.iterator(); i.hasNext();) {
            Tag tag = (Tag)i.next();
            // Each tag name is placed in a pattern anchored at the end, so it must match the whole
            // tail of name, and the longest captured text wins: for "m:package", both "package"
            // and "age" match, and "package" (7 characters) beats "age" (3). The strict comparison
            // keeps the earlier tag on ties, and a null name returns null.
            Pattern pattern = Pattern.compile(".*(" + tag.getTag() + ")$");
            if (name != null) {
                Matcher matcher = pattern.matcher(name);
                if (matcher.matches()) {
                    String matches = matcher.group(1);
                    if (length < matches.length()) {
                        length = matches.length();
                        ret = tag;
                    }
                }
            }
        }

        return ret;
    }

    /** ファクトリを返します。未作成の場合は作成します。
     */
    public Object getFactory() throws ExecuteException {
        try {
            // The first call builds the factory with its no-argument constructor, and later calls
            // return that same instance.
            if (_factory == null) {
                Class factoryClass = Class.forName(_package + "." + _factoryClass);
                _factory = ConstructorUtils.invokeConstructor(factoryClass, null);
            }
            return _factory;
        } catch (NoSuchMethodException e) {
            throw new MapperException(_package + "." + _factoryClass, e, 2101);
        } catch (IllegalAccessException e) {
            throw new MapperException(_package + "." + _factoryClass, e, 2101);
        } catch (InvocationTargetException e) {
            // An ExecuteException thrown by the factory's constructor is passed through unchanged;
            // every other failure becomes a MapperException with cause number 2101 that names the
            // full class name.
            if (e.getTargetException() instanceof ExecuteException) {
                throw (ExecuteException)e.getTargetException();
            } else {
                throw new MapperException(_package + "." + _factoryClass, e.getTargetException(), 2101);
            }
        } catch (InstantiationException e) {
            throw new MapperException(_package + "." + _factoryClass, e, 2101);
        } catch (ClassNotFoundException e) {
            throw new MapperException(_package + "." + _factoryClass, e, 2101);
        }
    }

    public String getNamespace() {
        return _namespace;
    }

    public String getSchema() {
        return _schema;
    }

    public void setNamespace(String value) {
        _namespace = value;
    }

    public void setSchema(String value) {
        _schema = value;
    }

    public String getPackage() {
        return _package;
    }

    public void setPackage(String value) {
        _package = value;
    }

    public String getFactoryClass() {
        return _factoryClass;
    }

    public void setFactoryClass(String value) {
        _factoryClass = value;
    }

    public String getName() {
        return _name;
    }

    public void setName(String value) {
        _name = value;
    }

    public Array getTags() {
        return _tags;
    }

    private final Array _tags = new Array();

    private String _name;
    private String _namespace;
    private String _schema;
    private String _package;
    private String _factoryClass;
    private transient Object _factory;
}
