/*
 * Builds in code the Package that describes the mapper definition language itself: name m, Java
 * package falcon.mapper, schema mapper.xsd and factory class MapperFactory, with five tags, each
 * bound to the MapperFactory method of the matching name. Because Package.getFactory joins the
 * package and class names, the factory resolves to falcon.mapper.MapperFactory.
 */
package falcon.mapper;

public class MapperPackageBuilder {
    public Package build() {
        Package pkgMapper = new Package();
        pkgMapper.setNamespace("http://www.scw.co.jp/falcon/mapper");
        pkgMapper.setName("m");
        pkgMapper.setPackage("falcon.mapper");
        pkgMapper.setSchema("mapper.xsd");
        pkgMapper.setFactoryClass("MapperFactory");

        {
            Tag tRegistory = new Tag();
            tRegistory.setTag("registory");
            tRegistory.setFactoryMethod("createRegistory");
            pkgMapper.addTag(tRegistory);
        }

        {
            Tag tRegist = new Tag();
            tRegist.setTag("regist");
            tRegist.setFactoryMethod("createRegist");
            pkgMapper.addTag(tRegist);
        }

        {
            Tag tMapper = new Tag();
            tMapper.setTag("mapper");
            tMapper.setFactoryMethod("createMapper");
            pkgMapper.addTag(tMapper);
        }

        {
            Tag tPackage = new Tag();
            tPackage.setTag("package");
            tPackage.setFactoryMethod("createPackage");
            pkgMapper.addTag(tPackage);
        }

        {
            Tag tTag = new Tag();
            tTag.setTag("tag");
            tTag.setFactoryMethod("createTag");
            pkgMapper.addTag(tTag);
        }

        return pkgMapper;
    }
}
