/*
 * Supplies " OR " from getAndOr, building a new fragment on every call.
 */
package falcon.sql;

/**
 * Orチェーンを実行するクラス
 * 
 * 
 */
public class Or extends Composit{
	protected ParameterizedSql getAndOr(){
		return new ParameterizedSql(" OR ");
	};

}
