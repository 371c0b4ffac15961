/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package com.fenrinor.fenrinor_changguan;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fenrinor.fenrinor_changguan.permission.JPUSH_MESSAGE";
    }
}
