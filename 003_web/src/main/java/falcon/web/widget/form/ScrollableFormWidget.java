/*
 * Shows the records of a DataSource one page at a time and pages through them on the #first,
 * #previous, #next, #last and #move commands. process catches those commands and hands them to the
 * inner Status, which the processor holds as the form status. Status keeps the page number, the
 * page size and a row count, fetches through the widget's DataSource, and then switches the four
 * scroller commands on or off. renderCommand reads the same Status to give templates the pager and
 * the page numbers. Rows are counted only on calls that are not clicks and in updateData, so
 * clicked paging reuses the count from an earlier call.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.core.Template;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.Widget;
import falcon.web.datasource.DataSource;

import java.util.List;
import java.util.Map;

public class ScrollableFormWidget extends FormWidget
{
	/**
	 * Creates the widget and runs init with the tag name, attributes and inner tags before
	 * returning it.
	 */
	public static Widget factory( String qName, Map atts, List innerTag )
		throws ExecuteException
	{
		ScrollableFormWidget widget = new ScrollableFormWidget();
		
		widget.init( qName, atts, innerTag );
		
		return widget;
	}
	
	public ScrollableFormWidget()
	{
	}
	
	/**
	 * Picks a scroller command by the processor's command string. Each branch marks the request
	 * processed, registers the current form status for the ajax reply, moves with clicked true so
	 * the page events fire, and asks for event processing. Any other command goes to
	 * FormWidget.process.
	 */
	public Object process( Object context )
		throws ExecuteException
	{
		Processor processor = ExecutorUtil.getProcessor();
		
		try
		{
			if( "#first".equals( processor.getCommand() ) )
			{
				processor.setProcessed( true );
				
				processor.setAjaxForm( processor.getFormStatus() );
				
				( (Status)processor.getFormStatus() ).first( true );
				
				processor.setProcessEvent( true );
				
				return( null );
			}
			else
			if( "#previous".equals( processor.getCommand() ) )
			{
				processor.setProcessed( true );
				
				processor.setAjaxForm( processor.getFormStatus() );
				
				( (Status)processor.getFormStatus() ).prev( true );
				
				processor.setProcessEvent( true );
				
				return( null );
			}
			else
			if( "#next".equals( processor.getCommand() ) )
			{
				processor.setProcessed( true );
				
				processor.setAjaxForm( processor.getFormStatus() );
				
				( (Status)processor.getFormStatus() ).next( true );
				
				processor.setProcessEvent( true );
				
				return( null );
			}
			else
			if( "#last".equals( processor.getCommand() ) )
			{
				processor.setProcessed( true );
				
				processor.setAjaxForm( processor.getFormStatus() );
				
				( (Status)processor.getFormStatus() ).last( true );
				
				processor.setProcessEvent( true );
				
				return( null );
			}
			else
			if( "#move".equals( processor.getCommand() ) )
			{
				processor.setProcessed( true );
				
				processor.setAjaxForm( processor.getFormStatus() );
				
				try
				{
					// A value that is not an integer skips the move: the page stays as it was and
					// processEvent is not set, though the command still counts as processed.
					int page = Integer.parseInt( processor.getCommandValue() );
					
					( (Status)processor.getFormStatus() ).move( page, true );
					
					processor.setProcessEvent( true );
					
					return( null );
				}
				catch( NumberFormatException e )
				{
				}
				
				return( null );
			}
				
			return( super.process( context ) );
		}
		catch( ExecuteException e )
		{
			try
			{
				// Any ExecuteException from paging or from the superclass first rolls back the
				// current database context. A failed rollback is dropped, so the original
				// exception is the one that travels on.
				DbContextUtil.get().rollback();
			}
			catch( DbException e2 )
			{
			}
			
			// The error is rethrown only when firing onError on the processor's status returns
			// false; otherwise process returns null.
			if( !processor.getStatus().checkAndFireSelfEvent( "onError", null, e, true ) )
			{
				throw( e );
			}
		}
		return( null );
	}
	
	public Object renderCommand( Object context )
		throws ExecuteException
	{
		Renderer renderer = ExecutorUtil.getRenderer();
		Statefull.Status status = renderer.getStatus();
		Template template = renderer.getTemplate();
		
		AbstractFormWidget.Status widgetStatus = renderer.getFormStatus();
		
		// Only a Status of this class carries paging numbers. Any other status type, or any other
		// method name, falls through to FormWidget.renderCommand.
		if( widgetStatus instanceof ScrollableFormWidget.Status )
		{
			ScrollableFormWidget.Status listStatus = (ScrollableFormWidget.Status)widgetStatus;
			
			if( "page".equals( renderer.getMethod() ) )
			{
				// Here getPages rounds _maxRow / _rows up, so a form with no records has 0 pages and
				// renders no pager at all.
				if( listStatus.getPages() >= 1 )
				{
					return( renderer.render( status, "", null, template, context ) );
				}
				else
				{
					return( null );
				}
			}
			else
			if( "currentPage".equals( renderer.getMethod() ) )
			{
				// currentPage and lastPage return boxed numbers for the template, or null when
				// getPages is below 1. That happens with _maxRow 0, and with the -1 that countData
				// gives when there is no scroller.
				if( listStatus.getPages() >= 1 )
				{
					return( new Integer( listStatus.getPage() ) );
				}
				else
				{
					return( null );
				}
			}
			else
			if( "lastPage".equals( renderer.getMethod() ) )
			{
				if( listStatus.getPages() >= 1 )
				{
					return( new Integer( listStatus.getPages() ) );
				}
				else
				{
					return( null );
				}
			}
		}
		
		return( super.renderCommand( context ) );
	}
	
	public void addObject( Object obj )
		throws ExecuteException
	{
		// Keeps the last DataSource child as the source for every Status query, and still passes
		// each object, DataSource or not, to FormWidget.addObject.
		if( obj instanceof DataSource )
		{
			_dataSource = (DataSource)obj;
		}
		
		super.addObject( obj );
	}
	
	public DataSource getDataSource()
	{
		return( _dataSource );
	}
	
	public void setDataSource( DataSource dataSource )
	{
		_dataSource = dataSource;
	}
	
	/**
	 * Read by findByKey, find and countData of the Status. It stays null until addObject or
	 * setDataSource sets it.
	 */
	private DataSource _dataSource;
	
	/**
	 * Per-widget paging state: _page is 1-based, _rows is the page size and _maxRow is the row
	 * count from countData. Each move method sets _page, fetches, fills the record in show mode,
	 * clears errors and then refreshes the scroller from these three fields.
	 */
	public class Status extends FormWidget.Status
	{
		public void init( Widget widget, Statefull.Status parent )
			throws ExecuteException
		{
			super.init( widget, parent );
			
			if( widget instanceof ScrollableFormWidget )
			{
				ScrollableFormWidget form = (ScrollableFormWidget)widget;
				
			}
		}
		
		/**
		 * Looks up one record by key through the owning widget's DataSource, or returns null when
		 * the widget is not a ScrollableFormWidget.
		 */
		public Object findByKey( Object key )
			throws ExecuteException
		{
			Object ret = null;
			
			if( getWidget() instanceof ScrollableFormWidget )
			{
				ret = ( (ScrollableFormWidget)getWidget() ).getDataSource().findByKey( key, this );
			}
			
			return( ret );
		}
		public Object find()
			throws ExecuteException
		{
			Object ret = null;
			
			if( getWidget() instanceof ScrollableFormWidget )
			{
				// Asks the DataSource for the current page under the status condition, passing
				// _page as the page number and _rows as the page size.
				ret = ( (ScrollableFormWidget)getWidget() ).getDataSource().find( getCondition(), getPage(), getRows(), this );
			}
		
			return( ret );
		}
		
		public Object fetchData()
			throws ExecuteException
		{
			Object ret = null;
			
			// A key takes priority: the keyed record is fetched alone, and _page and _rows are not
			// used.
			if( getKey() != null )
			{
				ret = findByKey( getKey() );
			}
			else
			{
				ret = find();
			}
			
			return( ret );
		}
		
		/**
		 * Gives the row count for paging: 0 when a key is set, -1 when the command box has no
		 * scroller, and otherwise the DataSource count under the current condition.
		 */
		public int countData()
			throws ExecuteException
		{
			int ret = 0;
			
			if( getKey() != null )
			{
				// a record selected by key is not counted
			}
			else
			if( getWidget() instanceof ScrollableFormWidget )
			{
				if( getCommandBoxListStatus().hasScroller() )
				{
					ret = ( (ScrollableFormWidget)getWidget() ).getDataSource().count( getCondition(), this );
				}
				else
				{
					// -1 makes getPages 0 or less, so renderCommand hides the pager.
					ret = -1;
				}
			}
			
			return( ret );
		}
		
		public void initRows()
			throws ExecuteException
		{
			// Must run before any page arithmetic. next, last, move and getPages all read _maxRow,
			// and only this method, setData and setMaxRow set it.
			_maxRow = countData();
		}
		
		public void updateScroller()
			throws ExecuteException
		{
			// Example: with _maxRow 7, _rows 2 and _page 1, only next and last are enabled; with
			// _page 4, only first and previous are.
			if( _maxRow == 0 )
			{
				getCommandBoxListStatus().setActive( "first", false );
				getCommandBoxListStatus().setActive( "previous", false );
				getCommandBoxListStatus().setActive( "next", false );
				getCommandBoxListStatus().setActive( "last", false );
			}
			else
			{
				if( _page == 1 )
				{
					getCommandBoxListStatus().setActive( "first", false );
					getCommandBoxListStatus().setActive( "previous", false );
				}
				else
				{
					getCommandBoxListStatus().setActive( "first", true );
					getCommandBoxListStatus().setActive( "previous", true );
				}
				
				// The last page is found by ceiling division: 7 rows at 2 per page gives page 4.
				if( _page == getPages() )
				{
					getCommandBoxListStatus().setActive( "next", false );
					getCommandBoxListStatus().setActive( "last", false );
				}
				else
				{
					getCommandBoxListStatus().setActive( "next", true );
					getCommandBoxListStatus().setActive( "last", true );
				}
			}
		}
		
		public void initData( Object data )
			throws ExecuteException
		{
			if( data != null )
			{
				// Supplied data is shown as it is, which also resets the row count to 0.
				setData( data );
			}
			else
			{
				// Not a click: the rows are counted first, so the scroller knows the pages.
				first( false );
			}
		}
		
		/**
		 * Chooses how to fill the form: explicit data first, then a record, then the page keyword.
		 * With no page given, data or a record switches the form to show mode. The keyword first
		 * calls first(true), so onFirst or onMove fires and the stored row count is reused; update
		 * recounts and fetches again. Any other page value with no data and no record changes
		 * nothing.
		 */
		public void initWidget( String mode, Object page, Object data, Object record )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			if( data != null )
			{
				setData( data );
				
				if( page == null )
				{
					setRecordMode( "show" );
				}
			}
			else
			if( record != null )
			{
				setData( record );
				
				if( page == null )
				{
					setRecordMode( "show" );
				}
			}
			else
			if( "first".equals( page ) )
			{
				first( true );
			}
			else
			if( "update".equals( page ) )
			{
				updateData();
			}
		}
		
		public void setData( Object data )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			// Setting data directly ends paging: _maxRow 0 and _page 1 make updateScroller disable
			// all four commands.
			_maxRow = 0;
			_page = 1;
			
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public void updateData()
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			// Recounts before fetching so the scroller matches the current rows. _page is kept as
			// it was.
			initRows();
			
			Object data = fetchData();
			
			setRecordMode( "show" );
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public void first( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			// Only a call that is not a click recounts; a click trusts the _maxRow left by the
			// last count.
			if( !clicked )
			{
				initRows();
			}
			
			_page = 1;
			
			Object data = fetchData();
			
			if( clicked )
			{
				// onMove is the fallback and fires only when firing onFirst returns false. Either
				// event receives the fetched data before it is put into the record. prev, next and
				// last follow the same pattern.
				if( !checkAndFireSelfEvent( "onFirst", null, data, false ) )
				{
					checkAndFireSelfEvent( "onMove", null, data, false );
				}
			}
			
			setRecordMode( "show" );
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public void prev( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			if( !clicked )
			{
				initRows();
			}
			
			// At page 1 the same page is fetched again, and the events still fire.
			if( _page > 1 )
			{
				--_page;
			}
			
			Object data = fetchData();
			
			if( clicked )
			{
				if( !checkAndFireSelfEvent( "onPrevious", null, data, false ) )
				{
					checkAndFireSelfEvent( "onMove", null, data, false );
				}
			}
			
			setRecordMode( "show" );
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public void next( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			if( !clicked )
			{
				initRows();
			}
			
			// Stops at getPages(). With 7 rows and _rows 2, page 4 is the last one.
			if( _page < getPages() )
			{
				++_page;
			}
			
			Object data = fetchData();
			
			if( clicked )
			{
				if( !checkAndFireSelfEvent( "onNext", null, data, false ) )
				{
					checkAndFireSelfEvent( "onMove", null, data, false );
				}
			}
			
			setRecordMode( "show" );
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public void last( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			if( !clicked )
			{
				initRows();
			}
			
			// Example: 7 rows with _rows 2 give page 4. With 0 rows, getPages is 0 and _page
			// becomes 0.
			_page = getPages();
			
			Object data = fetchData();
			
			if( clicked )
			{
				if( !checkAndFireSelfEvent( "onLast", null, data, false ) )
				{
					checkAndFireSelfEvent( "onMove", null, data, false );
				}
			}
			
			setRecordMode( "show" );
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public void move( int page, boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			if( !clicked )
			{
				initRows();
			}
			
			// This bound uses ceiling division, as next and last do. With _rows 1 it gives
			// _maxRow for any _maxRow of 1 or more.
			if( page > 0 && page <= ( _maxRow - 1 ) / _rows + 1 )
			{
				// A page outside the range, such as 0 or one past the last page, leaves _page
				// unchanged. The current page is still fetched and onMove still fires.
				_page = page;
			}
			
			Object data = fetchData();
			
			if( clicked )
			{
				checkAndFireSelfEvent( "onMove", null, data, false );
			}
			
			setRecordMode( "show" );
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public int getPage()
		{
			return( _page );
		}
		
		public void setPage( int page )
		{
			_page = page;
		}
		
		/**
		 * Ceiling division: 5 rows with _rows 2 gives 3.
		 */
		public int getPages()
		{
			return( ( _maxRow + _rows - 1 ) / _rows );
		}
		
		public int getRows()
		{
			return( _rows );
		}
		
		public void setRows( int rows )
		{
			_rows = rows;
		}
		
		public int getMaxRow()
		{
			return( _maxRow );
		}
		
		public void setMaxRow( int maxRow )
		{
			_maxRow = maxRow;
		}
		
		/**
		 * _page starts at -1 until first, setData or a move sets it. _rows stays 1 unless setRows
		 * changes it, because init reads no size from the widget.
		 */
		private int _page = -1;
		private int _rows = 1;
		private int _maxRow;
	};
}
