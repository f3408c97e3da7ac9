// Stand-in for Minecraft 1.16.5 (not the real game): a text component whose style and siblings can be changed.
package net.minecraft.util.text;

import java.util.function.UnaryOperator;

public interface IFormattableTextComponent extends ITextComponent {
    /** setStyle */
    IFormattableTextComponent func_230530_a_(Style style);

    /** append */
    IFormattableTextComponent func_230529_a_(ITextComponent sibling);

    /** mergeStyle(TextFormatting) */
    default IFormattableTextComponent func_240699_a_(TextFormatting format) {
        return func_230530_a_(func_150256_b().func_240712_a_(format));
    }
}
