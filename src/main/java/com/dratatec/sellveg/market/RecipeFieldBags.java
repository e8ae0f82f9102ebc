/*
 * Finds a recipe's item inputs, item outputs and fluid inputs and outputs by reading its declared
 * fields and calling public no-arg methods by name through reflection. It is meant for recipes
 * that do not expose these through the Recipe API. Every field scan walks the runtime class and
 * its superclasses up to, but not including, Object, and reads each field through read, which
 * turns any access failure into null. Item outputs from extraOutputs feed outputCount, which keeps
 * only stacks of one target item and passes the counts on to PriceMath. Each reflective step
 * swallows exceptions, so an odd recipe yields fewer entries rather than an error.
 */
package com.dratatec.sellveg.market;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.fluids.FluidStack;

/** Runtime field scanning for recipes whose ingredients/results live outside vanilla {@link Recipe} APIs. */
public final class RecipeFieldBags {
    /**
     * Matched exactly and case-sensitively against declared field names, unlike
     * ITEM_RESULT_FIELDS, which is compared after lower-casing.
     */
    private static final Set<String> INGREDIENT_FIELDS = Set.of("ingredients", "input", "first", "second");
    /**
     * Looked for as a case-sensitive substring of the fully qualified runtime class name.
     */
    private static final String SMITHING_CLASS_TOKEN = "Smithing";
    /** Lower-cased field names that may hold auxiliary item outputs. */
    private static final Set<String> ITEM_RESULT_FIELDS = Set.of(
            "results", "result", "defaultbottle"
    );

    private RecipeFieldBags() {
    }

    /** All item inputs: vanilla NonNullList first, then getters and declared reflection fields. */
    public static List<Ingredient> ingredients(Recipe<?> recipe) {
        // A non-empty list from m_7527_ wins outright, and none of the reflective sources below
        // are consulted.
        List<Ingredient> fromApi = safeGetIngredients(recipe);
        if (!fromApi.isEmpty()) {
            return fromApi;
        }
        // The set keeps first-seen order across the four sources below and drops any entry it
        // already holds, so the same ingredient object reached through both a getter and a field
        // appears once.
        LinkedHashSet<Ingredient> extra = new LinkedHashSet<>();
        // getMethod finds only public methods, inherited ones included; a missing method or a
        // failed call adds nothing.
        invokeIngredientList(recipe, "getInput", extra);
        invokeIngredientList(recipe, "getCustomIngredients", extra);
        collectIngredientFields(recipe, extra);
        // Runs after the named-field pass, so ingredients already gathered there keep their
        // earlier position.
        collectSmithingIngredientFields(recipe, extra);
        return new ArrayList<>(extra);
    }

