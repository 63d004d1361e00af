// Stand-in for TACZ's ReloadState.
package com.tacz.guns.api.entity;

public class ReloadState {
    private final StateType stateType;

    public ReloadState(StateType stateType) { this.stateType = stateType; }

    public StateType getStateType() { return stateType; }

    /**
     * TACZ defines more reload stages.
     */
    public enum StateType { NOT_RELOADING, TACTICAL_RELOAD_FEEDING }
}
