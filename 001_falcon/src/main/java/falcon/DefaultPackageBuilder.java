/*
 * Builds the package description for the "default" namespace in package falcon, naming
 * DefaultFactory as its factory class and mapping the tag names auto and text to its createAuto
 * and createText methods.
 */
package falcon;

import falcon.mapper.Tag;

/**
 * Class used to define Default tags
 */
public class DefaultPackageBuilder {
    /**
     * Builds the default package
     * Namespace is default
     */
    public falcon.mapper.Package build( ) {
        falcon.mapper.Package pkgDefault = new falcon.mapper.Package( );
        pkgDefault.setNamespace( "default" );
        pkgDefault.setPackage( "falcon" );
        pkgDefault.setFactoryClass( "DefaultFactory" );
        // Each Tag holds a tag name and a factory method name before it is added.
        Tag tAuto = new Tag( );
        tAuto.setTag( "auto" );
        tAuto.setFactoryMethod( "createAuto" );
        pkgDefault.addTag( tAuto );
        Tag tText = new Tag( );
        tText.setTag( "text" );
        tText.setFactoryMethod( "createText" );
        pkgDefault.addTag( tText );

        return pkgDefault;
    }
}
