package com.bravinor.util;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider, and Companion declares no members.
 */
public final class BluFileProvider extends FileProvider {
   public static final BluFileProvider.Companion Companion = new BluFileProvider.Companion();

   public BluFileProvider() {
      super();
   }

   public static final class Companion {
   }
}
