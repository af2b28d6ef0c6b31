package falcon.db.dialect;

import falcon.sql.Column;
import falcon.sql.ParameterizedSql;
import falcon.sql.SqlException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Oracle SQL: VARCHAR2, NVARCHAR2, CHAR, NUMBER, CLOB and DATE columns. H2 in its Oracle mode
 * takes the same SQL; its metadata names the types in its own words, which metaToColumn maps back.
 */
public class OracleDialect extends AbstractDialect {

	/**
	 * Skip and count are bound as parameters: "... offset ? rows fetch next ? rows only". A
	 * negative (or zero) start skips nothing and a negative count takes every row.
	 */
	public ParameterizedSql limit(ParameterizedSql sql, int start, int count) {
		if (start <= 0 && count < 0) {
			return sql;
		}
		ParameterizedSql ps = new ParameterizedSql().append(sql);
		if (start > 0) {
			ps.append(" offset ? rows", Integer.valueOf(start), "NUMBER");
			if (count >= 0) {
				ps.append(" fetch next ? rows only", Integer.valueOf(count), "NUMBER");
			}
		} else {
			ps.append(" fetch first ? rows only", Integer.valueOf(count), "NUMBER");
		}
		return ps;
	}

	/**
	 * Foreign keys of other tables that point at the table go with it.
	 */
	public ParameterizedSql dropTable(ParameterizedSql sql) {
		return new ParameterizedSql().append(sql).append(" cascade constraints");
	}

	/**
	 * Unquoted names are kept in upper case in the catalog.
	 */
	public String getTableNameForMetaData(String name) {
		if (name == null) {
			return null;
		}
		return name.toUpperCase();
	}

	/**
	 * Turns a metadata row back into the type names a table design uses, e.g. H2's CHARACTER
	 * VARYING(20) into VARCHAR2 size 20 and its DECFLOAT into unsized NUMBER. DATE and CLOB get size
	 * 0, and quoted defaults are unquoted, so an unchanged design compares equal in AlterTable.
	 */
	public Column metaToColumn(String name, String type, int size, String defaultValue, int nullable) {
		String designType = toDesignType(type);
		int designSize = size;
		if ("DATE".equals(designType) || "CLOB".equals(designType)) {
			designSize = 0;
		} else if ("NUMBER".equals(designType) && !isSizedNumber(type)) {
			designSize = 0;
		}
		boolean notNull = (nullable == java.sql.DatabaseMetaData.columnNoNulls);
		return new Column(name, designType, designSize, toDesignDefault(designType, defaultValue),
				notNull, false);
	}

	private String toDesignType(String type) {
		if (type == null) {
			return null;
		}
		String t = type.trim().toUpperCase();
		if ("CHARACTER VARYING".equals(t) || "VARCHAR".equals(t) || "VARCHAR2".equals(t)) {
			return "VARCHAR2";
		}
		if ("NATIONAL CHARACTER VARYING".equals(t) || "NVARCHAR2".equals(t)) {
			return "NVARCHAR2";
		}
		if ("CHARACTER".equals(t) || "CHAR".equals(t)) {
			return "CHAR";
		}
		if ("CHARACTER LARGE OBJECT".equals(t) || "CLOB".equals(t)) {
			return "CLOB";
		}
		if ("NUMERIC".equals(t) || "DECIMAL".equals(t) || "DECFLOAT".equals(t) || "NUMBER".equals(t)) {
			return "NUMBER";
		}
		if ("TIMESTAMP".equals(t) || "DATE".equals(t)) {
			return "DATE";
		}
		if ("BINARY LARGE OBJECT".equals(t)) {
			return "BLOB";
		}
		return t;
	}

	/**
	 * H2 reports an unsized NUMBER as DECFLOAT.
	 */
	private boolean isSizedNumber(String type) {
		return !"DECFLOAT".equalsIgnoreCase(type.trim());
	}

	private static final Pattern QUOTED = Pattern.compile("'((?:[^']|'')*)'");

