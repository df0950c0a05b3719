/*
 * Contract for a backend that schedules work specs, cancels one by id and reports whether it can
 * be used.
 */
package app.work;

import androidx.work.impl.model.WorkSpec;

public interface Scheduler {
    void cancel(String workSpecId);
    
    boolean isAvailable();
    
    void schedule(WorkSpec... workSpecs);
}
