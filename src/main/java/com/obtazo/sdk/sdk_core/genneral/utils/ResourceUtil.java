/*
 * Resolves Android resource IDs from their names at run time rather than through compiled R
 * constants. Each getter passes the given name, one fixed resource type and the context's own
 * package name to Resources.getIdentifier, and returns the int it gives back.
 */
package com.obtazo.sdk.sdk_core.genneral.utils;

import android.content.Context;

public class ResourceUtil {
    private static final String RES_ID = "id";
    private static final String RES_STRING = "string";
    private static final String RES_DRAWABLE = "drawable";
    private static final String RES_STYLE = "style";
    private static final String RES_STYLEABLE = "styleable";
    private static final String RES_COLOR = "color";
    private static final String RES_DIMEN = "dimen";
    private static final String RES_LAYOUT = "layout";
    private static final String RES_ANIM = "anim";
    private static final String RES_MENU = "menu";
    private static final String RES_RAW = "raw";

    public ResourceUtil() {
    }

    /**
     * Returns 0 when the package has no resource of that type and name, for example a misspelt
     * layout name. A caller should check for 0 before passing the result to an inflater.
     */
    public static int getLayoutId(Context context, String layoutName) {
        // The lookup is scoped to context.getPackageName(), so the same name can resolve to
        // different IDs, or to 0, depending on which application's context is passed in.
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    /**
     * ToastUtil calls this with the name txtMessage to find the text view inside a custom toast
     * layout.
     */
    public static int getId(Context context, String idStr) {
        return context.getResources().getIdentifier(idStr, "id", context.getPackageName());
    }

    public static int getStringId(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    public static int getStyleableId(Context context, String styleableName) {
        return context.getResources().getIdentifier(styleableName, "styleable", context.getPackageName());
    }

    public static int getColorId(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
    }

    public static int getDimenId(Context context, String dimenName) {
        return context.getResources().getIdentifier(dimenName, "dimen", context.getPackageName());
    }

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim", context.getPackageName());
    }

    public static int getMenuId(Context context, String menuName) {
        return context.getResources().getIdentifier(menuName, "menu", context.getPackageName());
    }

    /**
     * The name is given without a file extension, matching the resource name Android derives from
     * a file under res/raw.
     */
    public static int getRawId(Context context, String rawName) {
        return context.getResources().getIdentifier(rawName, "raw", context.getPackageName());
    }
}
