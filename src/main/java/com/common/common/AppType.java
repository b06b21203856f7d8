package com.common.common;

/**
 * The kind of app this layer runs in. Callers compare a type with its name
 * ({@code AppType.SDK.equals(UserAppHelper.getAppTypeName())}), so a type equals its own name too.
 */
public final class AppType {
    public static final AppType C_GAME_APP = new AppType("C_GAME_APP");
    public static final AppType U3D_GAME_APP = new AppType("U3D_GAME_APP");
    public static final AppType SDK = new AppType("SDK");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Among types only identity counts, since the constructor is private and these three are
        // the only instances; a String equals a type by its name.
        return o == this || (o instanceof String && name.equals(o));
    }

    @Override
    public int hashCode() {
        // Hashes as the name, matching the String that equals it.
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
