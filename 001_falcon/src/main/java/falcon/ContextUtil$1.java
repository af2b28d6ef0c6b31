/*
 * Declares an empty package-private class with no members.
 */
package falcon;

class ContextUtil$1 {
}
