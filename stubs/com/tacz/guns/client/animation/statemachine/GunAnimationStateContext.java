// Stand-in for TACZ's GunAnimationStateContext: what a gun's state machine script is handed.
package com.tacz.guns.client.animation.statemachine;

import com.tacz.guns.client.resource.GunDisplayInstance;

public class GunAnimationStateContext {
    private GunDisplayInstance display;

    public void setDisplay(GunDisplayInstance display) { this.display = display; }
}
