/*
 * Hands eligible work to a list of schedulers in two batches. Within one database transaction it
 * reads a limited batch sized by the configuration, marks each of those specs scheduled with one
 * timestamp, and reads a wider batch of up to 200. After commit, each scheduler receives one of
 * the two batches depending on whether its slots are limited.
 */
package app.work;

import android.os.Build;

import androidx.work.Configuration;
import androidx.work.Logger;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkSchedulers {
    public static final String TAG = Logger.tagWithPrefix("Schedulers");
    
    public static void scheduleWork(final Configuration configuration, final WorkDatabase workDatabase, final List<Scheduler> schedulers) {
        // A null or empty scheduler list returns before the database is touched, so no spec is
        // marked scheduled.
        if (schedulers == null || schedulers.size() == 0) {
            return;
        }
        final WorkSpecDao workItemDao = workDatabase.workSpecDao();
        workDatabase.beginTransaction();
        List<WorkSpec> eligibleWorkForScheduling;
        List<WorkSpec> allEligibleWorkSpecsForScheduling;
        try {
            // API 23 gets only half of the configured scheduling limit.
            int max = Build.VERSION.SDK_INT == 23 ? (configuration.getMaxSchedulerLimit() / 2) : configuration.getMaxSchedulerLimit();
            // The cast requires the DAO to be WorkSpecDao_Impl; any other implementation throws
            // ClassCastException here, inside the transaction.
            final WorkSpecDao_Impl workItemDaoImpl = (WorkSpecDao_Impl) workItemDao;
            eligibleWorkForScheduling = workItemDaoImpl.getEligibleWorkForScheduling(max);
            allEligibleWorkSpecsForScheduling = workItemDaoImpl.getAllEligibleWorkSpecsForScheduling(200);
            if (eligibleWorkForScheduling.size() > 0) {
                final long currentTimeMillis = System.currentTimeMillis();
                final Iterator iterator = eligibleWorkForScheduling.iterator();
                while (iterator.hasNext()) {
                    // Every spec in the batch gets the same timestamp, taken once before the loop.
                    workItemDaoImpl.markWorkSpecScheduled(((WorkSpec) iterator.next()).id, currentTimeMillis);
                }
            }
            workDatabase.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so an
            // exception leaves no spec marked and propagates before any scheduler is called.
            workDatabase.endTransaction();
        }
        if (eligibleWorkForScheduling.size() > 0) {
            // The cast assumes the DAO returns an ArrayList; another List type would throw
            // ClassCastException.
            final ArrayList<WorkSpec> list = (ArrayList<WorkSpec>) eligibleWorkForScheduling;
            final WorkSpec[] array = list.toArray(new WorkSpec[list.size()]);
            for (final Scheduler scheduler : schedulers) {
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(array);
                }
            }
        }
        // Schedulers with limited slots receive the limited batch above. The others receive this
        // wider batch of up to 200.
        if (allEligibleWorkSpecsForScheduling.size() > 0) {
            final ArrayList<WorkSpec> list2 = (ArrayList<WorkSpec>) allEligibleWorkSpecsForScheduling;
            final WorkSpec[] array2 = list2.toArray(new WorkSpec[list2.size()]);
            for (final Scheduler scheduler2 : schedulers) {
                if (!scheduler2.hasLimitedSchedulingSlots()) {
                    scheduler2.schedule(array2);
                }
            }
        }
    }
}
