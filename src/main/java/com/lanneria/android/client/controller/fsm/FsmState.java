/*
 * Base class for one state of an FsmController. A state asks the controller to switch away from
 * itself, either at once or later on the main thread.
 */
package com.lanneria.android.client.controller.fsm;

public abstract class FsmState<ControllerType, EnumType, StateType>
{
    private final FsmController<ControllerType, EnumType, StateType> controller;

    protected FsmState(ControllerType controller)
    {
        this.controller = (FsmController<ControllerType, EnumType, StateType>)controller;
    }

    StateType getThis()
    {
        return (StateType) this;
    }

    protected void onEnterState()
    {

    }

    protected void onLeaveState()
    {

    }

    protected void changeState(StateType newState)
    {
        controller.changeState((StateType)this, newState);
    }

    protected void postChangeState(final StateType newState)
    {
        // The initiator check happens when the runnable runs, so if the machine has left this
        // state by then, the change is dropped.
        controller.getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                controller.changeState((StateType) FsmState.this, newState);
            }
        });
    }

    protected ControllerType getController()
    {
        return controller.getThis();
    }

    protected abstract EnumType getStateType();

    @Override
    public String toString()
    {
        // This text appears in FsmController's state-change log line.
        return getStateType().toString() + " [" + getClass().getSimpleName() + "]";
    }
}
