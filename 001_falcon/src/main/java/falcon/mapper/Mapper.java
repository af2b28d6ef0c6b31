/*
 * Keeps an ordered list of Package objects looked up by namespace, and builds from them the
 * space-separated namespace and schema string used by validating parsers. addPackage accepts
 * either a single Package or another Mapper, whose packages are merged one by one; adding a
 * Package first removes any earlier one with the same namespace. Lookups treat a null namespace as
 * a key of its own.
 */
package falcon.mapper;

import falcon.loader.Location;
import falcon.statement.Array;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/** Mapper は package のコレクションを管理します。
 */
public class Mapper implements Serializable {
    public void addPackage(Object obj) {
        if (obj instanceof Mapper) {
            Mapper mapper = (Mapper)obj;
            for (Iterator i = mapper.getPackages().iterator(); i.hasNext();) {
                Package pkg = (Package)i.next();
                addPackage(pkg);
            }
        } else if (obj instanceof Package) {
            Package pkg = (Package)obj;
            String url = pkg.getNamespace();
            // Removing before adding means a re-registered namespace moves to the end of the list;
            // objects of any other type fall through both branches and are ignored.
            removePackage(url);
            _packages.add(pkg);
        }
    }

    public String getSchema() {
        StringBuffer schema = new StringBuffer();

        for (Iterator i = _packages.iterator(); i.hasNext();) {
            Package pkg = (Package)i.next();
            String namespace = pkg.getNamespace();
            Location schemaLocation = pkg.getSchemaLocation();
            // Packages without a namespace or without a schema Location are skipped, e.g. two
            // complete packages give "ns1 loc1 ns2 loc2".
            if (namespace != null && schemaLocation != null) {
                if (schema.length() > 0) {
                    schema.append(" ");
                }
                schema.append(namespace).append(" ").append(schemaLocation.toString());
            }
        }

        return schema.toString();
    }

    public Package getPackage(String uri) {
        Package ret = null;

        for (Iterator i = _packages.iterator(); i.hasNext();) {
            Package pkg = (Package)i.next();
            if (uri == null ? pkg.getNamespace() == null : uri.equals(pkg.getNamespace())) {
                ret = pkg;
                break;
            }
        }

        return ret;
    }

    public Package removePackage(String uri) {
        Package ret = null;

        for (Iterator i = _packages.iterator(); i.hasNext();) {
            Package pkg = (Package)i.next();
            if (uri == null ? pkg.getNamespace() == null : uri.equals(pkg.getNamespace())) {
                i.remove();
                ret = pkg;
                break;
            }
        }

        return ret;
    }

    public List getPackages() {
        // Returns the internal list itself, so changes made through it bypass the
        // replace-by-namespace step of addPackage.
        return (List)_packages;
    }

    private final Array _packages = new Array();
}
