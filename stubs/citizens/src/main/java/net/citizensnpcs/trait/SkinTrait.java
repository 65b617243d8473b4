// Stand-in for Citizens' SkinTrait (stubs/citizens): keeps the player name whose skin the NPC wears.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
    private String skinName;

    public void setSkinName(String name) {
        this.skinName = name;
    }

    public String getSkinName() {
        return skinName;
    }

    @Override
    public String toString() {
        return "skin=" + getSkinName();
    }
}
