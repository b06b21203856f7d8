/*
 * Immutable value object grouping an adapter's name, adapter version, class path and SDK version;
 * every field is final and only readable through its getter.
 */
package io.bidmachine;

import androidx.annotation.NonNull;

class AdapterInfo {

    @NonNull
    private final String name;
    @NonNull
    private final String adapterVersion;
    @NonNull
    private final String classpath;
    @NonNull
    private final String sdkVersion;

    public AdapterInfo(
            @NonNull String name,
            @NonNull String adapterVersion,
            @NonNull String classpath,
            @NonNull String sdkVersion) {
        this.name = name;
        this.adapterVersion = adapterVersion;
        this.classpath = classpath;
        this.sdkVersion = sdkVersion;
    }

    @NonNull
    public String getAdapterVersion() {
        return adapterVersion;
    }

    @NonNull
    public String getClasspath() {
        return classpath;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getSdkVersion() {
        return sdkVersion;
    }
}
