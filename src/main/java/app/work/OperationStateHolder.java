/*
 * Reports one operation's progress both as observable LiveData and as a future that is completed
 * by the first SUCCESS or FAILURE passed to updateState.
 */
package app.work;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Operation;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public class OperationStateHolder implements Operation {
    public final MutableLiveData<State> state;
    public final SettableFuture<State.SUCCESS> events;
    
    public OperationStateHolder() {
        state = new MutableLiveData<>();
        events = SettableFuture.create();
        
        // IN_PROGRESS is only posted to the LiveData and leaves the future pending.
        updateState(IN_PROGRESS);
    }
    
    public void updateState(State newState) {
        // postValue delivers later on the main thread, so observers can miss quickly replaced
        // states, while the future still records the outcome.
        state.postValue(newState);
        if (newState instanceof State.SUCCESS) {
            events.set((State.SUCCESS) newState);
        } else if (newState instanceof State.FAILURE) {
            events.setException(((State.FAILURE) newState).getThrowable());
        }
    }

    @Override
    public LiveData<State> getState() {
        return state;
    }

    @Override
    public ListenableFuture<State.SUCCESS> getResult() {
        return events;
    }
}