	/**
	 * Reverses quate: 'a''b' gives a'b, "0 " gives 0, and a DATE default written as TO_DATE('...')
	 * or read back as TIMESTAMP '...' gives the date text, without a midnight time.
	 */
	private String toDesignDefault(String type, String defaultValue) {
		if (defaultValue == null) {
			return null;
		}
		String value = defaultValue.trim();
		if ("".equals(value) || "NULL".equalsIgnoreCase(value)) {
			return null;
		}
		if ("DATE".equals(type)) {
			Matcher matcher = QUOTED.matcher(value);
			if (matcher.find()) {
				String date = matcher.group(1);
				if (date.endsWith(" 00:00:00")) {
					date = date.substring(0, date.length() - " 00:00:00".length());
				}
				return date;
			}
			return value;
		}
		if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
			return value.substring(1, value.length() - 1).replaceAll("''", "'");
		}
		return value;
	}

	/**
	 * Date defaults that are functions are written as they are.
	 */
	private static final String[] DATE_FUNCTIONS = {
		"SYSDATE", "SYSTIMESTAMP", "CURRENT_DATE", "CURRENT_TIMESTAMP",
	};

	/**
	 * Writes value as a literal of the column's type: NUMBER as the number itself (anything else
	 * fails with 5007), DATE as TO_DATE('yyyy-MM-dd HH:mm:ss', ...) or one of the date functions,
	 * and every other type, or an unknown column, as a quoted string. null gives NULL.
	 */
	public String quate(Column column, Object value) throws SqlException {
		if (value == null) {
			return "NULL";
		}
		String type = (column == null || column.getType() == null) ? "" : column.getType().toUpperCase();
		if (isNumberType(type)) {
			BigDecimal number = toBigDecimal(value);
			if (number == null) {
				throw new SqlException(value, 5007);
			}
			return number.toPlainString();
		}
		if (isDateType(type)) {
			if (value instanceof String) {
				String text = ((String) value).trim();
				for (int i = 0; i < DATE_FUNCTIONS.length; i++) {
					if (DATE_FUNCTIONS[i].equalsIgnoreCase(text)) {
						return text;
					}
				}
			}
			Date date = toDate(value);
			if (date == null) {
				throw new SqlException(value, 5007);
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return "TO_DATE('" + format.format(date) + "','YYYY-MM-DD HH24:MI:SS')";
		}
		return "'" + value.toString().replaceAll("'", "''") + "'";
	}

	/**
	 * e.g. "name VARCHAR2(20) DEFAULT 'x' NOT NULL PRIMARY KEY". VARCHAR2, NVARCHAR2, CHAR and
	 * NUMBER take their size when it is above 0, other types are bare. A column without a type
	 * fails with 5006.
	 */
	public String createColumn(Column column) throws SqlException {
		if (column.getType() == null || "".equals(column.getType())) {
			throw new SqlException(column.getName(), 5006);
		}
		StringBuffer sb = new StringBuffer();
		sb.append(column.getName()).append(" ").append(column.getType());
		String type = column.getType().toUpperCase();
		if (column.getSize() > 0 && ("VARCHAR2".equals(type) || "NVARCHAR2".equals(type)
				|| "CHAR".equals(type) || "NUMBER".equals(type))) {
			sb.append("(").append(column.getSize()).append(")");
		}
		if (column.getDefault() != null) {
			sb.append(" DEFAULT ").append(quate(column, column.getDefault()));
		}
		if (column.isNotNull()) {
			sb.append(" NOT NULL");
		}
		if (column.isPrimaryKey()) {
			sb.append(" PRIMARY KEY");
		}
		return sb.toString();
	}

	/**
	 * Binds value at index + 1 by the column type name that callers pass as column. null binds a
	 * typed NULL; NUMBER and DATE convert strings (an empty one is NULL) and other values; CLOB
	 * goes as a character stream; character types take the value's text.
	 */
	public void fillStatement(Connection conn, PreparedStatement stmt, Object value, String column, int index, boolean bulk) throws SQLException {
		int position = index + 1;
		String type = column == null ? "" : column.toUpperCase();
		if (value == null) {
			stmt.setNull(position, toSqlType(type));
		} else if (isNumberType(type)) {
			if (value instanceof String && "".equals(((String) value).trim())) {
				stmt.setNull(position, Types.NUMERIC);
				return;
			}
			BigDecimal number = toBigDecimal(value);
			if (number != null) {
				stmt.setBigDecimal(position, number);
			} else {
				stmt.setObject(position, value);
			}
		} else if (isDateType(type)) {
			if (value instanceof String && "".equals(((String) value).trim())) {
				stmt.setNull(position, Types.TIMESTAMP);
				return;
			}
			Date date = toDate(value);
			if (date != null) {
				stmt.setTimestamp(position, new Timestamp(date.getTime()));
			} else {
				stmt.setObject(position, value);
			}
		} else if ("CLOB".equals(type)) {
			String text = value.toString();
			stmt.setCharacterStream(position, new StringReader(text), text.length());
		} else if (isCharacterType(type)) {
			stmt.setString(position, value.toString());
		} else if (value instanceof Calendar) {
			stmt.setTimestamp(position, new Timestamp(((Calendar) value).getTimeInMillis()));
		} else if (value instanceof Date && !(value instanceof java.sql.Date)
				&& !(value instanceof Timestamp) && !(value instanceof java.sql.Time)) {
			stmt.setTimestamp(position, new Timestamp(((Date) value).getTime()));
		} else {
			stmt.setObject(position, value);
		}
	}

	/**
	 * A CLOB is read into a String and an integral NUMBER (no decimals) becomes an Integer, or a
	 * Long when it does not fit, so optimistic version columns read back as Integer.
	 */
	public Object getObject(ResultSet rs, int index) throws SQLException {
		Object obj = rs.getObject(index);
		if (obj == null) {
			return null;
		}
		if (obj instanceof Clob) {
			return readClob((Clob) obj);
		}
		if (obj instanceof BigDecimal) {
			BigDecimal number = (BigDecimal) obj;
			if (number.scale() <= 0) {
				BigInteger integer = number.toBigInteger();
				if (integer.bitLength() < 32) {
					return Integer.valueOf(integer.intValue());
				}
				if (integer.bitLength() < 64) {
					return Long.valueOf(integer.longValue());
				}
			}
		}
		return obj;
	}

	private String readClob(Clob clob) throws SQLException {
		Reader reader = clob.getCharacterStream();
		try {
			StringBuffer sb = new StringBuffer();
			char[] buffer = new char[4096];
			int length;
			while ((length = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, length);
			}
			return sb.toString();
		} catch (IOException e) {
			SQLException error = new SQLException("CLOB read failed: " + e.getMessage());
			error.initCause(e);
			throw error;
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	private boolean isNumberType(String type) {
		return "NUMBER".equals(type) || "INTEGER".equals(type) || "FLOAT".equals(type)
				|| "NUMERIC".equals(type) || "DECIMAL".equals(type);
	}

	private boolean isDateType(String type) {
		return "DATE".equals(type) || "TIMESTAMP".equals(type);
	}

	private boolean isCharacterType(String type) {
		return "VARCHAR2".equals(type) || "NVARCHAR2".equals(type) || "CHAR".equals(type)
				|| "NCHAR".equals(type) || "VARCHAR".equals(type) || "LONG".equals(type);
	}

	private int toSqlType(String type) {
		if (isNumberType(type)) {
			return Types.NUMERIC;
		}
		if (isDateType(type)) {
			return Types.TIMESTAMP;
		}
		if ("CLOB".equals(type)) {
			return Types.CLOB;
		}
		if ("BLOB".equals(type)) {
			return Types.BLOB;
		}
		return Types.VARCHAR;
	}

	/**
	 * Numbers and numeric strings become BigDecimal, Boolean 1 or 0; anything else gives null.
	 */
	private BigDecimal toBigDecimal(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Boolean) {
			return ((Boolean) value).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		try {
			if (value instanceof Number || value instanceof String) {
				return new BigDecimal(value.toString().trim());
			}
		} catch (NumberFormatException e) {
		}
		return null;
	}

	private static final String[] DATE_FORMATS = {
		"yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm",
		"yyyy-MM-dd", "yyyy/MM/dd",
	};

	/**
	 * Dates and calendars as they are; strings in one of DATE_FORMATS (a fractional second after
	 * the seconds is dropped); anything else gives null.
	 */
	private Date toDate(Object value) {
		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Calendar) {
			return ((Calendar) value).getTime();
		}
		if (value instanceof String) {
			String text = ((String) value).trim();
			int dot = text.indexOf('.');
			if (dot > 0 && text.indexOf(':') > 0) {
				text = text.substring(0, dot);
			}
			for (int i = 0; i < DATE_FORMATS.length; i++) {
				SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i]);
				format.setLenient(false);
				try {
					Date date = format.parse(text);
					if (format.format(date).length() == text.length()) {
						return date;
					}
				} catch (ParseException e) {
				}
			}
		}
		return null;
	}
}
