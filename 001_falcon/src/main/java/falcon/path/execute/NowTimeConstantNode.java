/*
 * Pushes the current time of day as a java.sql.Time. It resets year, month and day to the epoch
 * day while keeping the local hour, minute, second and millisecond, so at 14:30:05 local time the
 * result still reads 14:30:05.
 */
package falcon.path.execute;

import java.sql.Time;
import java.util.Calendar;

public class NowTimeConstantNode extends Node
{
    public NowTimeConstantNode()
    {
        
    }
    public void execute(ScriptContext sc)
    {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.YEAR,1970);
        now.set(Calendar.MONTH,0);
        now.set(Calendar.DAY_OF_MONTH,1);
        Time time = new Time(now.getTimeInMillis());
        sc.push(time);
    }

    public void debugPrint()
    {
        // Prints the same label as NowConstantNode, so the trace does not tell the two apart.
        System.out.println("Now");
    }
}
