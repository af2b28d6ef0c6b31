/*
 * Declares an empty package-private class with no fields or methods.
 */
package falcon.loader;

class MappingHandler$1 {
}
