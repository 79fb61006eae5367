package com.evdario.soline.feedly;

/** ビルド設定の定数です。 */
public final class BuildConfig {
    public static final boolean   DEBUG           = false;
}
