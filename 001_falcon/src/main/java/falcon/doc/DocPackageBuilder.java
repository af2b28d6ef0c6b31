/*
 * Builds the mapping description for the doc tag package: its namespace, the prefix d, the Java
 * package, the schema file and the factory class, plus one tag, document, bound to the factory
 * method createDocument.
 */
package falcon.doc;

import falcon.mapper.Tag;

public class DocPackageBuilder {

    public falcon.mapper.Package build() {
        falcon.mapper.Package docMapper = new falcon.mapper.Package();
        docMapper.setNamespace("http://www.falcon.example/falcon/doc");
        docMapper.setName("d");
        docMapper.setPackage("falcon.doc");
        docMapper.setSchema("doc.xsd");
        docMapper.setFactoryClass("DocFactory");
        
        Tag tDocument = new Tag();
        tDocument.setTag("document");
        tDocument.setFactoryMethod("createDocument");
        docMapper.addTag(tDocument);
        
        return docMapper;
    }
}
