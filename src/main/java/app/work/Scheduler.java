package app.work;

import workmodel.WorkItem;

/**
 * WorkSchedulers checks isAvailable to choose which batch of items each scheduler receives.
 */
public interface Scheduler {
    void cancel(String workSpecId);
    
    boolean isAvailable();
    
    void schedule(WorkItem... workSpecs);
}
