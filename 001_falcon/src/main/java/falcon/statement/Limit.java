/*
 * Cuts a list down to a window chosen by exactly one of three attribute groups, checked in the
 * order top, limit/offset, row/page. Each group is turned into an inclusive start and end index.
 * The indexes are then clamped to the list size and returned as a subList view. Input that is not
 * a List is passed through unchanged.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;

/**
 * LIMIT文
 * TOP、LIMIT、ROWの3種類あり、
 * どれか1つだけを指定する[TOP][LIMIT][ROW]
 * 
 * TOP    指定数を取得
 * LIMIT  offsetから指定数取得
 * ROW    1ページあたりの件数を指定し、指定ページの行を取得
 * 
 * 
 * <pre>
 *   <limit top="3" />                 // TOP3件取得
 *   <limit limit="3" />               // 先頭から3件取得
 *   <limit limit="3" offset="1" />    // 2件目から3件取得
 * </pre>
 *
 */
public class Limit extends TagBase implements Executable {

	private Attribute _expression;
	private Attribute _top;
	private Attribute _limit;
	private Attribute _offset;
	private Attribute _page;
	private Attribute _row;

	/**
	 * [limit]文の実行
	 */
	public Object execute(Object in) throws ExecuteException {
		
		// 子で指定したタグの実行
		Object o = in;		
		// Only the list comes from this expression; top, limit, offset, row and page are still
		// evaluated against the original input.
		if (_expression != null) {
			o = _expression.execute(in);
		}
	
		// 開始(から)-終了(まで)算出
		int start = -1;
		// Both indexes stay at -1 when no group is set or its value is not a Number, and a List
		// then yields an empty result.
		int end = -1;
		
		// For top, start stays at -1 and is clamped to 0 later; for example top=3 gives end 2,
		// which is subList(0, 3).
		if (_top != null) {
			Object top = _top.execute(in);
			if (top instanceof Number) {
				end = ((Number)top).intValue() - 1;	
			}
		} else if (_limit != null) {
			
			int limit = 0;
			int offset = 0;
			
			Object oLimit = _limit.execute(in);
			if (oLimit instanceof Number) {
				limit = ((Number)oLimit).intValue();
			}
			
			if (_offset != null) {
				Object oOffset = _offset.execute(in);
				if (oOffset instanceof Number) {
					offset = ((Number)oOffset).intValue();
				}
			}
			// Example: limit=3 with offset=1 gives start 1 and end 3, which becomes subList(1, 4).
			start = offset;
			end = offset + limit - 1;
			
		} else if (_row != null) {
			
			int row = 0;
			int page = 1;
			
			Object oRow = _row.execute(in);
			if (oRow instanceof Number) {
				row = ((Number)oRow).intValue();
			}
			
			if (_page != null) {
				Object oPage = _page.execute(in);
				if (oPage instanceof Number) {
					page = ((Number)oPage).intValue();
				}
			}
			// Pages count from 1; for example row=10 with page=2 gives start 10 and end 19.
			start = (page - 1) * row;
			end = page * row - 1;
		}

		// オブジェクトがListの場合
		if (o instanceof List) {
			
			// 開始と終了の場所を判断
			if (start > end + 1) {
				// The swap happens only when the range is more than empty; for example limit=-3
				// with offset=5 gives 5..1, which becomes 1..5, while limit=0 leaves start equal
				// to end+1 and so gives an empty window.
				int i = start;
				start = end;
				end = i;
			}

			List list = (List)o;
			int c = list.size();
			int fromIndex = 0;
			int toIndex = 0;
			// The end is clamped to the size; for example size 15 with end 19 gives toIndex 15.
			if (c > end) {
				toIndex = end + 1;
			} else {
				toIndex = c;
			}
			if (start < 0) {
				fromIndex = 0;
			} else {
				fromIndex = start;
			}
			// 開始位置がリストの範囲外の場合は空とする
			if (fromIndex > toIndex) {
				// A start beyond the list collapses to an empty window; for example size 5 with
				// start 10 gives subList(5, 5).
				fromIndex = toIndex;
			}
			// The returned view is backed by the input list, so later changes to either are
			// visible through the other.
			return list.subList(fromIndex, toIndex);
			
		// それ以外
		} else if (o != null) {
			return o;
		}
		return null;
	}


	public Attribute getExpression() {
		return _expression;
	}

	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}

	public Attribute getLimit() {
		return _limit;
	}

	public void setLimit(Attribute limit) {
		_limit = limit;
	}

	public Attribute getOffset() {
		return _offset;
	}

	public void setOffset(Attribute offset) {
		_offset = offset;
	}

	public Attribute getPage() {
		return _page;
	}

	public void setPage(Attribute page) {
		_page = page;
	}

	public Attribute getRow() {
		return _row;
	}

	public void setRow(Attribute raw) {
		_row = raw;
	}

	public Attribute getTop() {
		return _top;
	}

	public void setTop(Attribute top) {
		_top = top;
	}

}
