/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package falcon.web;

class ExecutorUtil$1
{
}
