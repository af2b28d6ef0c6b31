/*
 * Answers each data source command by running its event when one is defined, and otherwise through
 * a DAO looked up by name from the current database. factory fills the event list from inner tags
 * and reads three attributes. The dao attribute selects the DAO, find names the query used by
 * count, find and findByKey, and modify names what insert, delete, update and create use. The DAO
 * is looked up again on every call; when none is found, count returns 0 and the other commands
 * return null.
 */
package falcon.web.datasource;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.db.DAO;
import falcon.db.Db;
import falcon.db.DbUtil;
import falcon.web.Statefull;
import falcon.web.widget.event.Event;
import falcon.web.widget.event.EventList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Data source that runs its event when one is defined for a command and
 * otherwise uses the DAO mapped by name.
 */
public class DaoDataSource extends EventDataSource
{
	/**
	 * DAO name passed to Db.getDAO; a name with no DAO makes every fallback return 0 or null
	 * instead of failing.
	 */
	private String _mapping;

	private String _find;

	private String _modify;

	/**
	 * Events are collected as in the other factories; the three attribute values are stored as
	 * AttributeUtil.toString returns them.
	 */
	public static EventDataSource factory(String tag, Map atts, List innerTag) throws ExecuteException
	{
		DaoDataSource source = new DaoDataSource();
		Iterator iterator = innerTag.iterator();
		while (iterator.hasNext())
		{
			Object obj = iterator.next();
			if (obj instanceof Event)
			{
				if (source.getEventList() == null)
				{
					source.setEventList(new EventList());
				}
				source.getEventList().addEvent((Event) obj);
			}
		}

		source.setMapping(AttributeUtil.toString(atts, "dao"));
		source.setFind(AttributeUtil.toString(atts, "find"));
		source.setModify(AttributeUtil.toString(atts, "modify"));
		return source;
	}

	@Override
	public int count(Object parameter, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("count"))
		{
			return super.count(parameter, status);
		}

		// The database is fetched on each call rather than kept in a field, so the lookup uses
		// whatever DbUtil.getDb returns at that time.
		Db db = DbUtil.getDb();
		DAO dao = db.getDAO(_mapping);

		if (dao != null)
		{
			// The caller's condition goes to the DAO unchanged, as does the data in the other
			// commands.
			return dao.count(_find, parameter);
		}
		return 0;
	}

	@Override
	public Object find(Object condition, int page, int rows, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("find"))
		{
			return super.find(condition, page, rows, status);
		}

		Db db = DbUtil.getDb();
		DAO dao = db.getDAO(_mapping);

		if (dao != null)
		{
			// -1 means no paging
			int limit = -1;
			int offset = -1;

			// Pages are 1-based. For rows 20 and page 3, offset is 40 and limit is 20 (a form
			// pages by rows 1). A rows value of 0 or less, or a page of 0 or less, leaves both at
			// -1 and so fetches everything.
			if (rows > 0 && page > 0)
			{
				offset = rows * (page - 1);
				limit = rows;
			}

			return dao.find(_find, offset, limit, condition);
		}
		return null;
	}

	@Override
	public Object findByKey(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("findByKey"))
		{
			return super.findByKey(data, status);
		}

		Db db = DbUtil.getDb();
		DAO dao = db.getDAO(_mapping);

		if (dao != null)
		{
			// findByKey shares the find name with count and find, not the modify name.
			return dao.findByKey(_find, data);
		}
		return null;
	}

	@Override
	public Object insert(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("insert"))
		{
			return super.insert(data, status);
		}

		Db db = DbUtil.getDb();
		DAO dao = db.getDAO(_mapping);

		if (dao != null)
		{
			return dao.insert(_modify, data);
		}
		return null;
	}

	@Override
	public Object delete(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("delete"))
		{
			return super.delete(data, status);
		}

		Db db = DbUtil.getDb();
		DAO dao = db.getDAO(_mapping);

		if (dao != null)
		{
			return dao.delete(_modify, data);
		}
		return null;
	}

	@Override
	public Object update(Object data, Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("update"))
		{
			return super.update(data, status);
		}

		Db db = DbUtil.getDb();
		DAO dao = db.getDAO(_mapping);

		if (dao != null)
		{
			return dao.update(_modify, data);
		}
		return null;
	}

	@Override
	public Object create(Statefull.Status status) throws ExecuteException
	{
		if (hasEvent("create"))
		{
			return super.create(status);
		}

		Db db = DbUtil.getDb();
		DAO dao = db.getDAO(_mapping);

		if (dao != null)
		{
			// create takes no data, only the modify name.
			return dao.create(_modify);
		}
		return null;
	}

	public String getFind()
	{
		return _find;
	}

	public String getMapping()
	{
		return _mapping;
	}

	public String getModify()
	{
		return _modify;
	}

	public void setFind(String string)
	{
		_find = string;
	}

	public void setMapping(String string)
	{
		_mapping = string;
	}

	public void setModify(String string)
	{
		_modify = string;
	}

}
