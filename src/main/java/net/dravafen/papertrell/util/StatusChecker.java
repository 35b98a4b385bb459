/*
 * A Timer that records each scheduled task under a book ID, so one book's repeating task can be
 * cancelled by that ID; when no recorded task remains, the whole timer is cancelled.
 */
package net.dravafen.papertrell.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StatusChecker extends Timer {
    ArrayList<TimerTask> tasklist= new ArrayList<>();
    public HashMap<String,TimerTask> bookdownloadtaskmap=new HashMap<>();

private void addTask(String bookid,TimerTask task)
{
    bookdownloadtaskmap.put(bookid,task);
}

    public void endtask(String bookid) {
        // An unknown ID cancels nothing, but the timer is still stopped if the map is already
        // empty.
        TimerTask tobcancel=null;
        tobcancel=bookdownloadtaskmap.get(bookid);
        if(tobcancel!=null)
        {
            tobcancel.cancel();
            bookdownloadtaskmap.remove(bookid);
        }

// Stop the whole timer once no book task is left
if(bookdownloadtaskmap.isEmpty())
{
    stopTimer();
}
    }

    public void stopTimer()
    {
        // Once cancelled, a Timer accepts no new schedules.
        cancel();
    }
    public void schedule(String bookid,TimerTask task, long delay, long period) {
        schedule(task, delay, period);
        addTask(bookid,task);
    }



}
