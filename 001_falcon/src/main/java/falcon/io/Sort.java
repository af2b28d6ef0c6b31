/*
 * Sorts a List passed in as the tag parameter, choosing a Comparator from the "type" attribute
 * string. The factory stores that string. On each execute, the string picks a comparator that maps
 * each element to a File and compares either lastModified or getName. A Location becomes a File
 * through toFile; any other element becomes a File built from its toString as a path. The list is
 * sorted in place and returned.
 */
package falcon.io;

import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;
import falcon.loader.Location;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * リストをソートします。
 * 
 * <p>
 * 
 * <h2>属性</h2>
 * 
 * <table border="1" cellspacing="0" cellpadding="5">
 * <tbody><tr>
 * <td><b>名前</b></td>
 * <td><b>必須</b></td>
 * <td><b>対応型</b></td>
 * <td><b>説明</b></td>
 * </tr>
 * <tr>
 * <td>type</td>
 * <td>NO</td>
 * <td>String</td>
 * <td><p>
 *  リストのソートタイプを指定します。
 * </p>
 * 値の意味は以下の通り。
 * <ul>
 *  <li>name     -- ファイル名による昇順ソート</li>
 *  <li>name asc -- ファイル名による昇順ソート</li>
 *  <li>name desc-- ファイル名による降順ソート</li>
 *  <li>time     -- ファイルのタイムスタンプによる昇順ソート</li>
 *  <li>time asc -- ファイルのタイムスタンプによる昇順ソート</li>
 *  <li>time desc-- ファイルのタイムスタンプによる降順ソート</li>
 * </ul>
 * それ以外の場合は要素の自然順序でソートします。
 *
 * </td>
 * </tr>
 * </tbody></table>
 * 
 *  <p>
 *  
 *  <hr>
 *  
 *  <p>
 *  
 *  <h2>説明</h2>
 *  <ul>
 *   <li>パラメーターのListをソートします。
 *   <li>属性により複合ソートはできません。
 * </ul>
 * <p>
 * 
 * <h2>サンプル</h2>
 * 
 * <blockquote>
 *  <pre>
 *    &lt;sort type="time desc"/&gt;
 * </pre>
 * 
 * </p>
 */

public class Sort extends TagBase {
	
/**
 * "sort" タグのファクトリメソッド。
 * 
 * @param tag タグ
 * @param atts 属性ハンドラ
 * @param innerTag 内包タグ
 * @return 作成された "sort" インスタンス
 * @see falcon.TagBase#factory(java.lang.String, java.util.Map, java.util.List)
 */
	public static Sort factory(String tag, Map atts, List innerTag) throws ExecuteException  {
		Sort sort = new Sort();
		
		// The type is kept as a plain string; a missing or unrecognised value leaves the
		// comparator null later on.
		sort.setType(AttributeUtil.toString(atts, "type"));
		
		return sort;
	}
	
/**
 * パラメーターのリストをソートタイプに従ってソートします。
 * 
 * @param in パラメーターインスタンス
 * @return ソートされたリスト、パラメーターがリストでない場合は null
 * @see falcon.TagBase#execute(java.lang.Object)
 */
	public Object execute(Object in) throws ExecuteException {
	
		// Input that is not a List is not sorted, and null is returned.
		if(in instanceof List) {
			// Stays null when no type matches; Collections.sort then uses natural ordering, so the
			// elements must be mutually Comparable.
			Comparator cmp = null;
			if ("time".equals(_type) || "time asc".equals(_type)) {
				cmp = new Comparator() {
					public int compare(Object first, Object second) {

						File leftFile = null;
						File rightFile = null;
						if(first instanceof Location) {
							try {
								leftFile = ((Location)first).toFile();
							} catch (ExecuteException e) {
								// If toFile fails for the first element, this comparator returns
								// 1, which places that element after the other one.
								return 1;
							}
						} else {
							// A non-Location element is treated as a file path through its
							// toString, so a null element would throw here.
							leftFile = new File(first.toString());
						}

						if(second instanceof Location) {
							try {
								rightFile = ((Location)second).toFile();
							} catch (ExecuteException e) {
								return -1;
							}
						} else {
							rightFile = new File(second.toString());
						}

						// Ascending by modification time: for lastModified values 100 and 200,
						// compareTo gives -1, so the first element stays in front.
						return Long.valueOf(leftFile.lastModified()).compareTo(
										Long.valueOf(rightFile.lastModified()));
					}
				};
			} else if ("time desc".equals(_type)) {
				cmp = new Comparator() {
					public int compare(Object first, Object second) {
						File leftFile = null;
						File rightFile = null;
						if(first instanceof Location) {
							try {
								leftFile = ((Location)first).toFile();
							} catch (ExecuteException e) {
								// In this comparator and both name comparators, a failed left
								// conversion returns -1 instead.
								return -1;
							}
						} else {
							leftFile = new File(first.toString());
						}

						if(second instanceof Location) {
							try {
								rightFile = ((Location)second).toFile();
							} catch (ExecuteException e) {
								return 1;
							}
						} else {
							rightFile = new File(second.toString());
						}

						// Negation reverses the order: for values 100 and 200, compareTo gives -1,
						// which becomes 1, so the newer file sorts first.
						return Long.valueOf(leftFile.lastModified()).compareTo(
												Long.valueOf(rightFile.lastModified())) * -1;
					}
				};
			} else if ("name".equals(_type) || "name asc".equals(_type)) {
				cmp = new Comparator() {
					public int compare(Object first, Object second) {
						File leftFile = null;
						File rightFile = null;
						if(first instanceof Location) {
							try {
								leftFile = ((Location)first).toFile();
							} catch (ExecuteException e) {
								return -1;
							}
						} else {
							leftFile = new File(first.toString());
						}

						if(second instanceof Location) {
							try {
								rightFile = ((Location)second).toFile();
							} catch (ExecuteException e) {
								return 1;
							}
						} else {
							rightFile = new File(second.toString());
						}

						// Only the last path component is compared, using case-sensitive String
						// ordering, so files with the same name in different directories compare
						// equal.
						return leftFile.getName().compareTo(rightFile.getName());
					}
				};
			} else if ("name desc".equals(_type)) {
				cmp = new Comparator() {
					public int compare(Object first, Object second) {
						File leftFile = null;
						File rightFile = null;
						if(first instanceof Location) {
							try {
								leftFile = ((Location)first).toFile();
							} catch (ExecuteException e) {
								return -1;
							}
						} else {
							leftFile = new File(first.toString());
						}

						if(second instanceof Location) {
							try {
								rightFile = ((Location)second).toFile();
							} catch (ExecuteException e) {
								return 1;
							}
						} else {
							rightFile = new File(second.toString());
						}

						return leftFile.getName().compareTo(rightFile.getName()) * -1;
					}
				};
			}
			
			List list = (List)in;
			
			// Sorts the caller's list in place, so the list must be modifiable; the same instance
			// is returned.
			Collections.sort(list, cmp);
			
			return list;
		}
		return null;
	}

	/**
	 * @return type を戻します。
	 */
	public String getType() {
		return _type;
	}

	/**
	 * @param type type を設定します。
	 */
	public void setType(String type) {
		_type = type;
	}

	/**
	 * The raw type attribute value, matched exactly against the six supported strings.
	 */
	private String _type;
}
