package falcon.db;

import falcon.db.dialect.Dialect;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.dbutils.RowProcessor;

/**
 * Row processor for QueryUtil. Every value is read through Dialect.getObject. Rows become DbMap
 * instances keyed by lower-case column labels; beans are filled by property names matched without
 * regard to case. Both come back with their Dirty flags cleared, as rows just read.
 */
public class CustomRowProcessor implements RowProcessor {
	private Dialect _dialect;

	public CustomRowProcessor(Dialect dialect) {
		_dialect = dialect;
	}

	public Object[] toArray(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		Object[] result = new Object[count];
		for (int i = 0; i < count; i++) {
			result[i] = _dialect.getObject(rs, i + 1);
		}
		return result;
	}

	/**
	 * e.g. the column label C of "count(*) as C" is put under "c".
	 */
	public Map toMap(ResultSet rs) throws SQLException {
		DbMap map = new DbMap();
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		for (int i = 1; i <= count; i++) {
			map.put(getLabel(meta, i), _dialect.getObject(rs, i));
		}
		clearDirty(map);
		return map;
	}

	/**
	 * Columns without a writable property of the same name, in any case, are skipped, and so are
	 * null values for primitive properties. Other values are converted to the property type when
	 * they are not already assignable to it.
	 */
	public Object toBean(ResultSet rs, Class type) throws SQLException {
		Object bean = newInstance(type);
		PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(type);
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		for (int i = 1; i <= count; i++) {
			PropertyDescriptor descriptor = findProperty(descriptors, getLabel(meta, i));
			if (descriptor == null || descriptor.getWriteMethod() == null) {
				continue;
			}
			Object value = _dialect.getObject(rs, i);
			Class propertyType = descriptor.getPropertyType();
			if (value == null) {
				if (propertyType.isPrimitive()) {
					continue;
				}
			} else if (!isAssignable(propertyType, value)) {
				value = ConvertUtils.convert(value, propertyType);
			}
			try {
				PropertyUtils.setSimpleProperty(bean, descriptor.getName(), value);
			} catch (IllegalAccessException e) {
				throw propertyError(type, descriptor, e);
			} catch (InvocationTargetException e) {
				throw propertyError(type, descriptor, e);
			} catch (NoSuchMethodException e) {
				throw propertyError(type, descriptor, e);
			} catch (IllegalArgumentException e) {
				throw propertyError(type, descriptor, e);
			}
		}
		clearDirty(bean);
		return bean;
	}

	/**
	 * Reads the remaining rows of the result set.
	 */
	public List toBeanList(ResultSet rs, Class type) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			list.add(toBean(rs, type));
		}
		return list;
	}

	private String getLabel(ResultSetMetaData meta, int index) throws SQLException {
		String label = meta.getColumnLabel(index);
		if (label == null || "".equals(label)) {
			label = meta.getColumnName(index);
		}
		return label.toLowerCase();
	}

	private PropertyDescriptor findProperty(PropertyDescriptor[] descriptors, String name) {
		for (int i = 0; i < descriptors.length; i++) {
			if (descriptors[i].getName().equalsIgnoreCase(name)) {
				return descriptors[i];
			}
		}
		return null;
	}

	private boolean isAssignable(Class type, Object value) {
		if (type.isPrimitive()) {
			type = MethodUtils.getPrimitiveWrapper(type);
		}
		return type.isInstance(value);
	}

	private Object newInstance(Class type) throws SQLException {
		try {
			return type.newInstance();
		} catch (InstantiationException e) {
			throw new SQLException("Cannot create " + type.getName() + ": " + e.getMessage());
		} catch (IllegalAccessException e) {
			throw new SQLException("Cannot create " + type.getName() + ": " + e.getMessage());
		}
	}

	private SQLException propertyError(Class type, PropertyDescriptor descriptor, Exception e) {
		SQLException error = new SQLException("Cannot set " + type.getName() + "."
				+ descriptor.getName() + ": " + e.getMessage());
		error.initCause(e);
		return error;
	}

	/**
	 * Filling a bean may go through setters that mark it updated, so the flags are cleared last.
	 */
	private void clearDirty(Object row) {
		if (row instanceof Dirty) {
			((Dirty) row).setUpdated(false);
			((Dirty) row).setNew(false);
			((Dirty) row).setDeleted(false);
		}
	}
}
