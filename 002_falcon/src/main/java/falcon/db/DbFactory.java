/*
 * Builds database configuration objects from tag descriptions. Each createX method receives a tag
 * name, its attribute map and a list of objects already produced for nested tags, reads attributes
 * through AttributeUtil and returns the built object. Container builders such as createTable,
 * createMapping, createFind and createModify walk the nested list and dispatch on each object's
 * type. Leaf builders such as createColumn or createField read only attributes. Several builders
 * choose a concrete class from the tag name itself. Db, connections, events, queries, sql and
 * parameters are left to those types' own factory methods.
 */
package falcon.db;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.Node;
import falcon.Text;
import falcon.db.event.Event;
import falcon.sql.And;
import falcon.sql.Asc;
import falcon.sql.Between;
import falcon.sql.Column;
import falcon.sql.Composit;
import falcon.sql.Condition;
import falcon.sql.Connect;
import falcon.sql.Desc;
import falcon.sql.Eq;
import falcon.sql.Field;
import falcon.sql.ForeignKey;
import falcon.sql.Gt;
import falcon.sql.GtEq;
import falcon.sql.In;
import falcon.sql.Index;
import falcon.sql.IsNotNull;
import falcon.sql.IsNull;
import falcon.sql.Join;
import falcon.sql.JoinTable;
import falcon.sql.Like;
import falcon.sql.Lt;
import falcon.sql.LtEq;
import falcon.sql.NEq;
import falcon.sql.NotBetween;
import falcon.sql.Or;
import falcon.sql.Order;
import falcon.sql.OrderBy;
import falcon.sql.Table;
import falcon.sql.View;
import falcon.sql.Where;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * DbPackageのStackBuilder用Factoryクラス<br>
 *
 */
public class DbFactory {
    /**
     * Only the expression attribute is read, as a script; the tag and the nested objects are
     * ignored.
     */
    public Regist createRegist(String tag, Map atts, List innerTag) throws ExecuteException {
        Regist regist = new Regist();
        regist.setExpression(AttributeUtil.getScript(atts, "expression"));
        return regist;
    }
    
    /**
     * Building the Db configuration is left to Db.factory, which gets the same three arguments.
     */
    public Db createDb(String tag, Map atts, List innerTag) throws ExecuteException {
        return Db.factory(tag, atts, innerTag);
    }
    
    public DbConnection createConnection(String tag, Map atts, List innerTag) throws ExecuteException {
        return DbConnection.factory(tag, atts, innerTag);
    }

    public CreateConnection createCreateConnection(String tag, Map atts, List innerTag) throws ExecuteException {
        return CreateConnection.factory(tag, atts, innerTag);
    }
    
