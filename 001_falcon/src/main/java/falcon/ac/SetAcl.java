/*
 * Installs an access control list for later permission checks. execute evaluates the optional
 * "acl" script against the input, or uses the input itself when no script is given. It requires
 * the result to be an Acl, stores a clone of it through AccessControlUtil.setAcl and passes the
 * input through unchanged.
 */
package falcon.ac;

import falcon.Attribute;
import falcon.AttributeUtil;
import falcon.ExecuteException;
import falcon.TagBase;

import java.util.List;
import java.util.Map;

public class SetAcl extends TagBase {

  private Attribute _expression;
  
  public static SetAcl factory(String tag, Map atts, List innerTag) throws ExecuteException {
    SetAcl setAcl = new SetAcl();
    setAcl.setExpression(
      AttributeUtil.getScript(atts, "acl")
    );
    return setAcl;
  }
  
  public Object execute(Object in) throws ExecuteException {
    Object acl = in;
    if (_expression != null) {
      acl = _expression.execute(in);
    }
    if (acl instanceof Acl) {
      // Stores a clone rather than the evaluated object itself.
      AccessControlUtil.setAcl(
        (Acl)((Acl)acl).clone()
      );
      return in;
    }
    else {
      // Any non-Acl value, including null, fails with code 1101.
      throw new ExecuteException(in, 1101);
    }
  }
  
  public Attribute getExpression() {
    return _expression;
  }
  
  public void setExpression(Attribute expression) {
    _expression = expression;
  }

}
