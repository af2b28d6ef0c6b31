/*
 * Runs the first case whose test passes against a switch value, which is _condition's result or,
 * without one, the input. Cases are tried in the order addCase added them. Each case tests with
 * only one of value, match or find, checked in that order, and a case with none of them is picked
 * only when the switch value is null. If no case fires, _default runs, and without it the input is
 * returned unchanged.
 */
package falcon.statement;

import falcon.Attribute;
import falcon.Dumpable;
import falcon.Executable;
import falcon.ExecuteException;
import falcon.OperatorUtil;
import falcon.TagBase;

import java.util.Iterator;
import java.util.regex.Matcher;

public class Switch extends TagBase implements Executable, Dumpable {

    public String dump(final String atab) {
        final StringBuffer dump = new StringBuffer();
        dump.append(atab).append(getClass().getName());

        if(_condition != null)
            dump.append("[").append(_condition.getAttribute().toString()).append("]");

        if(_cases != null)
            dump.append(_cases.dump(atab + "\t"));

        if(_default != null)
            dump.append(_default.dump(atab + "\t"));

        return dump.toString();
    }

    public Object execute(final Object in) throws ExecuteException {

        Object condition = condition(in);
        final Iterator iterator = _cases.iterator();
        while(iterator.hasNext()){
            final Case objCase = (Case)iterator.next();

           // A value case compares through OperatorUtil.eq and fires only on Boolean.TRUE; the
           // continue keeps a failed value case from being tried as a match or find case.
           if(objCase.getValue() != null){
               final Object val = objCase.getValue().execute(in);
               if(Boolean.TRUE.equals((Boolean)OperatorUtil.eq(condition, val)))
                   return objCase.execute(in);
               continue;
           }

           if(objCase.getMatch() != null){
               if(condition != null){
                   // matches() needs the whole text of the switch value to fit the pattern, while
                   // the find case below accepts any substring: pattern a+ fires on "xaay" only as
                   // a find case.
                   final Matcher match = objCase.getMatch().matcher(condition.toString());
                   if(match.matches())
                       return objCase.execute(in);
               }
               continue;
           }

           if(objCase.getFind() != null){
               if(condition != null){
                   final Matcher match = objCase.getFind().matcher(condition.toString());
                   if(match.find())
                       return objCase.execute(in);
               }
               continue;
           }

            // Only reached by a case with no value, match or find, which acts as the case for a
            // null switch value.
            if(condition == null)
                return objCase.execute(in);
        }

        if(_default != null)
            return _default.execute(in);

        return in;
    }

    public Object condition(final Object in) throws ExecuteException {
        Object obj = in;
        if(_condition != null)
            obj = _condition.execute(in);

        return obj;
    }

    private Attribute _condition;
    private Array _cases = new Array();
    private Default _default;

    /**
     * @return Returns the _condition.
     */
    public Attribute getCondition() {
        return _condition;
    }

    /**
     * @return Returns the _default.
     */
    public Default getDefault() {
        return _default;
    }

    public void setCondition(final Attribute expression){
        _condition = expression;
    }

    public void setDefault(final Default dward) {
        _default = dward;
    }

    public void addCase(final Case aCase){
        _cases.add(aCase);
    }
}
