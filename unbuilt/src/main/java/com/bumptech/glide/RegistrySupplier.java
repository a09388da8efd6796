/*
 * Builds Glide's Registry on demand by handing the Glide instance, the library modules and the app
 * module to RegistryFactory, inside a trace section. The isInitializing flag turns a re-entrant
 * get() during that build into an IllegalStateException instead of endless recursion.
 */
package com.bumptech.glide;

import android.os.Trace;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.util.GlideSuppliers;

import java.util.List;

public final class RegistrySupplier implements GlideSuppliers.GlideSupplier<Registry> {
  // Set while the registry is being built, to detect recursive initialization.
  public boolean isInitializing;

  public final Glide glide;

  public final List<GlideModule> modules;

  public final AppGlideModule appGlideModule;

  public RegistrySupplier(
      Glide glide,
      List<GlideModule> modules,
      AppGlideModule appGlideModule) {
    this.glide = glide;
    this.modules = modules;
    this.appGlideModule = appGlideModule;
  }

  @Override
  public final Registry get() {
    if (isInitializing) {
      throw new IllegalStateException(
          "Recursive Registry initialization!"
              + " In your AppGlideModule and LibraryGlideModules,"
              + " Make sure you're using the provided Registry rather calling glide.getRegistry()!");
    }
    Trace.beginSection("Glide registry");
    isInitializing = true;
    try {
      return RegistryFactory.createAndInitRegistry(glide, modules, appGlideModule);
    } finally {
      // Cleared in finally so a build that throws does not leave the flag set and make every later
      // get() report recursion; endSection pairs with the beginSection above.
      isInitializing = false;
      Trace.endSection();
    }
  }
}
