/*
 * Loads one model resource the first time render is called, then draws it each frame as a tree of
 * bones and cubes posed by keyframed clips blended with player state. ensureLoaded parses the
 * resource into cube and bone maps keyed by uuid, links them through the outliner into root Nodes,
 * and stores named animations. While drawing, each Node asks the model for a BoneTransform that
 * mixes the 'walking' and 'attack' clips by weights from movement and swing progress. That
 * transform is added to the bone's rest pose before its cubes are drawn face by face and its
 * children are recursed into. Coordinates are scaled by UNIT and made relative to the parent
 * origin at each level, and any exception during loading leaves every collection empty, so nothing
 * is drawn.
 */
package dev.mmorpg.client.druid;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.matrix.MatrixStack;
import com.mojang.blaze3d.vertex.IVertexBuilder;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.resources.IResource;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.vector.Matrix3f;
import net.minecraft.util.math.vector.Matrix4f;
import net.minecraft.util.math.vector.Vector3f;

/**
 * Holds the parsed model for the life of the instance; each instance tries to load its data at
 * most once.
 */
public class DruidBbModel {
    /**
     * Every instance reads this same resource.
     */
    private static final ResourceLocation MODEL =
        new ResourceLocation("mmorpg", "models/entity/druid_form.bbmodel");
    /**
     * Model coordinates are multiplied by this before they reach the matrix stack, so a coordinate
     * of 8 becomes 0.5.
     */
    private static final float UNIT = 0.0625F;

    /**
     * Lookup tables for the outliner pass; entries with an empty uuid are never stored, and a
     * repeated uuid keeps the last one read.
     */
    private final Map<String, Cube> cubesById = new HashMap<String, Cube>();
    private final Map<String, Bone> bonesById = new HashMap<String, Bone>();
    /**
     * Only these are iterated by render; every other node is reached through their children lists.
     */
    private final List<Node> roots = new ArrayList<Node>();
    /**
     * Keyed by clip name; getBoneTransform only ever looks up 'walking' and 'attack'.
     */
    private final Map<String, AnimationDef> animations = new HashMap<String, AnimationDef>();

    /**
     * Set before loading is attempted, so a failed load is not retried on later frames.
     */
    private boolean loaded = false;
    /**
     * Fallback texture size for UV division when the file has no resolution block or lacks one of
     * its fields.
     */
    private int textureWidth = 128;
    private int textureHeight = 128;

    /**
     * Roots get a zero parent origin, so each root bone is offset by its full origin; partialTicks
     * is passed down for the per-bone player interpolation.
     */
    public void render(final MatrixStack matrix, final IVertexBuilder builder, final int packedLight, final PlayerEntity player, final float partialTicks) {
        this.ensureLoaded();

        matrix.func_227860_a_();
        for (final Node root : this.roots) {
            root.render(matrix, builder, packedLight, player, partialTicks, new float[] {0.0F, 0.0F, 0.0F}, this);
        }
        matrix.func_227865_b_();
    }

    private void ensureLoaded() {
        if (this.loaded) {
            return;
        }

        this.loaded = true;
        try {
            final IResource resource = Minecraft.func_71410_x().func_195551_G().func_199002_a(MODEL);
            try (final InputStreamReader reader = new InputStreamReader(resource.func_199027_b(), StandardCharsets.UTF_8)) {
                // A top-level value that is not an object throws here and lands in the catch
                // below.
                final JsonObject root = new JsonParser().parse(reader).getAsJsonObject();

                if (root.has("resolution")) {
                    final JsonObject resolution = root.getAsJsonObject("resolution");
                    this.textureWidth = getInt(resolution, "width", this.textureWidth);
                    this.textureHeight = getInt(resolution, "height", this.textureHeight);
                }

                // Order matters: elements and groups fill the uuid maps that parseOutliner
                // resolves against. An absent key yields null and each parser then returns early.
                this.parseElements(root.getAsJsonArray("elements"));
                this.parseBones(root.getAsJsonArray("groups"));
                this.parseOutliner(root.getAsJsonArray("outliner"));
                this.parseAnimations(root.getAsJsonArray("animations"));
            }
        } catch (final Exception ignored) {
            this.cubesById.clear();
            this.bonesById.clear();
            this.roots.clear();
            this.animations.clear();
        }
    }

