// Stand-in for Citizens' CitizensAPI (stubs/citizens): only the members this project calls.
package net.citizensnpcs.api;

import net.citizensnpcs.api.npc.NPCRegistry;

public final class CitizensAPI {
    private static NPCRegistry temporaryRegistry;

    private CitizensAPI() {
    }

    public static NPCRegistry getTemporaryNPCRegistry() {
        if (temporaryRegistry == null) {
            throw new IllegalStateException("Citizens is not enabled");
        }
        return temporaryRegistry;
    }

    /** Set by the Citizens stand-in plug-in on enable, cleared on disable. */
    public static void setTemporaryNPCRegistry(NPCRegistry registry) {
        temporaryRegistry = registry;
    }
}
