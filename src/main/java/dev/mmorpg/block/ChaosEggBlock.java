/*
 * Defines a block that always carries a ChaosEggTileEntity and that no entity may destroy. When a
 * living placer sets it down and world.field_72995_K is false, the block activates its tile entity
 * with the placer's func_110124_au value and world.func_82737_E. For players, it then stores a
 * cooldown end ten minutes ahead and sends a placed message. ChaosEggBlockItem reads that same
 * cooldown before it allows another placement.
 */
package dev.mmorpg.block;

import dev.mmorpg.data.PlayerDataCapability;
import dev.mmorpg.tile.ChaosEggTileEntity;
import dev.mmorpg.util.Lang;

import javax.annotation.Nullable;

import net.minecraft.block.AbstractBlock;
import net.minecraft.block.Block;
import net.minecraft.block.BlockState;
import net.minecraft.block.SoundType;
import net.minecraft.block.material.Material;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.item.ItemStack;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.shapes.ISelectionContext;
import net.minecraft.util.math.shapes.VoxelShape;
import net.minecraft.world.IBlockReader;
import net.minecraft.world.World;

public class ChaosEggBlock extends Block {
   /**
    * Built once and shared; the same bounds, 1,0,1 to 15,16,15, are returned for every state and
    * position.
    */
   private static final VoxelShape SHAPE = Block.func_208617_a(1.0D, 0.0D, 1.0D, 15.0D, 16.0D, 15.0D);

   public ChaosEggBlock() {
      super(AbstractBlock.Properties.func_200945_a(Material.field_151576_e).func_200948_a(-1.0F, 3600000.0F)
         .func_200947_a(SoundType.field_185853_f).func_226896_b_().func_235838_a_(s -> 7));
   }

   @Override
   public boolean hasTileEntity(BlockState state) {
      // True for every state, so each placed egg gets the ChaosEggTileEntity that the placement
      // hook looks up.
      return true;
   }

   @Nullable
   @Override
   public TileEntity createTileEntity(BlockState state, IBlockReader world) {
      return new ChaosEggTileEntity();
   }

   @Override
   public VoxelShape func_220053_a(BlockState state, IBlockReader world, BlockPos pos,
                              ISelectionContext context) {
      return SHAPE;
   }

   @Override
   public boolean canEntityDestroy(BlockState state, IBlockReader world, BlockPos pos, Entity entity) {
      return false;
   }

   @Override
   public void func_180633_a(World world, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
      super.func_180633_a(world, pos, state, placer, stack);
      // Returns early when the flag is set or nothing placed the block, so activation and the
      // cooldown run only for a real placer with the flag false.
      if (world.field_72995_K || placer == null) {
         return;
      }

      TileEntity te = world.func_175625_s(pos);
      // The instanceof check skips activation if the tile at pos is missing or of another type.
      if (te instanceof ChaosEggTileEntity) {
         ((ChaosEggTileEntity) te).activate(placer.func_110124_au(), world.func_82737_E());
      }

      if (placer instanceof PlayerEntity) {
         PlayerEntity player = (PlayerEntity) placer;
         // 600000 ms is ten minutes after now; ChaosEggBlockItem compares this end against the
         // wall clock, and nothing is stored if the capability is absent.
         PlayerDataCapability.get(player).ifPresent(data -> data
            .setChaosEggCooldownEnd(System.currentTimeMillis() + 600000L));
         player.func_146105_b(Lang.text("message.mmorpg.chaos_egg_placed"), false);
      }
   }
}
