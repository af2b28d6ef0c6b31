/*
 * ArrayList whose elements are always Dirty records. Every insertion converts its element, copying
 * a Map into a DbMap or turning null into an empty DbMap, and flags it new. Every removal or
 * replacement flags the old element deleted and records it in _deleted. clear and removeRange
 * record one snapshot list per call rather than single elements. removeAll is refused, so
 * deletions cannot bypass this tracking.
 */
package falcon.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DbList extends ArrayList {
    /**
     * Holds everything taken out of the list: single elements from set and remove, and whole
     * snapshot lists from clear and removeRange.
     */
    private ArrayList _deleted = new ArrayList();
    public DbList() {
        super();
    }
    
    /**
     * A Dirty element is kept as is. Any other Map is copied into a new DbMap, null becomes an
     * empty DbMap, and anything else is rejected with a RuntimeException.
     */
    private Object convertDbMap(Object data) {
        if (data instanceof Dirty) {
            return data;
        }
        if (data instanceof Map) {
            DbMap dbMap = new DbMap();
            dbMap.putAll((Map)data);
            return dbMap;
        }
        if (data == null) {
            DbMap dbMap = new DbMap();
            return dbMap;
        }
        throw new RuntimeException("[" + data + "] can't use from Database Mapping. not inheritance of falcon.db.Dirty.");
    }
    
    /**
     * to override ArrayList method.
     */
    public void add(int index, Object element) {
        Object data = convertDbMap(element);
        // Every added element is flagged new, including Dirty objects that already existed.
        if (data instanceof Dirty) {
            ((Dirty)data).setNew(true);
        }
        super.add(index, data);
    }
    
    /**
     * to override ArrayList method.
     */
    public boolean add(Object element) {
        Object data = convertDbMap(element);
        if (data instanceof Dirty) {
            ((Dirty)data).setNew(true);
        }
        return super.add(data);
    }

    private List convertNewList(Collection col) {
        // The temporary list is itself a DbList, so its add converts and flags each element again
        // before the superclass appends the result.
        List list = new DbList();
        Iterator iterator = col.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            Object data = convertDbMap(obj);
            if (data instanceof Dirty) {
                ((Dirty)data).setNew(true);
            }
            list.add(data);
        }
        return list;
    }
    
    /**
     * to override ArrayList method.
     */
    public boolean addAll(Collection collection) {
        List list = convertNewList(collection);
        return super.addAll(list);
    }
    
    /**
     * to override ArrayList method.
     */
    public boolean addAll(int index, Collection collection) {
        List list = convertNewList(collection);
        return super.addAll(index, list);
    }
    
    /**
     * to override ArrayList method.
     */
    public Object set(int index, Object element) {
        Object data = convertDbMap(element);
        if (data instanceof Dirty) {
            ((Dirty)data).setNew(true);
        }
        // The replaced element is flagged deleted and remembered, so a set counts as one delete
        // plus one insert.
        Object obj = super.set(index, data);
        if (obj instanceof Dirty) {
            ((Dirty)obj).setDeleted(true);
        }
        _deleted.add(obj);
        return obj;
    }

    private void setDeleted(Collection col) {
        Iterator iterator = col.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            Object data = convertDbMap(obj);
            // Dirty elements pass through conversion unchanged, so the flag is set on the stored
            // objects themselves.
            if (data instanceof Dirty) {
                ((Dirty)data).setDeleted(true);
            }
        }
    }
    
    /**
     * to override ArrayList method.
     */
    public void clear() {
        setDeleted(this);
        // The copy must be taken before super.clear empties the list, or an empty list would be
        // recorded.
        _deleted.add(new ArrayList(this));
        super.clear();
    }
    
    /**
     * to override ArrayList method.
     */
    public Object remove(int index) {
        Object obj = super.remove(index);
        if (obj instanceof Dirty) {
            ((Dirty)obj).setDeleted(true);
        }
        _deleted.add(obj);
        return obj;
    }
    
    /**
     * to override ArrayList method.
     */
    protected void removeRange(int fromIndex, int toIndex) {
        // subList is a live view of the range, so it is flagged and copied before removeRange
        // deletes those elements.
        Collection col = super.subList(fromIndex, toIndex);
        setDeleted(col);
        _deleted.add(new ArrayList(col));
        super.removeRange(fromIndex, toIndex);
    }
    
    /**
     * to override ArrayList method.
     */
    public boolean remove(Object o) {
        boolean bRemove = super.remove(o);
        if (bRemove) {
            // The flag is set on the argument o, which equals the removed element but need not be
            // the same object.
            if (o instanceof Dirty) {
                ((Dirty)o).setDeleted(true);
            }
            _deleted.add(o);
        }
        return bRemove;
    }
    
    /**
     * not supported.
     */
    public boolean removeAll(Collection c) {
        // Bulk removal by collection throws instead of tracking deletions.
        throw new RuntimeException("not supported.");
    }
    
    public ArrayList getDeleted() {
        // Returns the tracking list itself, not a copy.
        return _deleted;
    }
}