    /**
     * Only objects count; an element with no type field is treated as a cube, and one with any
     * other type is skipped.
     */
    private void parseElements(final JsonArray elements) {
        if (elements == null) {
            return;
        }

        for (final JsonElement element : elements) {
            if (!element.isJsonObject()) {
                continue;
            }

            final JsonObject object = element.getAsJsonObject();
            if (object.has("type") && !"cube".equals(object.get("type").getAsString())) {
                continue;
            }

            final Cube cube = Cube.fromJson(object);
            if (cube.uuid != null && !cube.uuid.isEmpty()) {
                this.cubesById.put(cube.uuid, cube);
            }
        }
    }

    /**
     * Every object in groups becomes a Bone; this flat list supplies pivots and names, while
     * nesting comes from the outliner.
     */
    private void parseBones(final JsonArray groups) {
        if (groups == null) {
            return;
        }

        for (final JsonElement element : groups) {
            if (!element.isJsonObject()) {
                continue;
            }

            final JsonObject object = element.getAsJsonObject();
            final Bone bone = Bone.fromJson(object);
            if (bone.uuid != null && !bone.uuid.isEmpty()) {
                this.bonesById.put(bone.uuid, bone);
            }
        }
    }

    /**
     * Each top-level object that resolves to a known bone becomes a root; non-object entries at
     * this level are skipped.
     */
    private void parseOutliner(final JsonArray outliner) {
        if (outliner == null) {
            return;
        }

        for (final JsonElement element : outliner) {
            if (!element.isJsonObject()) {
                continue;
            }

            final Node node = this.buildNode(element.getAsJsonObject());
            if (node != null) {
                this.roots.add(node);
            }
        }
    }

    /**
     * Recursively mirrors one outliner entry. An entry whose uuid is not a known bone yields null,
     * which drops it together with its whole subtree.
     */
    private Node buildNode(final JsonObject object) {
        final String uuid = getString(object, "uuid", "");
        final Bone bone = this.bonesById.get(uuid);
        if (bone == null) {
            return null;
        }

        final Node node = new Node(bone);

        final JsonArray children = object.has("children") ? object.getAsJsonArray("children") : null;
        if (children == null) {
            return node;
        }

        for (final JsonElement child : children) {
            // String children name cubes by uuid and object children are nested bones; unknown ids
            // and unresolved bones are skipped, as are other JSON kinds.
            if (child.isJsonPrimitive()) {
                final Cube cube = this.cubesById.get(child.getAsString());
                if (cube != null) {
                    node.cubes.add(cube);
                }
            } else if (child.isJsonObject()) {
                final Node childNode = this.buildNode(child.getAsJsonObject());
                if (childNode != null) {
                    node.children.add(childNode);
                }
            }
        }

        return node;
    }

    /**
     * A nameless clip comes back null and is skipped; two clips with the same name keep the later
     * one.
     */
    private void parseAnimations(final JsonArray animationArray) {
        if (animationArray == null) {
            return;
        }

        for (final JsonElement element : animationArray) {
            if (!element.isJsonObject()) {
                continue;
            }

            final JsonObject object = element.getAsJsonObject();
            final AnimationDef animation = AnimationDef.fromJson(object);
            if (animation == null || animation.name == null || animation.name.isEmpty()) {
                continue;
            }

            this.animations.put(animation.name, animation);
        }
    }

