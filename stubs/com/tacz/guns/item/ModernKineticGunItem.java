// Stand-in for TACZ's ModernKineticGunItem: the gun item every gun id of a gun pack uses.
package com.tacz.guns.item;

import com.tacz.guns.api.item.gun.AbstractGunItem;

public class ModernKineticGunItem extends AbstractGunItem {
    public ModernKineticGunItem() {
        super(new Properties().stacksTo(1));
    }

    @Override
    public String toString() { return "tacz:modern_kinetic_gun"; }
}
