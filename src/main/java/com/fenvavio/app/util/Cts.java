package com.fenvavio.app.util;

/**
 * Constants: the delivery platforms an order comes from.
 */
public class Cts {

    public static class Platform {
        public final int id;
        public final String name;

        private Platform(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /** The platform with this id, or null for an unknown id. */
        public static Platform find(int id) {
            for (Platform platform : ALL) {
                if (platform.id == id) {
                    return platform;
                }
            }
            return null;
        }
    }

    public static final Platform PLAT_ELEME = new Platform(1, "饿了么");
    public static final Platform PLAT_BD = new Platform(2, "饿百");
    public static final Platform PLAT_JDDJ = new Platform(3, "京东到家");

    private static final Platform[] ALL = {PLAT_ELEME, PLAT_BD, PLAT_JDDJ};
}
