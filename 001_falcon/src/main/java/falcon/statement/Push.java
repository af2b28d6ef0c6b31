/*
 * Pushes a value onto the data stack of the current context, which Pop and Peek read back. The
 * value is either the input or the result of the expression. When the clone attribute evaluates
 * true, a copy made through a reflective clone() call is stored instead.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.ContextUtil;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.TagBase;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.MethodUtils;

/**
 * push パイプ
 * データをスタックに格納する
 * 
 * 例) <push />
 *     <push at="$.address" />
 *  
 * 
 */
public class Push extends TagBase implements Executable, Dumpable {

	private Attribute _expression;	
	/**
	 * Evaluated once per execute by isClone, against the value about to be pushed.
	 */
	private Attribute _clone;

	
	/**
	 * ダンプ処理
	 * @param tab タブ文字数
	 * @return ダンプ情報
	 */
	public String dump(String tab)
	{
		// The expression part is left empty when no expression is set.
		StringBuffer dump = new StringBuffer();
		dump
			.append(tab)
			.append(this.getClass().getName())
			.append("[")
			.append(_expression == null ? "" : _expression.getAttribute().toString())
			.append("]")
			.append("\n");
		return dump.toString();
	}
	

	/**
	 * [push]の実行
	 */
	public Object execute(Object in) throws ExecuteException {

		// 格納対象を評価する
		if (_expression != null) {
			in = _expression.execute(in);
		}
		
		// The name push holds what goes on the stack, which may become a clone, while in keeps the
		// original for the return value.
		Object push = in;
		
		// クローン指定の場合はクローンしたデータを格納する
		if (isClone(push)) {
			// Cloning needs both the Cloneable marker and an accessible public clone method found
			// through commons-beanutils; anything else fails with code 4011.
			if (push instanceof Cloneable &&
				MethodUtils.getAccessibleMethod(push.getClass(), "clone", new Class[] {}) != null) {
			
				try {
					// Passing null as the argument array calls clone with no arguments.
					push = MethodUtils.invokeExactMethod(push, "clone", null);
					
				} catch (NoSuchMethodException e) {
			        // Every reflection failure is reported as the same code 4011 as a value that
			        // cannot be cloned.
			        throw new StatementException(push, 4011);
				} catch (IllegalAccessException e) {
			        throw new StatementException(push, 4011);
				} catch (InvocationTargetException e) {
			        throw new StatementException(push, 4011);
				}
			} else {
			    // cloneできるデータではありません
			    throw new StatementException(push, 4011);
			}
		}
		// The push is a side effect on shared context state, so the order of push tags in a script
		// decides what a later pop or peek returns.
		ContextUtil.get().pushData(push);

		// The uncloned value is returned, so later steps can change it without touching a cloned
		// stack entry.
		return in;
	}


	/**
	 * CLONEを行うか判断を行う
	 * クローンする場合は、クローンしたデータを、
	 * しない場合には、元のデータをスタックにPUSHする
	 * 
	 * CLONE属性に[true]を指定または、[true]文字列を指定した場合
	 * @return CLONEするとtrue  
	 */
	public boolean isClone(Object in) throws ExecuteException {
		
		Object obj = null;
		if (_clone != null) {
			obj = _clone.execute(in);
		}
		
		// A missing clone attribute, or one that evaluates to null, means no clone.
		if (obj == null) {
			return false;
		}

		if (obj instanceof Boolean) {
			return ((Boolean)obj).booleanValue();
		}
		String cond = obj.toString();
		// Any non-Boolean result is compared as text, so "true" in any letter case gives true and
		// every other string gives false.
		return Boolean.valueOf(cond);
	}



	/**
	 * @return
	 */
	public Attribute getExpression() {
		return _expression;
	}

	/**
	 * @param attribute
	 */
	public void setExpression(Attribute attribute) {
		_expression = attribute;
	}



	/**
	 * @return
	 */
	public Attribute getClone() {
		return _clone;
	}

	/**
	 * @param attribute
	 */
	public void setClone(Attribute attribute) {
		_clone = attribute;
	}

}
