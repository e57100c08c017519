/*
 * Drives a state machine whose states are FsmState objects, holding the current one and swapping
 * it under a lock. A switch runs the old state's onLeaveState, then the new state's onEnterState,
 * then the notifyStateChanged hook. getThis and getCurrentState cast to the subclass's own
 * controller and state types.
 */
package com.lanneria.android.client.controller.fsm;

import android.os.Handler;
import android.os.Looper;

import com.lanneria.android.client.util.Debug;

public class FsmController<ControllerType, EnumType, StateType>
{
    private FsmState<ControllerType, EnumType, StateType> currentState;
    private Handler handler = new Handler(Looper.getMainLooper());

    ControllerType getThis()
    {
        return (ControllerType) this;
    }

    protected Handler getHandler()
    {
        return handler;
    }

    protected synchronized void changeState(StateType initiator, StateType newState)
    {
        // Only the current state may move the machine. A request from a state that has already
        // been replaced, such as a change posted before an earlier switch, fails this identity
        // check and is ignored.
        if (initiator == currentState)
        {
            Debug.log(getClass(), String.format("Changing state from %s to %s", currentState, newState));

            if (currentState != null)
                currentState.onLeaveState();

            currentState = (FsmState<ControllerType, EnumType, StateType>)newState;

            if (currentState != null)
                currentState.onEnterState();

            notifyStateChanged();
        }
        else
        {
            Debug.log(getClass(), "State changing cancelled. Initiator-state is not current.");
        }
    }

    protected void notifyStateChanged()
    {

    }

    protected synchronized StateType getCurrentState()
    {
        return currentState == null ? null : currentState.getThis();
    }

    public EnumType getState()
    {
        return currentState.getStateType();
    }
}