    /**
     * テーブルタグのスタックを作成する。
     * 
     * @param tag
     * @param atts
     * @param innerTag
     * @return
     * @throws ExecuteException
     */
    public Table createTable(String tag, Map atts, List innerTag) throws ExecuteException {
        String name = AttributeUtil.toString(atts, "name");
        Table table = new Table(name);
        // Nested objects are sorted by type into columns, indexes and foreign keys in nesting
        // order; anything else, such as text, is skipped.
        Iterator iterator = innerTag.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof Column) {
                table.addColumn((Column)obj);
            } else if (obj instanceof Index) {
                table.addIndex((Index)obj);
            } else if (obj instanceof ForeignKey) {
                table.addForeignKey((ForeignKey)obj);
            }
        }
        return table;
    }

    public View createView(String tag, Map atts, List innerTag) throws ExecuteException {
        String name = AttributeUtil.toString(atts, "name");
        View view = new View(name);
        // A sql attribute takes precedence over nested text; with neither, the view is returned
        // without its SQL set.
        if (AttributeUtil.toString(atts, "sql") != null) {
            view.setViewSql(AttributeUtil.toString(atts, "sql"));
        } else {
            Text text = null;
            Iterator iterator = innerTag.iterator();
            // With several text children the loop keeps overwriting, so only the last one becomes
            // the view SQL.
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                if (obj instanceof Text) {
                    text = (Text)obj;
                }
            }
            if (text != null) {
                view.setViewSql(text.getText());
            }
        }
        return view;
    }

    public Mapping createMapping(String tag, Map atts, List innerTag) throws ExecuteException {
        Mapping mapping = new Mapping();
        mapping.setName(AttributeUtil.toString(atts, "name"));
        mapping.setMapClass(AttributeUtil.toString(atts, "class"));
        mapping.setTableName(AttributeUtil.toString(atts, "table"));
        mapping.setKey(AttributeUtil.toString(atts, "key"));
        mapping.setVersion(AttributeUtil.toString(atts, "version"));
        mapping.setDistinct(AttributeUtil.toBoolean(atts, "distinct"));
        // Modifies, finds, fields and events accumulate, while where, connect, order-by, table
        // reference and query are replaced, so the last of each kind wins.
        Iterator iterator = innerTag.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof Modify) {
                mapping.addModify((Modify)obj);
            } else if (obj instanceof Find) {
                mapping.addFind((Find)obj);
            } else if (obj instanceof Field) {
                mapping.addField((Field)obj);
            } else if (obj instanceof Where) {
                mapping.setWhere((Where)obj);
            } else if (obj instanceof Connect) {
                mapping.setConnect((Connect)obj);
            } else if (obj instanceof OrderBy) {
                mapping.setOrderBy((OrderBy)obj);
            } else if (obj instanceof TableReference) {
                mapping.setTableReference((TableReference)obj);
            } else if (obj instanceof Event) {
                mapping.addEvent((Event)obj);
            } else if (obj instanceof Query) {
    			mapping.setQuery((Query)obj);
            } else if (obj instanceof Join) {
                // Unlike createFind, a join placed directly inside a mapping is rejected with
                // cause 6017, which carries the mapping name.
                throw new DbException(AttributeUtil.toString(atts, "name"), 6017);
            } else if (obj instanceof Text) {
            } else if (obj instanceof Node) {
                // Text children stop at the empty branch above. Any other tag node that matches no
                // branch is rejected with cause 6018, which names its tag.
                throw new ExecuteException(((Node)obj).getTag(), 6018);
            }
        }
        return mapping;
    }
    
    public Column createColumn(String tag, Map atts, List innerTag) throws ExecuteException {
        String name = AttributeUtil.toString(atts, "name");
        String type = AttributeUtil.toString(atts, "type");
        String defaultValue = AttributeUtil.toString(atts, "default");
        int size = AttributeUtil.toInt(atts, "size");
        boolean notNull = AttributeUtil.toboolean(atts, "notNull");
        boolean primaryKey = AttributeUtil.toboolean(atts, "primaryKey");
        // All six attributes go straight into the Column constructor without further checks here.
        Column field = new Column(name, type, size, defaultValue, notNull, primaryKey);
        return field;
    }
    
    public Index createIndex(String tag, Map atts, List innerTag) throws ExecuteException {
        String name = AttributeUtil.toString(atts, "name");
        String column = AttributeUtil.toString(atts, "column");
        boolean unique = AttributeUtil.toboolean(atts, "unique");
        Index index = new Index(name, column, unique);
        return index;
    }
    
    public ForeignKey createForeignKey(String tag, Map atts, List innerTag) throws ExecuteException {
        String name = AttributeUtil.toString(atts, "name");
        String column = AttributeUtil.toString(atts, "column");
        String table = AttributeUtil.toString(atts, "table");
        String key = AttributeUtil.toString(atts, "foreignKey");
        boolean cascade = AttributeUtil.toboolean(atts, "cascade");
        boolean setNull = AttributeUtil.toboolean(atts, "setNull");
        // The foreignKey attribute supplies the key argument; cascade and setNull are read as
        // separate flags.
        ForeignKey foreignKey = new ForeignKey(name, column, table, key, cascade, setNull);
        return foreignKey;
    }
    
	/**
	 * Reads the same attributes as createMapping, but a nested join is accepted and set as the
	 * find's table. Nested modify, find or unrecognised children match no branch and are dropped
	 * without error.
	 */
	public Find createFind(String tag, Map atts, List innerTag) throws ExecuteException {
		Find find = new Find();
		find.setName(AttributeUtil.toString(atts, "name"));
		find.setTableName(AttributeUtil.toString(atts, "table"));
		find.setMapClass(AttributeUtil.toString(atts, "class"));
		find.setKey(AttributeUtil.toString(atts, "key"));
		find.setVersion(AttributeUtil.toString(atts, "version"));
		find.setDistinct(AttributeUtil.toBoolean(atts, "distinct"));
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof Where) {
				find.setWhere((Where)obj);
			} else if (obj instanceof Connect) {
				find.setConnect((Connect)obj);
			} else if (obj instanceof OrderBy) {
				find.setOrderBy((OrderBy)obj);
			} else if (obj instanceof Field) {
				find.addField((Field)obj);
			} else if (obj instanceof TableReference) {
				find.setTableReference((TableReference)obj);
			} else if (obj instanceof Event) {
				find.addEvent((Event)obj);
			} else if (obj instanceof Join) {
				find.setTable((Join)obj);
			} else if (obj instanceof Query) {
				find.setQuery((Query)obj);
			}
		}
		return find;
    }
    
    public Where createWhere(String tag, Map atts, List innerTag) throws ExecuteException {
        Iterator iterator = innerTag.iterator();
        Condition condition = null;
        boolean first = true;
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            // At most one condition child is allowed. A second one raises cause 6032, which
            // carries the text of the first condition.
            if (obj instanceof Condition) {
                if (first) {
                    condition = (Condition)obj;
                    first = false;
                } else {
                    throw new DbException(condition.toString(), 6032);
                }
            }
        }
        // With no condition child no Where is built and null is returned; if that null lands in a
        // parent's nested list, it matches no instanceof branch and is skipped.
        if (condition != null) {
            Where where = new Where(condition);
            return where;
        }
        return null;
    }
    
    public Condition createCondition(String tag, Map atts, List innerTag) throws ExecuteException {
        String column = AttributeUtil.toString(atts, "column");
        String field = AttributeUtil.toString(atts, "field");
        boolean force = AttributeUtil.toboolean(atts, "force");
        String value = AttributeUtil.toString(atts, "value");
        Condition condition = null;
        // The tag name selects the comparison class, and all of them share column, field, value
        // and force. For example, tag gteq with column AGE and value 20 yields a GtEq; an
        // unrecognised tag returns null.
        if ("eq".equals(tag)) {
            condition = new Eq(column, field, value, force);
        } else if ("neq".equals(tag)) {
            condition = new NEq(column, field, value, force);
        } else if ("gt".equals(tag)) {
            condition = new Gt(column, field, value, force);
        } else if ("gteq".equals(tag)) {
            condition = new GtEq(column, field, value, force);
        } else if ("lt".equals(tag)) {
            condition = new Lt(column, field, value, force);
        } else if ("lteq".equals(tag)) {
            condition = new LtEq(column, field, value, force);
        } else if ("in".equals(tag)) {
            condition = new In(column, field, value, force);
        }
        return condition;
    }
    
    public Condition createLike(String tag, Map atts, List innerTag) throws ExecuteException {
        String column = AttributeUtil.toString(atts, "column");
        String field = AttributeUtil.toString(atts, "field");
        boolean force = AttributeUtil.toboolean(atts, "force");
        String value = AttributeUtil.toString(atts, "value");
        String method = AttributeUtil.toString(atts, "method");
        // Like takes the usual comparison arguments plus the method attribute, passed on
        // unchanged.
        return new Like(column, field, value, force, method);
    }

    public Between createBetween(String tag, Map atts, List innerTag) throws ExecuteException {
        String column = AttributeUtil.toString(atts, "column");
        String from = AttributeUtil.toString(atts, "from");
        String to = AttributeUtil.toString(atts, "to");
        Between between = null;
        // notBetween reuses Between's arguments through the NotBetween subtype; any other tag
        // yields null.
        if ("between".equals(tag)) {
            between = new Between(column, from, to);
        } else if ("notBetween".equals(tag)) {
            between = new NotBetween(column, from, to);
        }
        return between;
    }
    
    public IsNull createNull(String tag, Map atts, List innerTag) throws ExecuteException {
    	String column = AttributeUtil.toString(atts, "column");
        String field = AttributeUtil.toString(atts, "field");
        IsNull isNull = null;
        // isNotNull is built as the IsNotNull subtype with the same column and field; other tags
        // return null.
        if ("isNull".equals(tag)) {
        	isNull = new IsNull(column, field);
        } else if ("isNotNull".equals(tag)) {
        	isNull = new IsNotNull(column, field);
        }
        return isNull;
    }
    
    public Composit createComposit(String tag, Map atts, List innerTag) throws ExecuteException {
        Composit composit = null;
        // The tag chooses And or Or. The each attribute is read once and passed with every nested
        // condition to append; non-condition children are skipped.
        if ("and".equals(tag)) {
            composit = new And();
        } else if ("or".equals(tag)) {
            composit = new Or();
        }
        String each = AttributeUtil.toString(atts, "each");
        Iterator iterator = innerTag.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof Condition) {
                composit.append((Condition)obj, each);
            }
        }
        return composit;
    }

    public OrderBy createOrderBy(String tag, Map atts, List innerTag) throws ExecuteException {
        OrderBy order = new OrderBy();
        Iterator iterator = innerTag.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            // Only Order children are kept, appended in nesting order.
            if (obj instanceof Order) {
                order.append((Order)obj);
            }
        }
        return order;
    }
    
    public Order createOrder(String tag, Map atts, List innerTag) throws ExecuteException {
        String column = AttributeUtil.toString(atts, "column");
        Order order = null;
        // asc or desc chooses the direction; other tags return null, which createOrderBy skips
        // because it fails the Order check.
        if ("asc".equals(tag)) {
            order = new Asc(column);
        } else if ("desc".equals(tag)) {
            order = new Desc(column);
        }
        return order;
    }

    public Field createField(String tag, Map atts, List innerTag) throws ExecuteException {
        String column = AttributeUtil.toString(atts, "column");
        String as = AttributeUtil.toString(atts, "as");
        // The column and as attributes are both passed to Field unchanged.
        return new Field(column, as);
    }
    
	/**
	 * Builds like createMapping, except that nested modify and find children are not collected.
	 * Unrecognised children are skipped instead of raising 6018, while a join still raises 6017.
	 */
	public Modify createModify(String tag, Map atts, List innerTag) throws ExecuteException {
		Modify modify = new Modify();
		modify.setName(AttributeUtil.toString(atts, "name"));
		modify.setTableName(AttributeUtil.toString(atts, "table"));
		modify.setMapClass(AttributeUtil.toString(atts, "class"));
		modify.setKey(AttributeUtil.toString(atts, "key"));
		modify.setVersion(AttributeUtil.toString(atts, "version"));
		modify.setDistinct(AttributeUtil.toBoolean(atts, "distinct"));
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			if (obj instanceof Where) {
				modify.setWhere((Where)obj);
			} else if (obj instanceof Connect) {
				modify.setConnect((Connect)obj);
			} else if (obj instanceof OrderBy) {
				modify.setOrderBy((OrderBy)obj);
			} else if (obj instanceof Field) {
				modify.addField((Field)obj);
			} else if (obj instanceof TableReference) {
				modify.setTableReference((TableReference)obj);
			} else if (obj instanceof Event) {
				modify.addEvent((Event)obj);
			} else if (obj instanceof Query) {
				modify.setQuery((Query)obj);
			} else if (obj instanceof Join) {
				throw new DbException(AttributeUtil.toString(atts, "name"), 6017);
			}
		}
		return modify;
	}
	
	public TableReference createTableReference(String tag, Map atts, List innerTag) throws ExecuteException {
		// Only name, key and version are read; nested objects are ignored.
		TableReference tableReference = new TableReference();
		tableReference.setName(AttributeUtil.toString(atts, "name"));
		tableReference.setKey(AttributeUtil.toString(atts, "key"));
		tableReference.setVersion(AttributeUtil.toString(atts, "version"));
		return tableReference;
    }
	
	/**
	 * <b>join</b>タグのスタックを組み立てる<br>
	 * 
	 * @param tag
	 * @param atts
	 * @param innerTag
	 * @return
	 * @throws ExecuteException
	 */
	public JoinTable createJoinTable(String tag, Map atts, List innerTag) throws ExecuteException {
        String name = AttributeUtil.toString(atts, "name");
        String column = AttributeUtil.toString(atts, "column");
        // The name and column attributes are the only inputs of a join table entry.
        JoinTable joinTable = new JoinTable(name, column);
		return joinTable;
	}
	
	/**
	 * <b>join</b>タグのスタックを組み立てる<br>
	 * 
	 * @param tag
	 * @param atts
	 * @param innerTag
	 * @return
	 * @throws ExecuteException
	 */
	public Join createJoin(String tag, Map atts, List innerTag) throws ExecuteException {
		Join join = new Join();
        // Join tables are added in nesting order; other children are ignored.
        Iterator iterator = innerTag.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof JoinTable) {
            	join.addJoinTable((JoinTable)obj);
            }
        }
		return join;
	}
	
	/**
	 * <b>connect</b>タグのスタックを作成する。
	 * 
	 * @param tag
	 * @param atts
	 * @param innerTag
	 * @return
	 * @throws ExecuteException
	 */
	public Connect createConnect(String tag, Map atts, List innerTag) throws ExecuteException {
		String prior = AttributeUtil.toString(atts, "prior");
		String to = AttributeUtil.toString(atts, "to");
		String start = AttributeUtil.toString(atts, "start");
		String startField = AttributeUtil.toString(atts, "startField");
		// prior, to, start and startField are passed by position, so their order must match
		// Connect's constructor.
		Connect connect = new Connect(prior, to, start, startField);
		return connect;
	}

	/**
	 * <b>event</b>タグのスタックを作成する。<br>
	 * 詳しくはEventのfactory()参照.
	 * 
	 * @param tag
	 * @param atts
	 * @param innerTag
	 * @return
	 * @throws ExecuteException
	 */
	public Event createEvent(String tag, Map atts, List innerTag) throws ExecuteException {
		return Event.factory(tag, atts, innerTag);
	}
	
	/**
	 * Query, sql and parameter tags are likewise built entirely by their own factory methods.
	 */
	public Query createQuery(String tag, Map atts, List innerTag) throws ExecuteException {
		return Query.factory(tag, atts, innerTag);
	}
	
	public Sql createSql(String tag, Map atts, List innerTag) throws ExecuteException {
		return Sql.factory(tag, atts, innerTag);
	}
	
	/**
	 * <b>parameter</b>タグのスタックを作成する。
	 * 
	 * @param tag
	 * @param atts
	 * @param innerTag
	 * @return
	 * @throws ExecuteException
	 */
	public Parameter createParameter(String tag, Map atts, List innerTag) throws ExecuteException {
		return Parameter.factory(tag, atts, innerTag);
	}
}
