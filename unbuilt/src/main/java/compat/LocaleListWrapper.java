/*
 * Wraps a platform LocaleList behind the FeatureRegistry interface, delegating size, lookup, tag,
 * hash and string methods to it.
 */
package compat;

import android.os.LocaleList;

import com.google.android.gms.internal.measurement.C_2;

import java.util.Locale;

public final class LocaleListWrapper implements FeatureRegistry {
    public final LocaleList impl;

    /**
     * The argument must be a LocaleList; anything else fails the cast here.
     */
    public LocaleListWrapper(Object obj) {
        this.impl = (LocaleList) obj;
    }

    @Override
    public final String toLanguageTags() {
        return this.impl.toLanguageTags();
    }

    @Override
    public final Object getLocaleList() {
        return this.impl;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares the other wrapper's underlying list with this one through C_2.z; obj must be a
        // FeatureRegistry, since it is cast before any check.
        LocaleList localeList = this.impl;
        return C_2.z(((FeatureRegistry) obj).getLocaleList(), localeList);
    }

    @Override
    public final Locale get(int i) {
        return this.impl.get(i);
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return this.impl.isEmpty();
    }

    @Override
    public final int size() {
        return this.impl.size();
    }

    @Override
    public final String toString() {
        return this.impl.toString();
    }
}