    /**
     * Starts from zeros and adds the weighted walking and attack samples, then an extra offset for
     * the bone named golova. It runs once per node per frame, so each bone samples on its own.
     */
    private BoneTransform getBoneTransform(final Bone bone, final PlayerEntity player, final float partialTicks) {
        final BoneTransform result = new BoneTransform();

        final AnimationDef walking = this.animations.get("walking");
        if (walking != null) {
            final float walkSpeed = this.getWalkWeight(player, partialTicks);
            // Below this threshold the walking sample is skipped rather than added with a
            // near-zero weight.
            if (walkSpeed > 0.001F) {
                // Phase interpolates between two player values by partialTicks and scales by 0.45;
                // for a looping clip of length 1, a phase of 3.6 plays the pose at 0.6.
                final float walkPhase = (player.field_70141_P + (player.field_70140_Q - player.field_70141_P) * partialTicks) * 0.45F;
                final BoneTransform walk = walking.sample(bone.uuid, walkPhase);
                result.add(walk, walkSpeed);
            }
        }

        final AnimationDef attack = this.animations.get("attack");
        if (attack != null) {
            final float attackProgress = player.func_70678_g(partialTicks);
            if (attackProgress > 0.001F) {
                // Progress spans the whole clip, so 0.5 on a clip of length 0.8 samples time 0.4.
                // The weight is progress times 1.25 passed through func_76131_a with bounds 0 and
                // 1, so 0.4 gives 0.5.
                final BoneTransform attackTransform = attack.sample(bone.uuid, attackProgress * attack.length);
                result.add(attackTransform, MathHelper.func_76131_a(attackProgress * 1.25F, 0.0F, 1.0F));
            }
        }

        // Name match ignores case, and the offset stacks on the blended clips. Index 1 gets the
        // func_76142_g result of headYaw minus bodyYaw, bounded to -45..45 and scaled by 0.6;
        // index 0 gets a player value bounded to -30..30 and scaled by 0.35.
        if (bone.name != null && bone.name.equalsIgnoreCase("golova")) {
            final float bodyYaw = MathHelper.func_219805_h(partialTicks, player.field_70760_ar, player.field_70761_aq);
            final float headYaw = MathHelper.func_219805_h(partialTicks, player.field_70758_at, player.field_70759_as);
            final float yawDelta = MathHelper.func_76142_g(headYaw - bodyYaw);
            result.rotation[1] += MathHelper.func_76131_a(yawDelta, -45.0F, 45.0F) * 0.6F;
            result.rotation[0] += MathHelper.func_76131_a(player.field_70125_A, -30.0F, 30.0F) * 0.35F;
        }

        return result;
    }

    /**
     * Returns the larger of two 0..1 cues so either can drive the walk alone: the dx/dz distance
     * times 8 capped at 1 (0.05 gives 0.4), and the absolute change between two player values
     * times 4 with bounds 0 and 1.
     */
    private float getWalkWeight(final PlayerEntity player, final float partialTicks) {
        final double dx = player.func_226277_ct_() - player.field_70169_q;
        final double dz = player.func_226281_cx_() - player.field_70166_s;
        final float amount = (float) Math.min(1.0D, Math.sqrt(dx * dx + dz * dz) * 8.0D);
        final float walkDelta = Math.abs(player.field_70140_Q - player.field_70141_P);
        return Math.max(amount, MathHelper.func_76131_a(walkDelta * 4.0F, 0.0F, 1.0F));
    }

    /**
     * Missing object or key gives the fallback; a present value of the wrong kind throws, which
     * ensureLoaded turns into an empty model.
     */
    private static int getInt(final JsonObject object, final String name, final int fallback) {
        return object != null && object.has(name) ? object.get(name).getAsInt() : fallback;
    }

    private static String getString(final JsonObject object, final String name, final String fallback) {
        return object != null && object.has(name) ? object.get(name).getAsString() : fallback;
    }

