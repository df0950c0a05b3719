package app.work;

import android.os.Build;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import workmodel.WorkItem;
import workmodel.WorkItemDao;
import workmodel.WorkItemDaoImpl;

public class WorkSchedulers {
    public static final String TAG = workapi.WorkLogger.createTag("Schedulers");
    
    public static void scheduleWork(final androidx.work.a_2 configuration, final WorkDatabase workDatabase, final List<Scheduler> schedulers) {
        // A null or empty scheduler list returns before the database is touched.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }
        final WorkItemDao workItemDao = workDatabase.q();
        workDatabase.c();
        List<WorkItem> eligibleWorkForScheduling;
        List<WorkItem> allEligibleWorkSpecsForScheduling;
        try {
            // API 23 gets only half of the configured scheduling limit.
            int max = Build.VERSION.SDK_INT == 23 ? (configuration.h / 2) : configuration.h;
            final WorkItemDaoImpl workItemDaoImpl = (WorkItemDaoImpl) workItemDao;
            // For example, a limit of 20 gives 10 on API 23. The second query is capped at 200
            // whatever the limit.
            eligibleWorkForScheduling = workItemDaoImpl.getEligibleForScheduling(max);
            allEligibleWorkSpecsForScheduling = workItemDaoImpl.getAllEligibleForScheduling(200);
            if (eligibleWorkForScheduling.size() > 0) {
                // One timestamp is shared, so every item marked in this pass carries the same
                // schedule time.
                final long currentTimeMillis = System.currentTimeMillis();
                final Iterator iterator = eligibleWorkForScheduling.iterator();
                while (iterator.hasNext()) {
                    workItemDaoImpl.markScheduled(((WorkItem) iterator.next()).id, currentTimeMillis);
                }
            }
            workDatabase.k();
        } finally {
            // Runs in finally, so it is reached even if a query or the marking throws.
            workDatabase.g();
        }
        if (eligibleWorkForScheduling.size() > 0) {
            // The cast requires the query to return an ArrayList; any other List type throws
            // ClassCastException.
            final ArrayList<WorkItem> list = (ArrayList<WorkItem>) eligibleWorkForScheduling;
            final WorkItem[] array = list.toArray(new WorkItem[list.size()]);
            for (final Scheduler scheduler : schedulers) {
                if (scheduler.isAvailable()) {
                    scheduler.schedule(array);
                }
            }
        }
        // Available schedulers receive the limited batch above. Unavailable ones receive this
        // wider batch of up to 200.
        if (allEligibleWorkSpecsForScheduling.size() > 0) {
            final ArrayList<WorkItem> list2 = (ArrayList<WorkItem>) allEligibleWorkSpecsForScheduling;
            final WorkItem[] array2 = list2.toArray(new WorkItem[list2.size()]);
            for (final Scheduler scheduler2 : schedulers) {
                if (!scheduler2.isAvailable()) {
                    scheduler2.schedule(array2);
                }
            }
        }
    }
}
