/*
 * Adds no members of its own, so every instanceof Return check in the loop statements also matches
 * an Exit and stops the loop the same way.
 */
package falcon.statement;

public class Exit extends Return
{
}
