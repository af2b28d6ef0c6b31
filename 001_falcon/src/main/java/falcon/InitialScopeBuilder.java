/*
 * Creates the parentless system scope and registers the initial mapper as its "mapper" subscope;
 * Falcon.initialize stores the result as its system scope.
 */
package falcon;

import falcon.mapper.Mapper;

/**
 * 初期スコープを構築するためのビルダー。
 */
public class InitialScopeBuilder {
	/**
	 * スコープを生成する。全てのスコープの上部に付加され、標準タグを実現する。
	 * @return 初期スコープ
	 */
	public Scope build() {
		Scope system = new Scope("system", "system", null);
		/* マッパー構築。マッパーはsystem.mapperとして登録される。 */
		InitialMapperBuilder imBuilder = new InitialMapperBuilder();
		Mapper mapper = imBuilder.build();
		system.setSubscope("mapper", mapper);
		return system;
	}
}
