/*
 * Every method ends in Resources.getIdentifier with the context's package name, looking a resource
 * up by its name and a type such as "id", "layout", "drawable", "color" or "style". Most methods
 * are aliases that only fix the type. The lookup searches by name at run time, so it is slower
 * than a compiled R field.
 */
package com.EldaLio.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name (they live in the app's package). 0 when a name is
 * missing.
 */
public class ResourceUtils {

    public static int getIdentifier(Context ctx, String name, String type) {
        // The package is always the running app's, so the resources must be merged into the app
        // under these names. A wrong type gives 0 just like a missing name; for example,
        // getLayoutId for a name that exists only as an id gives 0.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getResourceId(Context ctx, String name, String type) {
        return getIdentifier(ctx, name, type);
    }

    public static int getResId(Context ctx, String name, String type) {
        return getIdentifier(ctx, name, type);
    }

    public static int getId(Context ctx, String name, String type) {
        return getIdentifier(ctx, name, type);
    }

    public static int getId(Context ctx, String name) {
        return getIdentifier(ctx, name, "id");
    }

    public static int getViewId(Context ctx, String name) {
        return getIdentifier(ctx, name, "id");
    }

    public static int getLayoutId(Context ctx, String name) {
        return getIdentifier(ctx, name, "layout");
    }

    public static int getLayout(Context ctx, String name) {
        return getIdentifier(ctx, name, "layout");
    }

    public static int getDrawableId(Context ctx, String name) {
        return getIdentifier(ctx, name, "drawable");
    }

    public static int getColorId(Context ctx, String name) {
        return getIdentifier(ctx, name, "color");
    }

    public static int getStyleId(Context ctx, String name) {
        return getIdentifier(ctx, name, "style");
    }
}