    /**
     * Reads up to three entries and keeps the matching default for each missing one, so [4] with
     * zero defaults gives {4,0,0}; extra entries are ignored.
     */
    private static float[] vec(final JsonObject object, final String name, final float x, final float y, final float z) {
        if (object == null || !object.has(name)) {
            return new float[] {x, y, z};
        }

        final JsonArray array = object.getAsJsonArray(name);
        return new float[] {
            array.size() > 0 ? array.get(0).getAsFloat() : x,
            array.size() > 1 ? array.get(1).getAsFloat() : y,
            array.size() > 2 ? array.get(2).getAsFloat() : z
        };
    }

    /**
     * Children render inside this node's matrix state, so they inherit its offset and rotation.
     */
    private static final class Node {
        private final Bone bone;
        private final List<Node> children = new ArrayList<Node>();
        private final List<Cube> cubes = new ArrayList<Cube>();

        private Node(final Bone bone) {
            this.bone = bone;
        }

        /**
         * Each bone moves by its origin minus its parent's, keeping pivots in absolute model
         * coordinates. Parent origin (0,24,0) and bone origin (0,28,-2) with no animation give
         * (0,4,-2) times UNIT, i.e. (0,0.25,-0.125).
         */
        private void render(final MatrixStack matrix, final IVertexBuilder builder, final int packedLight, final PlayerEntity player, final float partialTicks, final float[] parentOrigin, final DruidBbModel model) {
            final BoneTransform animated = model.getBoneTransform(this.bone, player, partialTicks);

            matrix.func_227860_a_();
            matrix.func_227861_a_(
                (this.bone.origin[0] - parentOrigin[0] + animated.position[0]) * UNIT,
                (this.bone.origin[1] - parentOrigin[1] + animated.position[1]) * UNIT,
                (this.bone.origin[2] - parentOrigin[2] + animated.position[2]) * UNIT
            );

            // Animated rotation is added to the rest rotation from the file rather than replacing
            // it.
            final float rotX = this.bone.rotation[0] + animated.rotation[0];
            final float rotY = this.bone.rotation[1] + animated.rotation[1];
            final float rotZ = this.bone.rotation[2] + animated.rotation[2];

            // Components are applied as 2, then 1, then 0, skipping zeros; changing this order
            // changes the result for bones rotated on more than one axis.
            if (rotZ != 0.0F) {
                matrix.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(rotZ));
            }
            if (rotY != 0.0F) {
                matrix.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(rotY));
            }
            if (rotX != 0.0F) {
                matrix.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(rotX));
            }

            // Cubes are drawn after the bone's rotation and relative to its origin, so they turn
            // around the bone pivot.
            for (final Cube cube : this.cubes) {
                cube.render(matrix, builder, packedLight, model.textureWidth, model.textureHeight, this.bone.origin);
            }

            for (final Node child : this.children) {
                child.render(matrix, builder, packedLight, player, partialTicks, this.bone.origin, model);
            }

            matrix.func_227865_b_();
        }
    }

    /**
     * Rest pose of a group: pivot origin and rotation, with empty-string and zero defaults for
     * missing fields.
     */
    private static final class Bone {
        private final String uuid;
        private final String name;
        private final float[] origin;
        private final float[] rotation;

        private Bone(final String uuid, final String name, final float[] origin, final float[] rotation) {
            this.uuid = uuid;
            this.name = name;
            this.origin = origin;
            this.rotation = rotation;
        }

        private static Bone fromJson(final JsonObject object) {
            return new Bone(
                getString(object, "uuid", ""),
                getString(object, "name", ""),
                vec(object, "origin", 0.0F, 0.0F, 0.0F),
                vec(object, "rotation", 0.0F, 0.0F, 0.0F)
            );
        }
    }

    /**
     * Box given by two opposite corners, a pivot origin and rotation, and a UV rectangle for each
     * of six faces.
     */
    private static final class Cube {
        private final String uuid;
        private final float[] from;
        private final float[] to;
        private final float[] origin;
        private final float[] rotation;
        private final Face north;
        private final Face south;
        private final Face east;
        private final Face west;
        private final Face up;
        private final Face down;

        private Cube(final String uuid, final float[] from, final float[] to, final float[] origin, final float[] rotation, final Face north, final Face south, final Face east, final Face west, final Face up, final Face down) {
            this.uuid = uuid;
            this.from = from;
            this.to = to;
            this.origin = origin;
            this.rotation = rotation;
            this.north = north;
            this.south = south;
            this.east = east;
            this.west = west;
            this.up = up;
            this.down = down;
        }

        /**
         * Missing vectors default to zeros, so a cube with no from/to has zero size; a faces value
         * that is not an object throws and aborts the load.
         */
        private static Cube fromJson(final JsonObject object) {
            final float[] from = vec(object, "from", 0.0F, 0.0F, 0.0F);
            final float[] to = vec(object, "to", 0.0F, 0.0F, 0.0F);
            final float[] origin = vec(object, "origin", 0.0F, 0.0F, 0.0F);
            final float[] rotation = vec(object, "rotation", 0.0F, 0.0F, 0.0F);
            final JsonObject faces = object.has("faces") ? object.getAsJsonObject("faces") : null;

            return new Cube(
                getString(object, "uuid", ""),
                from,
                to,
                origin,
                rotation,
                Face.fromJson(faces, "north"),
                Face.fromJson(faces, "south"),
                Face.fromJson(faces, "east"),
                Face.fromJson(faces, "west"),
                Face.fromJson(faces, "up"),
                Face.fromJson(faces, "down")
            );
        }

        /**
         * Moves to the cube pivot relative to the bone origin and applies the cube's own rotation
         * in the same 2, 1, 0 order as bones.
         */
        private void render(final MatrixStack matrix, final IVertexBuilder builder, final int packedLight, final int texWidth, final int texHeight, final float[] parentOrigin) {
            matrix.func_227860_a_();
            matrix.func_227861_a_((this.origin[0] - parentOrigin[0]) * UNIT, (this.origin[1] - parentOrigin[1]) * UNIT, (this.origin[2] - parentOrigin[2]) * UNIT);

            if (this.rotation[2] != 0.0F) {
                matrix.func_227863_a_(Vector3f.field_229183_f_.func_229187_a_(this.rotation[2]));
            }
            if (this.rotation[1] != 0.0F) {
                matrix.func_227863_a_(Vector3f.field_229181_d_.func_229187_a_(this.rotation[1]));
            }
            if (this.rotation[0] != 0.0F) {
                matrix.func_227863_a_(Vector3f.field_229179_b_.func_229187_a_(this.rotation[0]));
            }

            // Corners are measured from the pivot so rotation turns the box around it; from x 4
            // with origin x 8 gives x1 = -0.25.
            final float x1 = (this.from[0] - this.origin[0]) * UNIT;
            final float y1 = (this.from[1] - this.origin[1]) * UNIT;
            final float z1 = (this.from[2] - this.origin[2]) * UNIT;
            final float x2 = (this.to[0] - this.origin[0]) * UNIT;
            final float y2 = (this.to[1] - this.origin[1]) * UNIT;
            final float z2 = (this.to[2] - this.origin[2]) * UNIT;

            final MatrixStack.Entry entry = matrix.func_227866_c_();
            final Matrix4f pose = entry.func_227870_a_();
            final Matrix3f normal = entry.func_227872_b_();
            // Corner order per face matches the fixed UV order in drawFace. Each normal is
            // axis-aligned and points outward: north at z1 with -z, south at z2 with +z, west at
            // x1, east at x2, up at y2, down at y1.
            drawFace(builder, pose, normal, packedLight, this.north, texWidth, texHeight, x2, y1, z1, x1, y1, z1, x1, y2, z1, x2, y2, z1, 0.0F, 0.0F, -1.0F);
            drawFace(builder, pose, normal, packedLight, this.south, texWidth, texHeight, x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2, 0.0F, 0.0F, 1.0F);
            drawFace(builder, pose, normal, packedLight, this.west, texWidth, texHeight, x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1, -1.0F, 0.0F, 0.0F);
            drawFace(builder, pose, normal, packedLight, this.east, texWidth, texHeight, x2, y1, z2, x2, y1, z1, x2, y2, z1, x2, y2, z2, 1.0F, 0.0F, 0.0F);
            drawFace(builder, pose, normal, packedLight, this.up, texWidth, texHeight, x1, y2, z2, x2, y2, z2, x2, y2, z1, x1, y2, z1, 0.0F, 1.0F, 0.0F);
            drawFace(builder, pose, normal, packedLight, this.down, texWidth, texHeight, x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2, 0.0F, -1.0F, 0.0F);
            matrix.func_227865_b_();
        }
    }

    /**
     * UV rectangle in texture pixels, given as two corners in either order.
     */
    private static final class Face {
        private final float u1;
        private final float v1;
        private final float u2;
        private final float v2;

        private Face(final float u1, final float v1, final float u2, final float v2) {
            this.u1 = u1;
            this.v1 = v1;
            this.u2 = u2;
            this.v2 = v2;
        }

        /**
         * A missing face, or one with fewer than four UV numbers, falls back to the rectangle from
         * 0,0 to 16,16.
         */
        private static Face fromJson(final JsonObject faces, final String name) {
            if (faces == null || !faces.has(name)) {
                return new Face(0.0F, 0.0F, 16.0F, 16.0F);
            }

            final JsonObject face = faces.getAsJsonObject(name);
            final JsonArray uv = face.has("uv") ? face.getAsJsonArray("uv") : null;
            if (uv == null || uv.size() < 4) {
                return new Face(0.0F, 0.0F, 16.0F, 16.0F);
            }

            return new Face(uv.get(0).getAsFloat(), uv.get(1).getAsFloat(), uv.get(2).getAsFloat(), uv.get(3).getAsFloat());
        }
    }

    /**
     * Tracks are keyed by each animator's key, which sample matches against bone uuids.
     */
    private static final class AnimationDef {
        private final String name;
        private final float length;
        private final boolean loop;
        private final Map<String, BoneAnimation> boneAnimations;

        private AnimationDef(final String name, final float length, final boolean loop, final Map<String, BoneAnimation> boneAnimations) {
            this.name = name;
            // Keeps length above zero so the modulo in sample and the clip-wide scaling in
            // getBoneTransform always have a positive span.
            this.length = Math.max(0.0001F, length);
            this.loop = loop;
            this.boneAnimations = boneAnimations;
        }

        private static AnimationDef fromJson(final JsonObject object) {
            final String name = getString(object, "name", "");
            if (name.isEmpty()) {
                return null;
            }

            final float length = object.has("length") ? object.get("length").getAsFloat() : 1.0F;
            // Only a loop value equal to 'loop', ignoring case, makes the clip wrap; any other or
            // missing value takes the non-looping path in sample.
            final boolean loop = object.has("loop") && "loop".equalsIgnoreCase(object.get("loop").getAsString());
            final Map<String, BoneAnimation> result = new HashMap<String, BoneAnimation>();

            final JsonObject animators = object.has("animators") ? object.getAsJsonObject("animators") : null;
            if (animators == null) {
                return new AnimationDef(name, length, loop, result);
            }

            // Animators that are not objects, or that have no keyframes, produce no track.
            for (final Map.Entry<String, JsonElement> entry : animators.entrySet()) {
                if (!entry.getValue().isJsonObject()) {
                    continue;
                }

                final JsonObject animatorObject = entry.getValue().getAsJsonObject();
                final JsonArray keyframes = animatorObject.has("keyframes") ? animatorObject.getAsJsonArray("keyframes") : null;
                if (keyframes == null || keyframes.size() == 0) {
                    continue;
                }

                final BoneAnimation animation = new BoneAnimation();
                for (final JsonElement keyframeElement : keyframes) {
                    if (!keyframeElement.isJsonObject()) {
                        continue;
                    }

                    final JsonObject keyframe = keyframeElement.getAsJsonObject();
                    final String channel = getString(keyframe, "channel", "");
                    final float time = keyframe.has("time") ? keyframe.get("time").getAsFloat() : 0.0F;
                    final JsonArray points = keyframe.has("data_points") ? keyframe.getAsJsonArray("data_points") : null;
                    if (points == null || points.size() == 0) {
                        continue;
                    }

                    // Only the first data point of a keyframe is read; channels other than
                    // rotation and position are dropped.
                    final JsonElement pointElement = points.get(0);
                    if (!pointElement.isJsonObject()) {
                        continue;
                    }

                    final JsonObject point = pointElement.getAsJsonObject();
                    final float[] value = new float[] {parseFloat(point, "x"), parseFloat(point, "y"), parseFloat(point, "z")};
                    if ("rotation".equals(channel)) {
                        animation.rotation.add(new Keyframe(time, value));
                    } else if ("position".equals(channel)) {
                        animation.position.add(new Keyframe(time, value));
                    }
                }

                // sampleTrack scans keys in order and assumes ascending times, so file order does
                // not matter once these sorts run.
                animation.rotation.sort(Comparator.comparingDouble((Keyframe k) -> k.time));
                animation.position.sort(Comparator.comparingDouble((Keyframe k) -> k.time));
                result.put(entry.getKey(), animation);
            }

            return new AnimationDef(name, length, loop, result);
        }

        /**
         * A bone with no track in this clip contributes zeros.
         */
        private BoneTransform sample(final String boneUuid, final float time) {
            final BoneAnimation animation = this.boneAnimations.get(boneUuid);
            if (animation == null) {
                return new BoneTransform();
            }

            float localTime = time;
            // Looping clips wrap into 0..length, negatives too: with length 1, 2.5 becomes 0.5 and
            // -0.25 becomes 0.75. Non-looping clips pass through func_76131_a with bounds 0 and
            // length.
            if (this.loop) {
                localTime = localTime % this.length;
                if (localTime < 0.0F) {
                    localTime += this.length;
                }
            } else {
                localTime = MathHelper.func_76131_a(localTime, 0.0F, this.length);
            }

            final BoneTransform transform = new BoneTransform();
            transform.rotation = sampleTrack(animation.rotation, localTime);
            transform.position = sampleTrack(animation.position, localTime);
            return transform;
        }

        /**
         * Accepts a JSON number or a string holding one; anything that reads as neither becomes 0
         * instead of failing the load.
         */
        private static float parseFloat(final JsonObject object, final String name) {
            if (object == null || !object.has(name)) {
                return 0.0F;
            }

            final JsonElement value = object.get(name);
            try {
                return value.getAsFloat();
            } catch (Exception ignored) {
                try {
                    return Float.parseFloat(value.getAsString());
                } catch (Exception ignoredAgain) {
                    return 0.0F;
                }
            }
        }

        /**
         * An empty track gives zeros; a single key, or a time at or before the first key, gives
         * the first value; a time after the last key gives the last value.
         */
        private static float[] sampleTrack(final List<Keyframe> keyframes, final float time) {
            if (keyframes == null || keyframes.isEmpty()) {
                return new float[] {0.0F, 0.0F, 0.0F};
            }

            if (keyframes.size() == 1 || time <= keyframes.get(0).time) {
                return copy(keyframes.get(0).value);
            }

            // Blends from the key before the first key not earlier than the time; keys at 0.2 and
            // 0.6 with time 0.5 give delta 0.75. Keys sharing a time give delta 0, the earlier
            // value.
            for (int i = 1; i < keyframes.size(); i++) {
                final Keyframe previous = keyframes.get(i - 1);
                final Keyframe next = keyframes.get(i);
                if (time > next.time) {
                    continue;
                }

                final float span = next.time - previous.time;
                final float delta = span <= 0.0001F ? 0.0F : (time - previous.time) / span;
                return lerp(previous.value, next.value, MathHelper.func_76131_a(delta, 0.0F, 1.0F));
            }

            return copy(keyframes.get(keyframes.size() - 1).value);
        }

        private static float[] lerp(final float[] a, final float[] b, final float delta) {
            return new float[] {
                MathHelper.func_219799_g(delta, a[0], b[0]),
                MathHelper.func_219799_g(delta, a[1], b[1]),
                MathHelper.func_219799_g(delta, a[2], b[2])
            };
        }

        /**
         * Returned arrays never alias stored keyframe values, so edits to a transform leave the
         * clip unchanged.
         */
        private static float[] copy(final float[] value) {
            return new float[] {value[0], value[1], value[2]};
        }
    }

    /**
     * Rotation and position tracks of one bone, sorted by time once parsing ends.
     */
    private static final class BoneAnimation {
        private final List<Keyframe> rotation = new ArrayList<Keyframe>();
        private final List<Keyframe> position = new ArrayList<Keyframe>();
    }

    private static final class Keyframe {
        private final float time;
        private final float[] value;

        private Keyframe(final float time, final float[] value) {
            this.time = time;
            this.value = value;
        }
    }

    /**
     * Both arrays start at zeros, which is the result for a bone no clip touches.
     */
    private static final class BoneTransform {
        private float[] rotation = new float[] {0.0F, 0.0F, 0.0F};
        private float[] position = new float[] {0.0F, 0.0F, 0.0F};

        /**
         * Weighted sum: a rotation of 20 with weight 0.5 adds 10; a null transform or zero weight
         * changes nothing.
         */
        private void add(final BoneTransform other, final float weight) {
            if (other == null || weight == 0.0F) {
                return;
            }

            for (int i = 0; i < 3; i++) {
                this.rotation[i] += other.rotation[i] * weight;
                this.position[i] += other.position[i] * weight;
            }
        }
    }

    /**
     * Divides pixel UVs by texture size and orders them, so u 16 and 0 on a 128-wide texture give
     * minU 0 and maxU 0.125 either way. Corners then get minU/maxV, maxU/maxV, maxU/minV,
     * minU/minV in turn.
     */
    private static void drawFace(final IVertexBuilder builder, final Matrix4f pose, final Matrix3f normal, final int light, final Face face,
                          final int texWidth, final int texHeight,
                          final float x1, final float y1, final float z1,
                          final float x2, final float y2, final float z2,
                          final float x3, final float y3, final float z3,
                          final float x4, final float y4, final float z4,
                          final float nx, final float ny, final float nz) {
        final float minU = Math.min(face.u1, face.u2) / (float) texWidth;
        final float maxU = Math.max(face.u1, face.u2) / (float) texWidth;
        final float minV = Math.min(face.v1, face.v2) / (float) texHeight;
        final float maxV = Math.max(face.v1, face.v2) / (float) texHeight;

        vertex(builder, pose, normal, light, x1, y1, z1, minU, maxV, nx, ny, nz);
        vertex(builder, pose, normal, light, x2, y2, z2, maxU, maxV, nx, ny, nz);
        vertex(builder, pose, normal, light, x3, y3, z3, maxU, minV, nx, ny, nz);
        vertex(builder, pose, normal, light, x4, y4, z4, minU, minV, nx, ny, nz);
    }

    /**
     * Every vertex receives the pose matrix with x, y, z, four 255 values, its UV,
     * OverlayTexture.field_229196_a_, the packed light and the normal matrix with the face normal,
     * and the chain ends with func_181675_d.
     */
    private static void vertex(final IVertexBuilder builder, final Matrix4f pose, final Matrix3f normal, final int light, final float x, final float y, final float z, final float u, final float v, final float nx, final float ny, final float nz) {
        builder.func_227888_a_(pose, x, y, z)
            .func_225586_a_(255, 255, 255, 255)
            .func_225583_a_(u, v)
            .func_227891_b_(OverlayTexture.field_229196_a_)
            .func_227886_a_(light)
            .func_227887_a_(normal, nx, ny, nz)
            .func_181675_d();
    }
}
