/*
 * Holds one talent tier: the level that unlocks it, a catch-up level, and up to two talent
 * choices, which talents() returns in left-then-right order with nulls skipped.
 */
package dev.mmorpg.classsystem;

import java.util.ArrayList;
import java.util.List;

public class TalentTier 
{
    public final int unlockLevel,catchUpLevel;public final TalentDef left,right;
    public TalentTier(int unlockLevel,int catchUpLevel,TalentDef left,TalentDef right){this.unlockLevel=unlockLevel;this.catchUpLevel=catchUpLevel;this.left=left;this.right=right;}
    public List<TalentDef> talents(){List<TalentDef> out=new ArrayList<>(2);if(left!=null)out.add(left);if(right!=null)out.add(right);return out;}
}
