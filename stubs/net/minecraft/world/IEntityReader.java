// Stand-in for Minecraft 1.16.5 (not the real game): read access to entities.
package net.minecraft.world;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.entity.Entity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.util.math.AxisAlignedBB;

public interface IEntityReader {
    <T extends Entity> List<T> func_217357_a(Class<? extends T> clazz, AxisAlignedBB box);

    <T extends Entity> List<T> func_175647_a(Class<? extends T> clazz, AxisAlignedBB box, Predicate<? super T> filter);

    List<Entity> func_175674_a(Entity except, AxisAlignedBB box, Predicate<? super Entity> filter);

    List<? extends PlayerEntity> func_217369_A();
}
