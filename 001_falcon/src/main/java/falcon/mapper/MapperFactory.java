/*
 * Supplies the factory methods that a mapper Package calls by reflection, each taking the tag
 * name, the attribute map and the list of already built inner objects, to turn mapper definition
 * elements into Registory, Regist, Mapper, Package and Tag objects. Container methods keep only
 * children of the expected type and drop everything else; leaf methods copy named attributes
 * through AttributeUtil.toString.
 */
package falcon.mapper;

import falcon.AttributeUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** MapperFactory は XML Mapper の定義を行う XML 文章のタグから
 * オブジェクトを構築します。
 */
public class MapperFactory {
    public Registory createRegistory(
            String tag, Map atts, List innerTag
    ) {
        Registory registory = new Registory();
        for (Iterator i = innerTag.iterator(); i.hasNext();) {
            Object obj = i.next();
            // Only Regist children are added to the Registory; any other object in innerTag is
            // skipped.
            if (obj instanceof Regist) {
                registory.addFilter(obj);
            }
        }

        return registory;
    }

    public Regist createRegist(String tag, Map atts, List innerTag) {
        Regist regist = new Regist();
        regist.setFile(AttributeUtil.toString(atts, "file"));
        regist.setPackage(AttributeUtil.toString(atts, "package"));

        return regist;
    }

    public Mapper createMapper(String tag, Map atts, List innerTag) {
        Mapper mapper = new Mapper();
        for (Iterator i = innerTag.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof Package) {
                // Goes through Mapper.addPackage, so a later package with the same namespace
                // replaces an earlier one.
                mapper.addPackage(obj);
            }
        }
        return mapper;
    }

    public Package createPackage(String tag, Map atts, List innerTag) {
        Package pkg = new Package();
        for (Iterator i = innerTag.iterator(); i.hasNext();) {
            Object obj = i.next();
            if (obj instanceof Tag) {
                pkg.addTag((Tag)obj);
            }
        }

        pkg.setName(AttributeUtil.toString(atts, "name"));
        pkg.setNamespace(AttributeUtil.toString(atts, "namespace"));
        pkg.setPackage(AttributeUtil.toString(atts, "package"));
        pkg.setSchema(AttributeUtil.toString(atts, "schema"));
        pkg.setFactoryClass(AttributeUtil.toString(atts, "factoryClass"));

        return pkg;
    }

    public Tag createTag(String tag, Map atts, List innerTag) {
        Tag t = new Tag();
        t.setTag(AttributeUtil.toString(atts, "name"));
        t.setFactoryMethod(AttributeUtil.toString(atts, "factoryMethod"));
        t.setTagClass(AttributeUtil.toString(atts, "tagClass"));

        return t;
    }
}
