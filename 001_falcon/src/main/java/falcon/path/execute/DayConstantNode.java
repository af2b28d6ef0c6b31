/*
 * Pushes the start of the current day, in the default time zone, as a Date onto the script stack.
 */
package falcon.path.execute;

import java.util.Calendar;

/**
 * Today at 00:00:00.000, taken when the step runs.
 */
public class DayConstantNode extends Node
{
    public DayConstantNode()
    {
    }

    public void execute(ScriptContext sc)
    {
        // The date is read when the step runs, not when it is built, so a compiled script run on a
        // later day pushes that later day.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        sc.push(today.getTime());
    }

    public void debugPrint()
    {
        System.out.println("Day");
    }
}
