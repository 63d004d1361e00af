// Stand-in for the YSM model mod's item type lookup (its class and method names as that mod ships them).
package com.elfmcys.yesstevemodel;

import com.tacz.guns.api.item.IGun;

import net.minecraft.world.item.ItemStack;

public final class Oooo0o00000O00o0o0oo0Ooo {
    private Oooo0o00000O00o0o0oo0Ooo() {}

    public static String oOo0OO0O0o000OO0O000oo0o(ItemStack stack) {
        if (stack.isEmpty()) return "empty";
        return IGun.getIGunOrNull(stack) != null ? "gun" : "item";
    }
}
