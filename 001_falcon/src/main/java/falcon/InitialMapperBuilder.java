/*
 * Builds the initial Mapper by adding three packages in order: the default package, the mapper
 * package, then the doc package.
 */
package falcon;

import falcon.doc.DocPackageBuilder;
import falcon.mapper.Mapper;
import falcon.mapper.MapperFactory;
import falcon.mapper.MapperPackageBuilder;

/**
 * 初期マッパーを構築するためのビルダー。
 */
public class InitialMapperBuilder {
	/**
	 * マッパーを生成する。
	 */
	public Mapper build() {
		new MapperFactory();
		Mapper mapper = new Mapper();
		DefaultPackageBuilder dpBuilder = new DefaultPackageBuilder();
		falcon.mapper.Package pkgDefault = dpBuilder.build();
		// Packages are added in the order the default, mapper and doc builders are run.
		mapper.addPackage(pkgDefault);
		MapperPackageBuilder mpBuilder = new MapperPackageBuilder();
		falcon.mapper.Package pkgMapper = mpBuilder.build();
		mapper.addPackage(pkgMapper);
		DocPackageBuilder docBuilder = new DocPackageBuilder();
		falcon.mapper.Package docMapper = docBuilder.build();
		mapper.addPackage(docMapper);
		return mapper;
	}
}
