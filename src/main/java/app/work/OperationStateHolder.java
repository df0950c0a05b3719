package app.work;

import androidx.lifecycle.t_2;

public class OperationStateHolder implements workapi.WorkOperation {
    public final androidx.lifecycle.t_2<State> state;
    public final futures.ResultFuture<State.Success> events;
    
    public OperationStateHolder() {
        state = new t_2<>();
        events = new futures.ResultFuture<>();
        
        updateState(INITIAL_STATE);
    }
    
    /**
     * Success completes the future with the state, and Failure completes it with the error. Other
     * states only update the live value.
     */
    public void updateState(State newState) {
        state.j(newState);
        if (newState instanceof State.Success) {
            events.set((State.Success) newState);
        } else if (newState instanceof State.Failure) {
            events.setException(((State.Failure) newState).error);
        }
    }
}
