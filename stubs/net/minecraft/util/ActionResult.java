// Stand-in for Minecraft 1.16.5 (not the real game): an ActionResultType with a result value.
package net.minecraft.util;

public class ActionResult<T> {
    private final ActionResultType type;
    private final T result;

    public ActionResult(ActionResultType type, T result) {
        this.type = type;
        this.result = result;
    }

    /** getType */
    public ActionResultType func_188397_a() { return type; }

    /** getResult */
    public T func_188398_b() { return result; }

    public static <T> ActionResult<T> func_226248_a_(T value) { return new ActionResult<>(ActionResultType.SUCCESS, value); }
    public static <T> ActionResult<T> func_226249_b_(T value) { return new ActionResult<>(ActionResultType.CONSUME, value); }
    public static <T> ActionResult<T> func_226250_c_(T value) { return new ActionResult<>(ActionResultType.PASS, value); }
    public static <T> ActionResult<T> func_226251_d_(T value) { return new ActionResult<>(ActionResultType.FAIL, value); }

    /** sidedSuccess: success on the client, consume on the server. */
    public static <T> ActionResult<T> func_233538_a_(T value, boolean isRemote) {
        return isRemote ? func_226248_a_(value) : func_226249_b_(value);
    }

    @Override public String toString() { return "ActionResult{" + type + ", " + result + "}"; }
}
