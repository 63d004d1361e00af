/*
 * Reads optional per-gun settings for melee, enchanting and shields from each gun's data JSON and
 * caches every answer per gun id. A public getter resolves the gun id through gunIdOf, then calls
 * computeIfAbsent on that setting's own cache with a read method. The read method reaches the file
 * through a block helper and readGunData, which tries the server resources, then the external pack
 * folder, then the client resources, strips whole-line // comments and parses the text. Every
 * reader swallows failures and returns a default, and that default is cached too. A missing or
 * broken file is therefore not re-read until clearCache empties all eight caches, as
 * GunConfigReloadHandler does on datapack sync.
 */
package com.dalsalin.exception_api_extension.common;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.entity.ReloadState;
import com.tacz.guns.api.item.IGun;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * TACZ 数据驱动扩展：从每把枪对应的 {@code <枪id>_data.json} 中，读取其内嵌的可选顶层
 * {@code "exception_api_extension"} JSON 对象，各块相互独立（互不耦合）。由于原 JSON 使用
 * {@code //} 注释，先剔除注释再解析。每次读取结果按枪 id 缓存。
 *
 * <pre>
 * "exception_api_extension": {
 *   "melee_weapon": {
 *     "is_true_melee": true,
 *     "animation_3p": { "ysm_animation_type": "sword"|"gun", "player-animator": "always"|"on_hit"|"never" }
 *   },
 *   "enchant": {
 *     "active": true,
 *     "can_enchant": ["sharpness", "smite", "bane_of_arthropods", "looting", "impaling", "thorns", "backstab"]
 *   },
 *   "shield": { "is_shield_weapon": true }
 * }
 * </pre>
 *
 * <p>缺失/格式错误一律回退默认值；读取不向外抛异常。
 */
public final class GunEnchantHelper {

    private GunEnchantHelper() {}

    /** 按枪 id 缓存：是否真近战。 */
    private static final Map<ResourceLocation, Boolean> TRUE_MELEE_CACHE = new ConcurrentHashMap<>();
    /** 按枪 id 缓存：YSM 类型（"sword"/"gun"）。 */
    private static final Map<ResourceLocation, String> YSM_TYPE_CACHE = new ConcurrentHashMap<>();
    /** 按枪 id 缓存：PlayerAnimator 模式（"always"/"on_hit"/"never"）。 */
    private static final Map<ResourceLocation, String> PLAYER_ANIM_CACHE = new ConcurrentHashMap<>();
    /** 按枪 id 缓存：enchant.active。 */
    private static final Map<ResourceLocation, Boolean> ENCHANT_ACTIVE_CACHE = new ConcurrentHashMap<>();
    /** 按枪 id 缓存：enchant.can_enchant（仅受支持 id）。 */
    private static final Map<ResourceLocation, Set<String>> CAN_ENCHANT_CACHE = new ConcurrentHashMap<>();
    /** 按枪 id 缓存：shield.is_shield_weapon。 */
    private static final Map<ResourceLocation, Boolean> SHIELD_CACHE = new ConcurrentHashMap<>();
    /** 按枪 id 缓存：shield.condition（"when_aiming"/"when_not_aiming"/"always"/"custom"）。 */
    private static final Map<ResourceLocation, String> SHIELD_CONDITION_CACHE = new ConcurrentHashMap<>();
    /** 按枪 id 缓存：shield.disable_shield_when_reloading。 */
    private static final Map<ResourceLocation, Boolean> SHIELD_RELOAD_DISABLE_CACHE = new ConcurrentHashMap<>();

    /** 枪 json 顶层块键。 */
    public static final String CONFIG_KEY = "exception_api_extension";

    // ---- melee_weapon 块 ----
    public static final String KEY_MELEE_WEAPON = "melee_weapon";
    public static final String KEY_IS_TRUE_MELEE = "is_true_melee";
    public static final String KEY_ANIMATION_3P = "animation_3p";
    public static final String KEY_YSM_ANIMATION_TYPE = "ysm_animation_type";
    public static final String KEY_PLAYER_ANIMATOR = "player-animator";

    // ---- shield 块 ----
    public static final String KEY_SHIELD = "shield";
    public static final String KEY_IS_SHIELD_WEAPON = "is_shield_weapon";

    /** 举盾条件取值（读自 gunsmithlib_extension.shield.condition）。 */
    public static final String SHIELD_CONDITION_AIMING = "when_aiming";
    public static final String SHIELD_CONDITION_NOT_AIMING = "when_not_aiming";
    public static final String SHIELD_CONDITION_ALWAYS = "always";
    public static final String SHIELD_CONDITION_CUSTOM = "custom";
    /** 瞄准进度 >= 此值视为处于瞄准状态。 */
    private static final float SHIELD_AIMING_THRESHOLD = 0.5f;

    public static final String YSM_TYPE_SWORD = "sword";
    public static final String YSM_TYPE_GUN = "gun";
    public static final String ANIM_ALWAYS = "always";
    public static final String ANIM_ON_HIT = "on_hit";
    public static final String ANIM_NEVER = "never";

    // ---- enchant 块 ----
    public static final String KEY_ENCHANT = "enchant";
    public static final String KEY_ACTIVE = "active";
    public static final String KEY_CAN_ENCHANT = "can_enchant";

    public static final int ENCHANTMENT_VALUE = 20;
    /** 本模组自定义附魔的本地化键前缀，用以区别于其它附魔。 */
    public static final String OWN_ENCHANT_KEY_PREFIX = "enchantment.exception_api_extension.";
    /** can_enchant 中可被引用的全部附魔 id。 */
    public static final Set<String> SUPPORTED_ENCHANTS = Set.of(
            "sharpness", "smite", "bane_of_arthropods", "looting", "impaling", "thorns", "backstab");

    // ------------------------------------------------------------------
    // 对外 API（客户端/服务端均可读取，全部缓存）
    // ------------------------------------------------------------------

    /** 该枪是否为真近战（melee_weapon.is_true_melee，缺省 false）。 */
    public static boolean isTrueMelee(ItemStack stack) {
        // An empty stack or a non-gun item has no id, so the default is returned and nothing is
        // cached.
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return false;
        // Each setting has its own cache, so the first query of each setting for a gun reads and
        // parses the data file separately; later queries are map lookups.
        return TRUE_MELEE_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readTrueMelee);
    }

    /** 该枪的 YSM 动画类型："sword"（剑）或 "gun"（默认）。 */
    public static String getYsmAnimationType(ItemStack stack) {
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return YSM_TYPE_GUN;
        return YSM_TYPE_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readYsmAnimationType);
    }

    /** 便捷判定：该枪的 YSM 动画类型是否为 sword。 */
    public static boolean isYsmAnimationActive(ItemStack stack) {
        // An exact-case comparison is enough because readYsmAnimationType only ever returns one of
        // the two constants.
        return YSM_TYPE_SWORD.equals(getYsmAnimationType(stack));
    }

    /** PlayerAnimator 播放策略："always"（默认）/"on_hit"/"never"。 */
    public static String getPlayerAnimatorMode(ItemStack stack) {
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return ANIM_ALWAYS;
        return PLAYER_ANIM_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readPlayerAnimatorMode);
    }

    /** 该枪是否应播放 PlayerAnimator 3D 抡砍动画；{@code fromHit} 为本次播放确由命中触发（on_hit）。 */
    public static boolean shouldPlayMeleeAnim(ItemStack stack, boolean fromHit) {
        // never → false whatever fromHit is; always → true; on_hit → true only when fromHit is
        // true. Any failure falls back to playing the animation.
        try {
            String mode = getPlayerAnimatorMode(stack);
            if (ANIM_NEVER.equals(mode)) return false;
            return fromHit || ANIM_ALWAYS.equals(mode);
        } catch (Throwable t) {
            return true;
        }
    }

    /** 近战附魔激活：由 {@code enchant} 的 {@code active} 映射（缺省 false）。 */
    public static boolean isEnchantActive(ItemStack stack) {
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return false;
        return ENCHANT_ACTIVE_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readEnchantActive);
    }

    /** 该枪受附魔功能影响的规格化附魔 id 白名单（仅受支持 id；缺省/无效 → 空集）。 */
    public static Set<String> getCanEnchant(ItemStack stack) {
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return Set.of();
        return CAN_ENCHANT_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readCanEnchant);
    }

    /** 该枪对给定附魔是否生效：激活且附魔在其可附魔白名单内。 */
    public static boolean isMeleeEnchant(ItemStack stack, Enchantment ench) {
        try {
            // Short-circuits so the whitelist is not read for guns whose enchant block is inactive
            // or absent.
            if (ench == null || !isEnchantActive(stack)) return false;
            String id = enchantIdOf(ench);
            // The whitelist holds only normalized names, so a key such as
            // "enchantment.minecraft.sharpness" matches through its last segment "sharpness".
            return id != null && getCanEnchant(stack).contains(id);
        } catch (Throwable t) {
            return false;
        }
    }

    /** 取附魔的规格化 id（本地化 key 最后一个点之后的部分）；不可用 → null。 */
    public static String enchantIdOf(Enchantment ench) {
        try {
            if (ench == null) return null;
            if (!(ench.description().getContents() instanceof TranslatableContents tc)) return null;
            String key = tc.getKey();
            if (key == null) return null;
            // Takes the text after the last dot; a key with no dot is returned whole, and a
            // description that is not translatable yields null.
            int dot = key.lastIndexOf('.');
            return dot >= 0 ? key.substring(dot + 1) : key;
        } catch (Throwable e) {
            return null;
        }
    }

    /** 该附魔是否为本模组自定义附魔（本地化 key 以
     *  "enchantment.exception_api_extension." 开头）。 */
    public static boolean isOwnEnchantment(Enchantment ench) {
        try {
            if (ench == null) return false;
            if (!(ench.description().getContents() instanceof TranslatableContents tc)) return false;
            String key = tc.getKey();
            // The prefix ends with a dot, so only keys inside this mod's enchantment namespace
            // match.
            return key != null && key.startsWith(OWN_ENCHANT_KEY_PREFIX);
        } catch (Throwable e) {
            return false;
        }
    }

    /** 该枪是否为盾武器：由 {@code is_shield_weapon} 直接映射（缺省 false）。 */
    public static boolean isShieldWeapon(ItemStack stack) {
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return false;
        return SHIELD_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readShieldWeapon);
    }

    /**
     * 该盾武器当前是否举起：由 {@code condition} 映射——
     * "always"=恒举；"when_not_aiming"=未瞄准时举；其它（含 "when_aiming" 与 "custom"）=
     * 瞄准进度 >= 0.5 时举。持枪者正装填时，若 {@code disable_shield_when_reloading=true} 不举。
     * 非盾返回 false。瞄准进度读 TACZ 同步接口 {@code IGunOperator.getSynAimingProgress()}。
     */
    public static boolean isShieldRaised(LivingEntity holder, ItemStack stack) {
        try {
            // Non-shield guns return before the operator lookup, so ordinary guns never query
            // reload or aim state.
            if (holder == null || !isShieldWeapon(stack)) return false;

            // 无操作者 → 不举
            IGunOperator operator = IGunOperator.fromLivingEntity(holder);
            if (operator == null) return false;

            // The reload state is only consulted when the gun opts in; a null state counts as not
            // reloading, so the shield stays up.
            if (isShieldDisabledWhenReloading(stack)) {
                ReloadState reloadState = operator.getSynReloadState();
                if (reloadState != null && reloadState.getStateType() != ReloadState.StateType.NOT_RELOADING) {
                    return false;
                }
            }

            String condition = getShieldCondition(stack);
            // "always" skips the aim check entirely. Otherwise, with a progress of 0.3,
            // "when_not_aiming" yields raised and every other condition, including "custom",
            // yields lowered. A progress of exactly 0.5 counts as aiming.
            if (SHIELD_CONDITION_ALWAYS.equals(condition)) return true;
            boolean aiming = operator.getSynAimingProgress() >= SHIELD_AIMING_THRESHOLD;
            return SHIELD_CONDITION_NOT_AIMING.equals(condition) ? !aiming : aiming;
        } catch (Throwable t) {
            return false;
        }
    }

    /** 举盾条件："always"/"when_not_aiming"/"custom"；缺省或无效 → "when_aiming"。 */
    public static String getShieldCondition(ItemStack stack) {
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return SHIELD_CONDITION_AIMING;
        return SHIELD_CONDITION_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readShieldCondition);
    }

    /** 装填中盾武器是否不举盾：映射 {@code disable_shield_when_reloading}（缺省 false → 装填仍举）。 */
    public static boolean isShieldDisabledWhenReloading(ItemStack stack) {
        ResourceLocation gunId = gunIdOf(stack);
        if (gunId == null) return false;
        return SHIELD_RELOAD_DISABLE_CACHE.computeIfAbsent(gunId, GunEnchantHelper::readShieldReloadDisable);
    }

    // ------------------------------------------------------------------
    // 内部（独立块读取 + 缓存）
    // ------------------------------------------------------------------

    /** melee_weapon 块；无块/读取失败 → null（调用方取缺省）。 */
    private static JsonObject meleeBlock(ResourceLocation gunId) {
        // The whole data file is fetched again each time; only the final answers are cached, not
        // the blocks.
        return subObject(readExtConfig(gunId), KEY_MELEE_WEAPON);
    }

    /** shield 块；无块/读取失败 → null。 */
    private static JsonObject shieldBlock(ResourceLocation gunId) {
        return subObject(readExtConfig(gunId), KEY_SHIELD);
    }

    private static boolean readTrueMelee(ResourceLocation gunId) {
        try {
            return extBool(meleeBlock(gunId), KEY_IS_TRUE_MELEE, false);
        } catch (Throwable t) {
            return false;
        }
    }

    private static String readYsmAnimationType(ResourceLocation gunId) {
        try {
            // subObject returns null for a null parent, so a missing melee block falls through to
            // the missing-key default without special handling.
            JsonObject anim = subObject(meleeBlock(gunId), KEY_ANIMATION_3P);
            String v = extString(anim, KEY_YSM_ANIMATION_TYPE, null);
            // 仅当显式配置 "sword" 才切剑；缺省/其它 → gun。
            return YSM_TYPE_SWORD.equalsIgnoreCase(v) ? YSM_TYPE_SWORD : YSM_TYPE_GUN;
        } catch (Throwable t) {
            return YSM_TYPE_GUN;
        }
    }

    private static String readPlayerAnimatorMode(ResourceLocation gunId) {
        try {
            JsonObject anim = subObject(meleeBlock(gunId), KEY_ANIMATION_3P);
            String v = extString(anim, KEY_PLAYER_ANIMATOR, null);
            if (v == null) return ANIM_ALWAYS;
            // Normalizes before matching, so " On_Hit " becomes "on_hit"; any unrecognized value
            // is treated as "always".
            v = v.trim().toLowerCase(Locale.ROOT);
            return ANIM_ON_HIT.equals(v) ? ANIM_ON_HIT
                    : (ANIM_NEVER.equals(v) ? ANIM_NEVER : ANIM_ALWAYS);
        } catch (Throwable t) {
            return ANIM_ALWAYS;
        }
    }

    /** enchant 块；无块/读取失败 → null。 */
    private static JsonObject enchantBlock(ResourceLocation gunId) {
        return subObject(readExtConfig(gunId), KEY_ENCHANT);
    }

    private static boolean readEnchantActive(ResourceLocation gunId) {
        try {
            return extBool(enchantBlock(gunId), KEY_ACTIVE, false);
        } catch (Throwable t) {
            return false;
        }
    }

    private static Set<String> readCanEnchant(ResourceLocation gunId) {
        try {
            JsonObject enchant = enchantBlock(gunId);
            // A missing key or a non-array value both give the empty set, the same as an empty
            // list.
            if (enchant == null || !enchant.has(KEY_CAN_ENCHANT)) return Set.of();
            JsonElement element = enchant.get(KEY_CAN_ENCHANT);
            if (element == null || !element.isJsonArray()) return Set.of();
            Set<String> out = new HashSet<>();
            for (JsonElement e : element.getAsJsonArray()) {
                // Nested arrays and objects are skipped. A number such as 3 is a primitive, so it
                // becomes "3" and is then dropped by the supported-id check.
                if (e == null || !e.isJsonPrimitive()) continue;
                String id = e.getAsString();
                if (id == null) continue;
                id = id.trim().toLowerCase(Locale.ROOT);
                // Entries are trimmed and lower-cased first: ["Sharpness", "fire_aspect"] keeps
                // only "sharpness", and a name listed twice is stored once.
                if (SUPPORTED_ENCHANTS.contains(id)) out.add(id);
            }
            // The result is immutable in both branches, so callers cannot alter the cached set.
            return out.isEmpty() ? Set.of() : Set.copyOf(out);
        } catch (Throwable t) {
            return Set.of();
        }
    }

    private static boolean readShieldWeapon(ResourceLocation gunId) {
        try {
            return extBool(shieldBlock(gunId), KEY_IS_SHIELD_WEAPON, false);
        } catch (Throwable t) {
            return false;
        }
    }

    /** gunsmithlib_extension.shield 块（举盾条件等）；无块/读取失败 → null。 */
    private static JsonObject gunsmithShieldBlock(ResourceLocation gunId) {
        try {
            JsonObject root = readGunData(gunId);
            // Shield condition and reload settings come from the top-level "gunsmithlib_extension"
            // object, not from CONFIG_KEY. If that key holds a non-object, getAsJsonObject throws
            // and the catch returns null.
            if (root == null || !root.has("gunsmithlib_extension")) return null;
            return subObject(root.getAsJsonObject("gunsmithlib_extension"), KEY_SHIELD);
        } catch (Throwable t) {
            return null;
        }
    }

    private static String readShieldCondition(ResourceLocation gunId) {
        try {
            String v = extString(gunsmithShieldBlock(gunId), "condition", null);
            if (v == null) return SHIELD_CONDITION_AIMING;
            v = v.trim().toLowerCase(Locale.ROOT);
            // Exact matches after normalization pick not-aiming, always or custom; anything else,
            // including "when_aiming", maps to the aiming default.
            return SHIELD_CONDITION_NOT_AIMING.equals(v) ? SHIELD_CONDITION_NOT_AIMING
                    : (SHIELD_CONDITION_ALWAYS.equals(v) ? SHIELD_CONDITION_ALWAYS
                    : (SHIELD_CONDITION_CUSTOM.equals(v) ? SHIELD_CONDITION_CUSTOM : SHIELD_CONDITION_AIMING));
        } catch (Throwable t) {
            return SHIELD_CONDITION_AIMING;
        }
    }

    private static boolean readShieldReloadDisable(ResourceLocation gunId) {
        try {
            return extBool(gunsmithShieldBlock(gunId), "disable_shield_when_reloading", false);
        } catch (Throwable t) {
            return false;
        }
    }

    static ResourceLocation gunIdOf(ItemStack stack) {
        // The emptiness check comes first so empty stacks never reach the gun API.
        if (stack == null || stack.isEmpty()) return null;
        try {
            IGun gun = IGun.getIGunOrNull(stack);
            return gun == null ? null : gun.getGunId(stack);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * 读取枪的内嵌顶层 {@code "exception_api_extension"} 配置对象并返回；读取失败/缺省/
     * 非对象 → null。
     */
    private static JsonObject readExtConfig(ResourceLocation gunId) {
        try {
            JsonObject root = readGunData(gunId);
            // Any parse or lookup failure from readGunData lands in this catch, which is how a
            // malformed file becomes "no config".
            if (root == null || !root.has(CONFIG_KEY)) return null;
            JsonElement o = root.get(CONFIG_KEY);
            return (o == null || !o.isJsonObject()) ? null : o.getAsJsonObject();
        } catch (Throwable t) {
            return null;
        }
    }

    /** 取 parent 下的子对象；缺失/非对象/parent 为 null → null。对缺失子键安全。 */
    private static JsonObject subObject(JsonObject parent, String key) {
        try {
            if (parent == null || key == null || !parent.has(key)) return null;
            JsonElement e = parent.get(key);
            return (e == null || !e.isJsonObject()) ? null : e.getAsJsonObject();
        } catch (Throwable t) {
            return null;
        }
    }

    // ---- 对字段缺失/对象为 null 安全的类型化读取 ----

    /** 读字符串字段；缺失/非原始类型/块为 null → def。 */
    private static String extString(JsonObject ext, String key, String def) {
        try {
            // A numeric or boolean primitive is returned in string form, e.g. 5 → "5"; arrays,
            // objects and JSON null give def.
            if (ext == null || !ext.has(key) || !ext.get(key).isJsonPrimitive()) return def;
            return ext.get(key).getAsString();
        } catch (Throwable e) {
            return def;
        }
    }

    /** 读布尔字段；缺失/非原始类型/块为 null → def。 */
    private static boolean extBool(JsonObject ext, String key, boolean def) {
        try {
            // Gson parses a non-boolean primitive through its string form, so "true" reads as
            // true, while 1 or "yes" read as false.
            if (ext == null || !ext.has(key) || !ext.get(key).isJsonPrimitive()) return def;
            return ext.get(key).getAsBoolean();
        } catch (Throwable e) {
            return def;
        }
    }

    /**
     * 读取枪的 {@code <id>_data.json}，剔除 {@code //} 注释后解析为根 JSON 对象；
     * 找不到 → null。readResource 内部已做保护。
     */
    static JsonObject readGunData(ResourceLocation gunId) {
        // For a gun id ns:rifle, the data id is ns:rifle_data and the file looked up is
        // ns:data/guns/rifle_data.json.
        ResourceLocation dataId = ResourceLocation.fromNamespaceAndPath(gunId.getNamespace(), gunId.getPath() + "_data");
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(dataId.getNamespace(), "data/guns/" + dataId.getPath() + ".json");
        String json = readResource(file);
        // readGunData does not catch: a root that is not an object makes getAsJsonObject throw,
        // and the calling reader handles that.
        if (json == null || json.isEmpty()) return null;
        return JsonParser.parseString(stripComments(json)).getAsJsonObject();
    }

    private static String readResource(ResourceLocation file) {
        // 1) 服务端普通资源管理器（数据包）。
        try {
            // The server resource manager reflects loaded data packs; it is null on a client with
            // no integrated server, so the next source is tried.
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                Optional<Resource> res = server.getResourceManager().getResource(file);
                if (res.isPresent()) {
                    try (InputStream in = res.get().open()) {
                        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Throwable ignored) { /* fall through */ }
        // 2) 直接读枪包目录（<游戏目录>/tacz/<枪包>/data/）。
        String fromPackFolder = readFromGunPackFolder(file);
        // An empty pack-folder result is treated as not found, so the client resource manager
        // still gets a chance.
        if (fromPackFolder != null && !fromPackFolder.isEmpty()) return fromPackFolder;
        // 3) 客户端资源管理器。经反射调用，避免专用服务器加载客户端类。
        if (!FMLEnvironment.dist.isClient()) return null;
        try {
            // Each step of the call is looked up by name at runtime, so this class compiles and
            // loads without referencing client-only types.
            Class<?> mcClass = Class.forName("net.minecraft.client.Minecraft");
            Method getInstance = mcClass.getMethod("getInstance");
            Object mc = getInstance.invoke(null);
            if (mc == null) return null;
            Method getResMgr = mcClass.getMethod("getResourceManager");
            Object rm = getResMgr.invoke(mc);
            if (rm == null) return null;
            Method getResource = rm.getClass().getMethod("getResource", ResourceLocation.class);
            Object opt = getResource.invoke(rm, file);
            // A non-Optional or empty result means the resource is absent; the pattern variable o
            // is then unwrapped below.
            if (!(opt instanceof Optional<?> o) || !o.isPresent()) return null;
            Object resource = o.get();
            Method open = resource.getClass().getMethod("open");
            try (InputStream in = (InputStream) open.invoke(resource)) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 从外部枪包目录读取文件。扫描 {@code <游戏目录>/tacz/}，在每个目录型或 zip 型枪包中找
     * {@code data/<命名空间>/<路径>}（即 {@code data/<命名空间>/data/guns/<id>_data.json}）；
     * 命中即返回。
     */
    private static String readFromGunPackFolder(ResourceLocation file) {
        try {
            // Resolves to the "tacz" folder inside the game directory; without it there is nothing
            // to scan.
            Path root = FMLPaths.GAMEDIR.get().resolve("tacz");
            if (!Files.isDirectory(root)) return null;
            // For file ns:data/guns/rifle_data.json this gives
            // "data/ns/data/guns/rifle_data.json". The first pack containing it wins, in whatever
            // order the directory stream yields.
            String relative = "data/" + file.getNamespace() + "/" + file.getPath();
            try (DirectoryStream<Path> packs = Files.newDirectoryStream(root)) {
                for (Path pack : packs) {
                    String content = readFromOnePack(pack, relative);
                    if (content != null) return content;
                }
            }
        } catch (Throwable ignored) {
            // 枪包无法读取则安静返回空。
        }
        return null;
    }

    /** 从单个枪包（目录或 zip）读取相对路径 {@code relative} 的文本；找不到 → null。 */
    private static String readFromOnePack(Path pack, String relative) {
        try {
            // Directories are read as unpacked packs; every other entry is tried as a zip archive.
            if (Files.isDirectory(pack)) {
                Path target = pack.resolve(relative);
                return Files.isRegularFile(target)
                        ? Files.readString(target, StandardCharsets.UTF_8)
                        : null;
            }
            // A non-zip file makes ZipFile throw; the catch returns null and the scan moves on to
            // the next pack.
            try (ZipFile zip = new ZipFile(pack.toFile())) {
                // Zip entry names use forward slashes, which matches how relative is built.
                ZipEntry entry = zip.getEntry(relative);
                if (entry == null) return null;
                try (InputStream in = zip.getInputStream(entry)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** 剔除整行 {@code //} 注释（只处理去空白后以 // 开头的行）。 */
    private static String stripComments(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        // Splitting with limit -1 keeps trailing empty lines. Only lines whose trimmed text starts
        // with // are dropped; a // after a value on the same line is kept.
        for (String line : json.split("\n", -1)) {
            if (line.trim().startsWith("//")) continue;
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /** 清空全部缓存，下次读取时重新加载配置。 */
    public static void clearCache() {
        // Clears all eight per-setting caches together so no setting keeps an answer from the
        // previous data.
        TRUE_MELEE_CACHE.clear();
        YSM_TYPE_CACHE.clear();
        PLAYER_ANIM_CACHE.clear();
        ENCHANT_ACTIVE_CACHE.clear();
        CAN_ENCHANT_CACHE.clear();
        SHIELD_CACHE.clear();
        SHIELD_CONDITION_CACHE.clear();
        SHIELD_RELOAD_DISABLE_CACHE.clear();
    }
}
