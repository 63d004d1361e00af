// Stand-in for the YSM model mod's gun check (its class and method names as that mod ships them): is this stack a gun.
package com.elfmcys.yesstevemodel;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.ItemStack;

public final class O0o0ooOoo00o0000OO0Oo0oo {
    private O0o0ooOoo00o0000OO0Oo0oo() {}

    public static boolean oOo0OO0O0o000OO0O000oo0o(ItemStack stack) {
        return IGun.getIGunOrNull(stack) != null;
    }
}
