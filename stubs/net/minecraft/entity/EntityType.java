// Stand-in for Minecraft 1.16.5 (not the real game): an entity type (factory, size, default attributes) and the vanilla types.
package net.minecraft.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.entity.ai.attributes.Attribute;
import net.minecraft.entity.ai.attributes.Attributes;
import net.minecraft.entity.effect.LightningBoltEntity;
import net.minecraft.entity.item.ExperienceBottleEntity;
import net.minecraft.entity.item.ExperienceOrbEntity;
import net.minecraft.entity.item.ItemEntity;
import net.minecraft.entity.merchant.villager.WanderingTraderEntity;
import net.minecraft.entity.monster.EndermanEntity;
import net.minecraft.entity.monster.MonsterEntity;
import net.minecraft.entity.monster.WitherSkeletonEntity;
import net.minecraft.entity.passive.AnimalEntity;
import net.minecraft.entity.passive.PolarBearEntity;
import net.minecraft.entity.passive.WolfEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.projectile.FireworkRocketEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TranslationTextComponent;
import net.minecraft.world.World;
import net.minecraftforge.fml.network.FMLPlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class EntityType<T extends Entity> extends ForgeRegistryEntry<EntityType<?>> {
    // ---- vanilla types (the ones the mod names, plus those the stand-in spawns itself) ----
    public static final EntityType<PlayerEntity> PLAYER = register("player",
            Builder.<PlayerEntity>func_220319_a(EntityClassification.MISC).func_220321_a(0.6F, 1.8F)
                    .attr(Attributes.field_233818_a_, 20.0D).attr(Attributes.field_233823_f_, 1.0D)
                    .attr(Attributes.field_233821_d_, 0.1D).attr(Attributes.field_233825_h_, 4.0D).attr(Attributes.field_233828_k_, 0.0D));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>func_220322_a(ItemEntity::new, EntityClassification.MISC).func_220321_a(0.25F, 0.25F));
    public static final EntityType<ExperienceOrbEntity> EXPERIENCE_ORB = register("experience_orb",
            Builder.<ExperienceOrbEntity>func_220322_a(ExperienceOrbEntity::new, EntityClassification.MISC).func_220321_a(0.5F, 0.5F));
    public static final EntityType<ExperienceBottleEntity> EXPERIENCE_BOTTLE = register("experience_bottle",
            Builder.<ExperienceBottleEntity>func_220322_a(ExperienceBottleEntity::new, EntityClassification.MISC).func_220321_a(0.25F, 0.25F));
    public static final EntityType<FireworkRocketEntity> FIREWORK_ROCKET = register("firework_rocket",
            Builder.<FireworkRocketEntity>func_220322_a(FireworkRocketEntity::new, EntityClassification.MISC).func_220321_a(0.25F, 0.25F));
    public static final EntityType<LightningBoltEntity> field_200728_aG = register("lightning_bolt",
            Builder.<LightningBoltEntity>func_220322_a(LightningBoltEntity::new, EntityClassification.MISC).func_220321_a(0.0F, 0.0F));

    public static final EntityType<WolfEntity> field_200724_aC = register("wolf",
            Builder.<WolfEntity>func_220322_a(WolfEntity::new, EntityClassification.CREATURE).func_220321_a(0.6F, 0.85F)
                    .attr(Attributes.field_233818_a_, 8.0D).attr(Attributes.field_233821_d_, 0.3D).attr(Attributes.field_233823_f_, 2.0D));
    public static final EntityType<PolarBearEntity> field_200786_Z = register("polar_bear",
            Builder.<PolarBearEntity>func_220322_a(PolarBearEntity::new, EntityClassification.CREATURE).func_220321_a(1.4F, 1.4F)
                    .attr(Attributes.field_233818_a_, 30.0D).attr(Attributes.field_233821_d_, 0.25D).attr(Attributes.field_233823_f_, 6.0D)
                    .attr(Attributes.field_233819_b_, 20.0D));
    public static final EntityType<AnimalEntity> COW = register("cow",
            Builder.<AnimalEntity>func_220322_a(AnimalEntity.Generic::new, EntityClassification.CREATURE).func_220321_a(0.9F, 1.4F)
                    .attr(Attributes.field_233818_a_, 10.0D).attr(Attributes.field_233821_d_, 0.2D));
    public static final EntityType<WanderingTraderEntity> field_220351_aK = register("wandering_trader",
            Builder.<WanderingTraderEntity>func_220322_a(WanderingTraderEntity::new, EntityClassification.CREATURE).func_220321_a(0.6F, 1.95F)
                    .attr(Attributes.field_233818_a_, 20.0D).attr(Attributes.field_233821_d_, 0.5D));

    public static final EntityType<MonsterEntity> field_200725_aD = monster("zombie", 0.6F, 1.95F, 20.0D, 0.23D, 3.0D, 2.0D);
    public static final EntityType<MonsterEntity> field_200763_C = monster("husk", 0.6F, 1.95F, 20.0D, 0.23D, 3.0D, 2.0D);
    public static final EntityType<MonsterEntity> field_204724_o = monster("drowned", 0.6F, 1.95F, 20.0D, 0.23D, 3.0D, 2.0D);
    public static final EntityType<MonsterEntity> field_200741_ag = monster("skeleton", 0.6F, 1.99F, 20.0D, 0.25D, 2.0D, 0.0D);
    public static final EntityType<MonsterEntity> field_200750_ap = monster("stray", 0.6F, 1.99F, 20.0D, 0.25D, 2.0D, 0.0D);
    public static final EntityType<MonsterEntity> field_200748_an = monster("spider", 1.4F, 0.9F, 16.0D, 0.3D, 2.0D, 0.0D);
    public static final EntityType<MonsterEntity> CREEPER = monster("creeper", 0.6F, 1.7F, 20.0D, 0.25D, 2.0D, 0.0D);
    public static final EntityType<MonsterEntity> field_200759_ay = monster("witch", 0.6F, 1.95F, 26.0D, 0.25D, 2.0D, 0.0D);
    public static final EntityType<MonsterEntity> field_220350_aJ = monster("pillager", 0.6F, 1.95F, 24.0D, 0.35D, 5.0D, 0.0D);
    public static final EntityType<MonsterEntity> field_200758_ax = monster("vindicator", 0.6F, 1.95F, 24.0D, 0.35D, 5.0D, 0.0D);
    public static final EntityType<EndermanEntity> field_200803_q = register("enderman",
            Builder.<EndermanEntity>func_220322_a(EndermanEntity::new, EntityClassification.MONSTER).func_220321_a(0.6F, 2.9F)
                    .attr(Attributes.field_233818_a_, 40.0D).attr(Attributes.field_233821_d_, 0.3D).attr(Attributes.field_233823_f_, 7.0D)
                    .attr(Attributes.field_233819_b_, 64.0D));
    public static final EntityType<WitherSkeletonEntity> WITHER_SKELETON = register("wither_skeleton",
            Builder.<WitherSkeletonEntity>func_220322_a(WitherSkeletonEntity::new, EntityClassification.MONSTER).func_220321_a(0.7F, 2.4F)
                    .immuneToFire().attr(Attributes.field_233818_a_, 20.0D).attr(Attributes.field_233821_d_, 0.25D)
                    .attr(Attributes.field_233823_f_, 4.0D));

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        EntityType<T> type = builder.<T>func_206830_a(id);
        ForgeRegistries.ENTITIES.register(new ResourceLocation("minecraft", id), type);
        return type;
    }

    private static EntityType<MonsterEntity> monster(String id, float width, float height, double health, double speed, double damage, double armor) {
        return register(id, Builder.<MonsterEntity>func_220322_a(MonsterEntity.Generic::new, EntityClassification.MONSTER).func_220321_a(width, height)
                .attr(Attributes.field_233818_a_, health).attr(Attributes.field_233821_d_, speed)
                .attr(Attributes.field_233823_f_, damage).attr(Attributes.field_233826_i_, armor).attr(Attributes.field_233819_b_, 35.0D));
    }

    // ---- the type ----

    private final IFactory<T> factory;
    private final EntityClassification classification;
    private final EntitySize size;
    private final boolean immuneToFire;
    private final Map<Attribute, Double> defaultAttributes;
    private final int trackingRange;
    private final int updateInterval;
    private final boolean velocityUpdates;
    private final BiFunction<FMLPlayMessages.SpawnEntity, World, T> customClientFactory;
    private final String idName;

    public EntityType(IFactory<T> factory, EntityClassification classification, EntitySize size, boolean immuneToFire,
            Map<Attribute, Double> defaultAttributes, int trackingRange, int updateInterval, boolean velocityUpdates,
            BiFunction<FMLPlayMessages.SpawnEntity, World, T> customClientFactory, String idName) {
        this.factory = factory;
        this.classification = classification;
        this.size = size;
        this.immuneToFire = immuneToFire;
        this.defaultAttributes = defaultAttributes;
        this.trackingRange = trackingRange;
        this.updateInterval = updateInterval;
        this.velocityUpdates = velocityUpdates;
        this.customClientFactory = customClientFactory;
        this.idName = idName;
    }

    /** create(world): a new entity of this type, or null if the type has no factory. */
    public T func_200721_a(World world) {
        return factory == null ? null : factory.create(this, world);
    }

    /** Stand-in: width/height of entities of this type. */
    public EntitySize getSize() { return size; }

    /** Stand-in: default attribute base values for living entities of this type. */
    public Map<Attribute, Double> getDefaultAttributes() { return Collections.unmodifiableMap(defaultAttributes); }

    /** Stand-in: whether entities of this type never burn. */
    public boolean isImmuneToFireStandIn() { return immuneToFire; }

    /** Stand-in: "entity.<namespace>.<path>" */
    public String getTranslationKey() {
        ResourceLocation id = getRegistryName() != null ? getRegistryName() : new ResourceLocation("minecraft", idName);
        return "entity." + id.func_110624_b() + "." + id.func_110623_a().replace('/', '.');
    }

    /** Stand-in: the type's display name. */
    public ITextComponent getName() { return new TranslationTextComponent(getTranslationKey()); }

    @Override
    public String toString() { return getRegistryName() != null ? getRegistryName().toString() : idName; }

    /**
     * The game declares create(EntityType<T>, World); the stand-in takes the raw type so that a constructor reference
     * to an entity with several constructors (as the mod passes) resolves without an explicit type argument.
     */
    public interface IFactory<T extends Entity> {
        @SuppressWarnings("rawtypes")
        T create(EntityType type, World world);
    }

    public static class Builder<T extends Entity> {
        private final IFactory<T> factory;
        private final EntityClassification classification;
        private EntitySize size = EntitySize.func_220314_b(0.6F, 1.8F);
        private boolean immuneToFire;
        private final Map<Attribute, Double> attributes = new LinkedHashMap<Attribute, Double>();
        private int trackingRange = 5;
        private int updateInterval = 3;
        private boolean velocityUpdates = true;
        private BiFunction<FMLPlayMessages.SpawnEntity, World, T> customClientFactory;

        private Builder(IFactory<T> factory, EntityClassification classification) {
            this.factory = factory;
            this.classification = classification;
        }

        /** create(factory, classification) */
        public static <T extends Entity> Builder<T> func_220322_a(IFactory<T> factory, EntityClassification classification) {
            return new Builder<T>(factory, classification);
        }

        /** create(classification): a type without a factory */
        public static <T extends Entity> Builder<T> func_220319_a(EntityClassification classification) {
            return new Builder<T>(null, classification);
        }

        /** size(width, height) */
        public Builder<T> func_220321_a(float width, float height) {
            this.size = EntitySize.func_220314_b(width, height);
            return this;
        }

        /** trackingRange */
        public Builder<T> func_233606_a_(int range) {
            this.trackingRange = range;
            return this;
        }

        /** updateInterval */
        public Builder<T> func_233608_b_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) {
            this.velocityUpdates = value;
            return this;
        }

        public Builder<T> setCustomClientFactory(BiFunction<FMLPlayMessages.SpawnEntity, World, T> factory) {
            this.customClientFactory = factory;
            return this;
        }

        /** Stand-in: entities of this type never burn. */
        public Builder<T> immuneToFire() {
            this.immuneToFire = true;
            return this;
        }

        /** Stand-in: a default attribute base value for living entities of this type. */
        public Builder<T> attr(Attribute attribute, double value) {
            attributes.put(attribute, value);
            return this;
        }

        /** build(id): typed by where it is used (the mod builds without naming the entity class). */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public <R extends T> EntityType<R> func_206830_a(String id) {
            return new EntityType(factory, classification, size, immuneToFire, new LinkedHashMap<Attribute, Double>(attributes),
                    trackingRange, updateInterval, velocityUpdates, customClientFactory, id);
        }
    }
}