    /** Declared field names on the recipe's class hierarchy that match known ingredient field names. */
    public static List<String> ingredientBagNames(Object recipe) {
        // Names come subclass first; a name declared in both a class and its superclass is listed
        // twice, once per declaration.
        List<String> names = new ArrayList<>();
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (INGREDIENT_FIELDS.contains(field.getName())) {
                    names.add(field.getName());
                }
            }
        }
        return names;
    }

    /**
     * Collects ItemStack outputs from named result fields, getters, and loose {@link ItemStack} discovery.
     * <p>
     * Handles declared fields like {@code results}, {@code result}, {@code defaultBottle}, the getters
     * {@code getRollableResults()} and {@code getResults()}, and a depth-limited walk through wrapper objects.
     */
    public static List<ItemStack> extraOutputs(Object recipe) {
        List<ItemStack> out = new ArrayList<>();
        collectNamedItemStacks(recipe, out);
        // Call order fixes entry order.
        collectDeepItemStacks(recipe, out, 0);
        // Getter results go last; a stack also held in a scanned field is already in the list, and
        // its second copy is removed below.
        addStacks(invokeNoArg(recipe, "getRollableResults"), out);
        addStacks(invokeNoArg(recipe, "getResults"), out);
        // A stack reached through several fields or getters is kept once.
        Set<ItemStack> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // removeIf keeps the first occurrence. Example: a field named result holding stack S is
        // added by collectNamedItemStacks and again by collectDeepItemStacks, whose test is a
        // substring match on result, so the list holds S twice and one copy is removed. Two
        // distinct stacks with equal content are both kept, since the set compares references.
        out.removeIf(stack -> !seen.add(stack));
        return out;
    }

    /** Compact class/field dump, cut to 400 characters. */
    public static String debugShape(Object recipe) {
        StringBuilder sb = new StringBuilder();
        // Example output: cls=a.B|items:col3/Ingredient/Ingredient|time:Integer|tag:null, with
        // fields listed subclass first.
        sb.append("cls=").append(recipe.getClass().getName());
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Object v = read(field, recipe);
                sb.append('|').append(field.getName()).append(':');
                if (v == null) {
                    sb.append("null");
                } else if (v instanceof Collection<?> col) {
                    sb.append("col").append(col.size());
                    int n = 0;
                    for (Object o : col) {
                        // Only the first two non-null elements are named, though the loop still
                        // visits the whole collection; n rises only for non-null elements because
                        // && short-circuits.
                        if (o != null && n++ < 2) {
                            sb.append('/').append(o.getClass().getSimpleName());
                        }
                    }
                } else {
                    sb.append(v.getClass().getSimpleName());
                }
            }
        }
        // The cut falls at a character count, so the result may end partway through a name.
        return sb.length() > 400 ? sb.substring(0, 400) : sb.toString();
    }

    /**
     * Number of sellable units from one completed resolving craft (item-denominated outputs only).
     */
    public static int outputCount(Recipe<?> recipe, ItemStack vanillaResult, ItemStack priced) {
        // The target comes from priced when it is present and not m_41619_, otherwise from
        // vanillaResult when that is not m_41619_. It is null only when neither yields an item, and
        // then every extra output counts.
        Item target = priced != null && !priced.m_41619_()
                ? priced.m_41720_()
                : vanillaResult == null || vanillaResult.m_41619_() ? null : vanillaResult.m_41720_();
        int vanillaCount = 0;
        // The vanilla result counts only when it is not m_41619_ and is the target item, or when
        // there is no target; an m_41613_ below 1 is raised to 1.
        if (vanillaResult != null && !vanillaResult.m_41619_() && (target == null || vanillaResult.m_41720_() == target)) {
            vanillaCount = Math.max(1, vanillaResult.m_41613_());
        }
        int extra = 0;
        // Example: with target item X, a vanilla result of X with m_41613_ 3, and extra outputs of
        // X with 2 and Y with 1, vanillaCount is 3 and extra is 2, and Y is skipped.
        for (ItemStack stack : extraOutputs(recipe)) {
            if (target != null && stack.m_41720_() != target) {
                continue;
            }
            extra += Math.max(1, stack.m_41613_());
        }
        // The two counts are passed separately; how they combine is decided by
        // PriceMath.resolvingOutputCount.
        return PriceMath.resolvingOutputCount(vanillaCount, extra);
    }

    /** Fluid inputs from reflected fields and fluid ingredients. */
    public static List<FluidStack> inputFluids(Object recipe) {
        List<FluidStack> in = new ArrayList<>();
        // collectFluids fills both lists in one pass; only the input side is kept here.
        List<FluidStack> out = new ArrayList<>();
        collectFluids(recipe, in, out);
        // Ingredient-based fluids are appended after the field fluids, so field entries come
        // first.
        collectFluidIngredients(recipe, in);
        return in;
    }

    /** Fluid outputs from reflected fields whose names mark the output side. */
    public static List<FluidStack> outputFluids(Object recipe) {
        List<FluidStack> in = new ArrayList<>();
        List<FluidStack> out = new ArrayList<>();
        // Runs the same field scan as inputFluids and keeps the other list; ingredient-based
        // fluids are never added on this side.
        collectFluids(recipe, in, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Ingredient> safeGetIngredients(Recipe<?> recipe) {
        try {
            // A null list and any exception from m_7527_ both become an empty immutable list,
            // which sends ingredients on to its reflective fallbacks.
            NonNullList<Ingredient> list = recipe.m_7527_();
            return list == null ? List.of() : list;
        } catch (Exception ignored) {
            return List.of();
        }
    }

    @SuppressWarnings("unchecked")
    private static void invokeIngredientList(Object recipe, String method, Set<Ingredient> out) {
        try {
            Method m = recipe.getClass().getMethod(method);
            // addIngredients ignores a result that is not an Ingredient, a Collection or an
            // Ingredient array.
            addIngredients(m.invoke(recipe), out);
        } catch (Exception ignored) {
        }
    }

    private static void collectIngredientFields(Object recipe, Set<Ingredient> out) {
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Exact name match, so a field named Input or inputs is skipped.
                if (!INGREDIENT_FIELDS.contains(field.getName())) {
                    continue;
                }
                addIngredients(read(field, recipe), out);
            }
        }
    }

    private static void collectSmithingIngredientFields(Object recipe, Set<Ingredient> out) {
        // Applies only to classes whose name contains Smithing. There, every field declared with
        // exactly type Ingredient is taken, whatever its name, and these are added without the
        // m_43947_ check that addIngredients applies.
        if (recipe == null || !recipe.getClass().getName().contains(SMITHING_CLASS_TOKEN)) {
            return;
        }
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != Ingredient.class) {
                    continue;
                }
                Object value = read(field, recipe);
                if (value instanceof Ingredient ing) {
                    out.add(ing);
                }
            }
        }
    }

    private static void collectNamedItemStacks(Object recipe, List<ItemStack> out) {
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // The name is lower-cased before lookup, so defaultBottle and Result both match.
                if (!ITEM_RESULT_FIELDS.contains(field.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                addStacks(read(field, recipe), out);
            }
        }
    }

    private static void collectFluids(Object recipe, List<FluidStack> in, List<FluidStack> out) {
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName().toLowerCase(Locale.ROOT);
                Object value = read(field, recipe);
                // The output side is a name that contains output or is exactly result or results;
                // everything else is input. Example: a list field outputFluids goes to out, while
                // fluidResult, lower-cased to fluidresult, goes to in.
                boolean outputSide = name.contains("output")
                        || name.equals("result")
                        || name.equals("results");
                // Values that are neither a FluidStack nor a Collection are ignored; other objects
                // are opened only when they sit inside a collection, and then only through
                // getFluid.
                if (value instanceof FluidStack fs && !fs.isEmpty()) {
                    (outputSide ? out : in).add(fs);
                } else if (value instanceof Collection<?> col) {
                    for (Object o : col) {
                        if (o instanceof FluidStack fs2 && !fs2.isEmpty()) {
                            (outputSide ? out : in).add(fs2);
                        } else {
                            // Elements that are not FluidStacks are asked for getFluid; a null
                            // element makes invokeNoArg hit a NullPointerException, which it
                            // catches and turns into null.
                            Object nested = invokeNoArg(o, "getFluid");
                            if (nested instanceof FluidStack fs3 && !fs3.isEmpty()) {
                                (outputSide ? out : in).add(fs3);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds fluids from ingredients that match no items, and from {@code fluidIngredients} /
     * {@code fluidIngredient} fields.
     */
    private static void collectFluidIngredients(Object recipe, List<FluidStack> in) {
        if (recipe instanceof Recipe<?> rec) {
            for (Ingredient ing : safeGetIngredients(rec)) {
                ItemStack[] matches;
                try {
                    // An ingredient that lists no matching stacks, or whose m_43908_ throws, is
                    // treated as a possible fluid ingredient.
                    matches = ing.m_43908_();
                } catch (Exception ignored) {
                    matches = new ItemStack[0];
                }
                if (matches.length == 0) {
                    addFluidIngredient(ing, in);
                }
            }
        }
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String name = field.getName();
                // Exact, case-sensitive names; these fields are read whatever their declared type.
                if (!"fluidIngredients".equals(name) && !"fluidIngredient".equals(name)) {
                    continue;
                }
                addFluidIngredient(read(field, recipe), in);
            }
        }
    }

    private static void addFluidIngredient(Object value, List<FluidStack> in) {
        if (value == null) {
            return;
        }
        // Tried in order: a non-empty FluidStack, then a Collection handled element by element.
        // Anything else is asked for both getMatchingFluidStacks and getFluid, and every non-empty
        // FluidStack from either call is added.
        if (value instanceof FluidStack fs && !fs.isEmpty()) {
            in.add(fs);
            return;
        }
        if (value instanceof Collection<?> col) {
            for (Object o : col) {
                addFluidIngredient(o, in);
            }
            return;
        }
        Object matched = invokeNoArg(value, "getMatchingFluidStacks");
        if (matched instanceof Collection<?> col) {
            for (Object o : col) {
                if (o instanceof FluidStack fs && !fs.isEmpty()) {
                    in.add(fs);
                }
            }
        }
        Object one = invokeNoArg(value, "getFluid");
        if (one instanceof FluidStack fs && !fs.isEmpty()) {
            in.add(fs);
        }
    }

    private static Object invokeNoArg(Object target, String method) {
        try {
            // Only public methods with no parameters are found; a null target, a missing method or
            // an exception thrown by the call all give null.
            Method m = target.getClass().getMethod(method);
            return m.invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }

    private static void addIngredients(Object value, Set<Ingredient> out) {
        // Ingredients for which m_43947_ is true are skipped in all three shapes, as are null
        // array entries; null Collection elements fail the instanceof test.
        if (value instanceof Ingredient ing && !ing.m_43947_()) {
            out.add(ing);
        } else if (value instanceof Collection<?> col) {
            for (Object o : col) {
                if (o instanceof Ingredient ing2 && !ing2.m_43947_()) {
                    out.add(ing2);
                }
            }
        } else if (value instanceof Ingredient[] arr) {
            for (Ingredient ing3 : arr) {
                if (ing3 != null && !ing3.m_43947_()) {
                    out.add(ing3);
                }
            }
        }
    }

    private static void addStacks(Object value, List<ItemStack> out) {
        addStacks(value, out, 0);
    }

    /** Depth-limited; does not walk into net.minecraft or java.* objects. */
    private static void addStacks(Object value, List<ItemStack> out, int depth) {
        // Depth counts steps into collections and wrapper fields. Example from
        // collectDeepItemStacks: a wrapper at depth 0 has its list field walked at depth 1, the
        // list's elements are checked at depth 2, where only getStack is tried, and anything
        // reaching depth 4 is dropped.
        if (value == null || depth > 3) {
            return;
        }
        if (value instanceof ItemStack stack && !stack.m_41619_()) {
            out.add(stack);
        } else if (value instanceof Collection<?> col) {
            for (Object o : col) {
                addStacks(o, out, depth + 1);
            }
        } else {
            // Any object with a public no-arg getStack that returns a stack which is not m_41619_
            // counts as one output, and its fields are not searched.
            Object fromBuilder = invokeNoArg(value, "getStack");
            if (fromBuilder instanceof ItemStack bs && !bs.m_41619_()) {
                out.add(bs);
                return;
            }
            if (depth >= 2) {
                return;
            }
            Class<?> vc = value.getClass();
            // Objects whose class name starts with net.minecraft or java. are never opened field
            // by field.
            if (vc.getName().startsWith("net.minecraft") || vc.getName().startsWith("java.")) {
                return;
            }
            for (Class<?> c = vc; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    Object nested = read(field, value);
                    // Only fields currently holding an ItemStack or a Collection are followed; a
                    // wrapper object in a field is not entered, though one inside a collection is.
                    if (nested instanceof ItemStack || nested instanceof Collection<?>) {
                        addStacks(nested, out, depth + 1);
                    }
                }
            }
        }
    }

    private static void collectDeepItemStacks(Object recipe, List<ItemStack> out, int depth) {
        for (Class<?> c = recipe.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                String fn = field.getName().toLowerCase(Locale.ROOT);
                // Substring tests on the lower-cased name, so fields such as resultStack or
                // outputs qualify, as does a field named exactly stack.
                if ((fn.contains("result") || fn.contains("output") || fn.equals("stack") || fn.contains("bottle"))) {
                    addStacks(read(field, recipe), out, depth);
                }
            }
        }
    }

    private static Object read(Field field, Object target) {
        try {
            // setAccessible can throw for classes in modules that are not opened. That failure,
            // like any failure of get, returns null, so callers cannot tell a failed read from a
            // null field.
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception ignored) {
            return null;
        }
    }
}
