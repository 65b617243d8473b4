// Stand-in for Citizens' Trait base (stubs/citizens): traits are created by NPC.getOrAddTrait and describe themselves in toString().
package net.citizensnpcs.api.trait;

public abstract class Trait {
}
