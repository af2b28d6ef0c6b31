/*
 * Completes a pending root creation: the object a later step supplies is set as the target scope's
 * root.
 */
package falcon.path.execute;

import falcon.Scope;

public class RootCreateNotify extends CreateNotify
{
    private Scope _target;

    public RootCreateNotify(Scope target)
    {
        _target = target;
    }

    public void notify(Object obj)
    {
        _target.setRoot(obj);
    }

    public Scope getTarget()
    {
        return _target;
    }

    public void setTarget(Scope target)
    {
        _target = target;
    }

  

   
}
