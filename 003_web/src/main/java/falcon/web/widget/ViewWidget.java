/*
 * Declares an empty class that has no members or behaviour.
 */
package falcon.web.widget;

public class ViewWidget {

}
