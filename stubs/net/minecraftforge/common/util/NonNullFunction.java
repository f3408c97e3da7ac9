// Stand-in for Forge 36 (not the real Forge): a function of a non-null value.
package net.minecraftforge.common.util;

@FunctionalInterface
public interface NonNullFunction<T, R> {
    R apply(T t);
}
