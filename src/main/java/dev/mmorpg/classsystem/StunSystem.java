/*
 * Tracks timed stuns on living entities and enforces them through Forge event handlers. Stuns are
 * stored as end times in a shared concurrent map: applyStun writes them, isStunned reads them, and
 * a server-tick handler prunes expired entries. While a player is stunned, the per-tick handler
 * zeroes horizontal motion and adds a speed modifier, which it removes once the stun ends. The
 * other handlers cancel attacks and interactions by stunned entities.
 */
package dev.mmorpg.classsystem;

import dev.mmorpg.data.PlayerData;
import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.util.Lang;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.ai.attributes.AttributeModifier;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.particles.ParticleTypes;
import net.minecraft.potion.EffectInstance;
import net.minecraft.potion.Effects;
import net.minecraft.util.SoundCategory;
import net.minecraft.util.SoundEvents;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Handlers are instance methods, so an instance must be registered on the event bus; state and
 * stun helpers are static.
 */
public class StunSystem 
{
    // Stun end times in epoch millis, keyed by entity UUID.
    private static final Map<UUID, Long> STUNS=new ConcurrentHashMap<>();public static void applyStun(LivingEntity target,LivingEntity source,long durationMs){applyStun(target,source,durationMs,true);}
    /**
     * Same as applyStun, but skips the ClassSystem.interruptForControl call for player targets.
     */
    public static void applyStunWithoutInterrupt(LivingEntity target,LivingEntity source,long durationMs){applyStun(target,source,durationMs,false);}
    /**
     * Resistance is clamped to 0..1 and scales the duration, so 2000 ms at 0.25 resistance becomes
     * 1500 ms and full resistance yields no stun. merge with Math::max keeps the later end, so a
     * shorter stun never cuts an existing one short. Effect length is milliseconds divided by 50,
     * floored at 1, so 1500 ms gives 30 and 30 ms gives 1.
     */
    private static void applyStun(LivingEntity target,LivingEntity source,long durationMs,boolean interruptPreparation){if(target==null||durationMs<=0L||target.field_70170_p.field_72995_K)return;float resistance=target instanceof PlayerEntity?ClassSystem.getNegativeEffectResistance((PlayerEntity)target):0.0F;long adjustedDurationMs=Math.round(durationMs*(1.0F-Math.max(0.0F,Math.min(1.0F,resistance))));if(adjustedDurationMs<=0L)return;long end=System.currentTimeMillis()+adjustedDurationMs;STUNS.merge(target.func_110124_au(),end,Math::max);target.func_195064_c(new EffectInstance(Effects.field_76421_d,Math.max(1,(int)(adjustedDurationMs/50L)),255,true,false,true));target.func_195064_c(new EffectInstance(Effects.field_76437_t,Math.max(1,(int)(adjustedDurationMs/50L)),255,true,false,true));if(interruptPreparation&&target instanceof PlayerEntity)ClassSystem.interruptForControl((PlayerEntity)target,"message.mmorpg.ability.interrupted");if(target.field_70170_p instanceof ServerWorld){ServerWorld level=(ServerWorld)target.field_70170_p;level.func_195598_a(ParticleTypes.field_197614_g,target.func_226277_ct_(),target.func_226278_cu_()+1.0D,target.func_226281_cx_(),10,0.35D,0.35D,0.35D,0.02D);level.func_184148_a(null,target.func_226277_ct_(),target.func_226278_cu_(),target.func_226281_cx_(),SoundEvents.field_187689_f,SoundCategory.PLAYERS,0.35F,1.7F);}}
    /**
     * Compares against the clock itself, so it is correct even before onServerTick has pruned an
     * expired entry.
     */
    public static boolean isStunned(LivingEntity entity){if(entity==null)return false;Long end=STUNS.get(entity.func_110124_au());return end!=null&&end>System.currentTimeMillis();}
    // Undying and paladin players may still use abilities while stunned.
    public static boolean canUseAbilityWhileStunned(PlayerEntity player,PlayerData data){if(player==null||data==null||!isStunned(player))return true;String classId=data.getClassId();return"undying".equals(classId)||"paladin".equals(classId);}
    /**
     * Only runs at END phase when field_70170_p.field_72995_K is false. Horizontal motion is
     * zeroed and vertical motion is capped at zero, so a stunned player can still fall but not
     * rise. Unstunned players are passed to unlock every tick.
     */
    @SubscribeEvent public void onPlayerTick(TickEvent.PlayerTickEvent event){if(event.phase!=TickEvent.Phase.END||event.player.field_70170_p.field_72995_K)return;PlayerEntity player=event.player;if(!isStunned(player)){unlock(player);return;}player.func_213293_j(0.0D,Math.min(0.0D,player.func_213322_ci().field_72448_b),0.0D);player.field_70133_I=true;applySpeedLock(player);}
    /**
     * The ConcurrentHashMap iterator allows remove during traversal without a
     * ConcurrentModificationException.
     */
    @SubscribeEvent public void onServerTick(TickEvent.ServerTickEvent event){if(event.phase!=TickEvent.Phase.END)return;long now=System.currentTimeMillis();Iterator<Map.Entry<UUID, Long>> it=STUNS.entrySet().iterator();while(it.hasNext()){Map.Entry<UUID, Long> entry=it.next();if(entry.getValue()<=now)it.remove();}}
    /**
     * Cancels any attack whose source's func_76346_g is a LivingEntity that is currently stunned.
     * HIGHEST priority lets it cancel the attack before lower-priority handlers see it.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public void onLivingAttack(LivingAttackEvent event){if(event.getEntityLiving().field_70170_p.field_72995_K)return;if(event.getSource().func_76346_g()instanceof LivingEntity&&isStunned((LivingEntity)event.getSource().func_76346_g()))event.setCanceled(true);}
    /**
     * Cancels the player's own melee attack and sends the status message.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public void onAttackEntity(AttackEntityEvent event){if(event.getPlayer()!=null&&isStunned(event.getPlayer())){event.setCanceled(true);event.getPlayer().func_146105_b(Lang.text("message.mmorpg.ability.status_updated"),false);}}
    /**
     * If the capability is absent, data is null and canUseAbilityWhileStunned returns true, so the
     * use is not cancelled.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public void onRightClickItem(PlayerInteractEvent.RightClickItem event){if(event.getPlayer()!=null&&isStunned(event.getPlayer())){PlayerData data=PlayerDataCapability.get(event.getPlayer()).orElse(null);if(!canUseAbilityWhileStunned(event.getPlayer(),data))event.setCanceled(true);}}
    /**
     * Unlike item use, block interaction has no class exception.
     */
    @SubscribeEvent(priority=EventPriority.HIGHEST) public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event){if(event.getPlayer()!=null&&isStunned(event.getPlayer()))event.setCanceled(true);}
    /**
     * A fixed UUID lets the modifier be found and removed again on later ticks.
     */
    private static final UUID STUN_SPEED_UUID=UUID.fromString("d90f8498-f9dd-4b97-9c76-9a4fbf7d5554");
    /**
     * MULTIPLY_TOTAL with -1.0 scales the final value by 1 + (-1) = 0. The presence check keeps
     * the modifier from being added twice.
     */
    private static void applySpeedLock(PlayerEntity player){ModifiableAttributeInstance speed=player.func_110148_a(Attributes.field_233821_d_);if(speed!=null&&speed.func_111127_a(STUN_SPEED_UUID)==null)speed.func_233767_b_(new AttributeModifier(STUN_SPEED_UUID,"mmorpg_stun_speed_lock",-1.0D,AttributeModifier.Operation.MULTIPLY_TOTAL));}
    /**
     * Called every tick for unstunned players, so removal happens only when the modifier is
     * present.
     */
    private static void unlock(PlayerEntity player){ModifiableAttributeInstance speed=player.func_110148_a(Attributes.field_233821_d_);if(speed!=null&&speed.func_111127_a(STUN_SPEED_UUID)!=null)speed.func_188479_b(STUN_SPEED_UUID);}
}
