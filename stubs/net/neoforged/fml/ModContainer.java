// Stand-in for FML's ModContainer: a loaded mod.
package net.neoforged.fml;

public class ModContainer {
    public ModContainer(String modId) {}
}
