// Stand-in for Minecraft 1.16.5 (not the real game): a text component whose style and siblings can be changed.
package net.minecraft.util.text;

import java.util.function.UnaryOperator;

public interface IFormattableTextComponent extends ITextComponent {
    /** setStyle */
    IFormattableTextComponent func_230530_a_(Style style);

    /** append */
    IFormattableTextComponent func_230529_a_(ITextComponent sibling);

    /** appendString */
    default IFormattableTextComponent func_240702_b_(String text) {
        return func_230529_a_(new StringTextComponent(text));
    }

    /** modifyStyle */
    default IFormattableTextComponent func_240700_a_(UnaryOperator<Style> op) {
        return func_230530_a_(op.apply(func_150256_b()));
    }

    /** mergeStyle(Style): the given style's set values win */
    default IFormattableTextComponent func_240703_c_(Style style) {
        return func_230530_a_(style.func_240717_a_(func_150256_b()));
    }

    /** mergeStyle(TextFormatting...) */
    default IFormattableTextComponent func_240701_a_(TextFormatting... formats) {
        return func_230530_a_(func_150256_b().func_240720_a_(formats));
    }

    /** mergeStyle(TextFormatting) */
    default IFormattableTextComponent func_240699_a_(TextFormatting format) {
        return func_230530_a_(func_150256_b().func_240712_a_(format));
    }
}
