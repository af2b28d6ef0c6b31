/*
 * Shows a DataSource's records as a list, one page at a time, pages through it on the #first,
 * #previous, #next, #last and #move commands, and can stream every matching row as CSV. process
 * routes those commands to the inner Status, which holds the page number, the page size and a row
 * count, fetches rows through the widget's DataSource, fills the list and updates the scroller
 * commands. The page size comes from the widget's row setting when Status is initialized. A keyed
 * lookup counts as one row, and each recount clamps the page to the last page.
 */
package falcon.web.widget.form;

import falcon.ExecuteException;
import falcon.core.Template;
import falcon.db.DbContextUtil;
import falcon.db.DbException;
import falcon.io.CSVUtil;
import falcon.statement.Array;
import falcon.statement.Hash;
import falcon.web.Download;
import falcon.web.ExecutorUtil;
import falcon.web.Processor;
import falcon.web.Renderer;
import falcon.web.Statefull;
import falcon.web.WebUtil;
import falcon.web.Widget;
import falcon.web.datasource.DataSource;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class ScrollableListWidget extends ListWidget
{
	public static Widget factory( String qName, Map atts, List innerTag )
		throws ExecuteException
	{
		ScrollableListWidget widget = new ScrollableListWidget();
		
		widget.init( qName, atts, innerTag );
		
		return( widget );
	}
	
	public ScrollableListWidget()
	{
	}
	
	/**
	 * Routes the scroller commands the same way the form widget does: mark the request processed,
	 * register the form status for the ajax reply, move with clicked true, and request event
	 * processing. Other commands go to ListWidget.process.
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
					// A value that cannot be parsed leaves the page as it is and returns without
					// setting processEvent.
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
				// Any ExecuteException first rolls back the database context. A DbException from
				// the rollback is dropped, so the original error is the one that travels on.
				DbContextUtil.get().rollback();
			}
			catch( DbException e2 )
			{
			}
			
			// The error is rethrown only if firing onError on the processor's status returns
			// false.
			if( !processor.getStatus().checkAndFireSelfEvent( "onError", null, e, true ) )
			{
				throw( e );
			}
		}
		return( null );
	}
	
	public void addObject( Object obj )
		throws ExecuteException
	{
		// The last DataSource added becomes the list's source. Every object still reaches
		// ListWidget.addObject.
		if( obj instanceof DataSource )
		{
			_dataSource = (DataSource)obj;
		}
		
		super.addObject( obj );
	}
	
	public Object renderCommand( Object context )
		throws ExecuteException
	{
		Renderer renderer = ExecutorUtil.getRenderer();
		Statefull.Status status = renderer.getStatus();
		Template template = renderer.getTemplate();
		
		AbstractFormWidget.Status widgetStatus = renderer.getFormStatus();
		
		// Here getPages is below 1 only when _rows is 1: 0 rows with _rows 10 give (-1)/10 + 1 =
		// 1, because Java division truncates toward zero. An empty list therefore still gets a
		// pager unless the page size is 1.
		if( widgetStatus instanceof ScrollableListWidget.Status )
		{
			ScrollableListWidget.Status listStatus = (ScrollableListWidget.Status)widgetStatus;
			
			if( "page".equals( renderer.getMethod() ) )
			{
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
	
	public DataSource getDataSource()
	{
		return( _dataSource );
	}
	
	public void setDataSource( DataSource dataSource )
	{
		_dataSource = dataSource;
	}
	
	/**
	 * Used by every Status query and by downloadData. It stays null until addObject or
	 * setDataSource sets it.
	 */
	private DataSource _dataSource;
	
	/**
	 * List paging state shared by the navigation, render and download code: _page is 1-based,
	 * _rows comes from the widget and _maxRow from countData. Each move method clears errors,
	 * optionally recounts, sets _page, fetches, fires events, stores the rows and refreshes the
	 * scroller.
	 */
	public class Status extends ListWidget.Status
	{
		public void init( Widget widget, Statefull.Status parent )
			throws ExecuteException
		{
			super.init( widget, parent );
			
			if( widget instanceof ScrollableListWidget )
			{
				ScrollableListWidget form = (ScrollableListWidget)widget;
				
				// The page size is read from the widget once, here. Every page calculation divides
				// by it, so it must be above zero.
				_rows = form.getRow();
			}
		}
		
		public Object findByKey( Object key )
			throws ExecuteException
		{
			Object ret = null;
			
			if( getWidget() instanceof ScrollableListWidget )
			{
				ret = ( (ScrollableListWidget)getWidget() ).getDataSource().findByKey( key, this );
			}
			
			return( ret );
		}
		public Object find()
			throws ExecuteException
		{
			Object ret = null;
			
			if( getWidget() instanceof ScrollableListWidget )
			{
				// Without a scroller, find passes -1 as both page and page size instead of _page
				// and _rows.
				if( getCommandBoxListStatus().hasScroller() )
				{
					ret = ( (ScrollableListWidget)getWidget() ).getDataSource().find( getCondition(), getPage(), getRows(), this );
				}
				else
				{
					ret = ( (ScrollableListWidget)getWidget() ).getDataSource().find( getCondition(), -1, -1, this );
				}
			}
		
			return( ret );
		}
		
		public Object fetchData()
			throws ExecuteException
		{
			Object ret = null;
			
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
		
		public int countData()
			throws ExecuteException
		{
			int ret = 0;
			
			// A keyed lookup counts as 1 row when the record is found and 0 when it is not, so the
			// scroller shows one page or none.
			if( getKey() != null )
			{
				if( findByKey( getKey() ) != null )
				{
					ret = 1;
				}
			}
			else
			if( getWidget() instanceof ScrollableListWidget )
			{
				if( getCommandBoxListStatus().hasScroller() )
				{
					ret = ( (ScrollableListWidget)getWidget() ).getDataSource().count( getCondition(), this );
				}
				else
				{
					// -1 marks a list with no scroller; updateScroller treats it as nonzero.
					ret = -1;
				}
			}
			
			return( ret );
		}
		
		public void initRows()
			throws ExecuteException
		{
			_maxRow = countData();
			
			// Clamps the page when rows have gone: _page 5 with 23 rows and _rows 10 becomes 3.
			// With 0 rows the bound is 1 for _rows 10 but 0 for _rows 1.
			if( _page > ( _maxRow - 1 ) / _rows + 1 )
			{
				_page = ( _maxRow - 1 ) / _rows + 1;
			}
		}
				
		public void updateScroller()
			throws ExecuteException
		{
			// Example with 23 rows and _rows 10: page 1 enables only next and last, page 3 only
			// first and previous, and page 2 all four.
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
				
				if( _page == ( _maxRow - 1 ) / _rows + 1 )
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
				setData( data );
			}
			else
			{
				first( false );
			}
		}
		
		/**
		 * Data replaces the list outright. Otherwise the page keyword reloads it: first recounts
		 * and goes to page 1 without firing events, and update recounts and keeps the clamped
		 * page. A given record is then written into the processor's current line, on top of the
		 * freshly fetched rows.
		 */
		public void initWidget( String mode, Object page, Object data, Object record )
			throws ExecuteException
		{
			Processor processor = ExecutorUtil.getProcessor();
			
			if( data != null )
			{
				setData( data );
			}
			else
			if( "first".equals( page ) )
			{
				first( false );
				
				if( record != null )
				{
					setRecordData( processor.getProcessLine(), record );
				}
			}
			else
			if( "update".equals( page ) )
			{
				updateData();
				
				if( record != null )
				{
					setRecordData( processor.getProcessLine(), record );
				}
			}
		}
		
		public void setData( Object data )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			// Direct data ends paging: with _maxRow 0, updateScroller disables all four commands.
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
			
			// The recount clamps _page, so a page emptied by deletions falls back to the new last
			// page before the fetch.
			initRows();
			
			Object data = fetchData();
			
			setRecordData( data );
			
			clearError();
			
			updateScroller();
		}
		
		public void first( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			// Errors are cleared before the count and the fetch, whereas
			// ScrollableFormWidget.Status clears them after storing the record.
			clearError();
			
			if( !clicked )
			{
				initRows();
			}
			
			_page = 1;
			
			Object data = fetchData();
			
			if( clicked )
			{
				// onMove fires only when firing onFirst returns false. Both see the fetched rows
				// before setRecordData stores them.
				if( !checkAndFireSelfEvent( "onFirst", null, data, false ) )
				{
					checkAndFireSelfEvent( "onMove", null, data, false );
				}
			}
			
			setRecordData( data );
			
			updateScroller();
		}
		
		public void prev( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			clearError();
			
			if( !clicked )
			{
				initRows();
			}
			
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
			
			setRecordData( data );
			
			updateScroller();
		}
		
		public void next( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			clearError();
			
			if( !clicked )
			{
				initRows();
			}
			
			// Stops at the last page: with 23 rows and _rows 10, page 3 stays 3.
			if( _page < ( _maxRow - 1 ) / _rows + 1 )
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
			
			setRecordData( data );
			
			updateScroller();
		}
		
		public void last( boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			clearError();
			
			if( !clicked )
			{
				initRows();
			}
			
			// Example: 23 rows with _rows 10 give page 3, and 0 rows with _rows 10 give page 1.
			_page = ( _maxRow - 1 ) / _rows + 1;
			
			Object data = fetchData();
			
			if( clicked )
			{
				if( !checkAndFireSelfEvent( "onLast", null, data, false ) )
				{
					checkAndFireSelfEvent( "onMove", null, data, false );
				}
			}
			
			setRecordData( data );
			
			updateScroller();
		}
		
		public void move( int page, boolean clicked )
			throws ExecuteException
		{
			ExecutorUtil.getProcessor();
			
			clearError();
			
			if( !clicked )
			{
				initRows();
			}
			
			// An out-of-range page keeps _page as it was, yet the current page is fetched again
			// and onMove still fires.
			if( page > 0 && page <= ( _maxRow - 1 ) / _rows + 1 )
			{
				_page = page;
			}
			
			Object data = fetchData();
			
			if( clicked )
			{
				checkAndFireSelfEvent( "onMove", null, data, false );
			}
			
			setRecordData( data );
			
			updateScroller();
		}
		
		/**
		 * Streams a header line of field headers, then every row that matches the condition, as
		 * CSV in MS932 to the current servlet response. The header goes through Download.download.
		 * Rows follow in batches of 100, written straight to the response output stream, each
		 * batch ending with a line feed. The list's paging state is not touched, and a key set on
		 * the status does not narrow the export.
		 */
		public void downloadData( String fileName )
			throws ExecuteException
		{
			try
			{
				HttpServletResponse response = WebUtil.getResponse();
				
				// The record's data fields give both the column order and the header text.
				List fields = getRecordStatus().getDataFields();
				List records = new Array();
				List fieldValues = new Array();
				
				
				Iterator it = fields.iterator();
				while( it.hasNext() )
				{
					FieldWidget field = (FieldWidget)it.next();
					
					fieldValues.add( field.getHeader() );
				}
				records.add( fieldValues );
				
				Object result = new CSVUtil().format( records );
				Download.download( fileName, result, false, "MS932" );
				
				response.getOutputStream().write( 0xa );
				
				// One cache is shared by dataConvert across every field and row of the export.
				Map cache = new Hash();
				int maxRecordCount = ( (ScrollableListWidget)getWidget() ).getDataSource().count( getCondition(), this );
				
				// write the records in pages of 100
				for( int idx = 0; idx * 100 < maxRecordCount; idx++ )
				{
					// Pages are 1-based: 250 rows run idx 0 to 2 and fetch pages 1, 2 and 3. With
					// 0 rows nothing follows the header line.
					Object data = ( (ScrollableListWidget)getWidget() ).getDataSource().find( getCondition(), idx + 1, 100, this );
				
					records = new Array();
					
					// A result that is not a List adds no rows, so that batch writes only its line
					// feed.
					if( data instanceof List )
					{
						for( Iterator it2 = ( (List)data ).iterator(); it2.hasNext(); )
						{
							Object record = it2.next();
							
							fieldValues = new Array();
							
							it = fields.iterator();
							while( it.hasNext() )
							{
								FieldWidget field = (FieldWidget)it.next();
								
								fieldValues.add( field.dataConvert( record, cache ) );
							}
							
							records.add( fieldValues );
						}
					}
					
					result = new CSVUtil().format( records );
					
					response.getOutputStream().write( result.toString().getBytes( "MS932" ) );
					response.getOutputStream().write( 0xa );
				}
			}
			catch( UnsupportedEncodingException e )
			{
			}
			catch( IOException e )
			{
			}
		}
		
		public int getPage()
		{
			return( _page );
		}
		
		/**
		 * The same formula as the inline bounds in next, last, move and updateScroller: 23 rows
		 * with _rows 10 give 3.
		 */
		public int getPages()
		{
			return( ( _maxRow - 1 ) / _rows + 1 );
		}
		
		public void setPage( int page )
		{
			_page = page;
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
		 * _page is -1 until a move or setData sets it. _rows is replaced in init by the widget's
		 * row setting.
		 */
		private int _page = -1;
		private int _rows = 1;
		private int _maxRow;
	};
}
