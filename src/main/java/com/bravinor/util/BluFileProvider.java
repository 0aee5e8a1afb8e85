package com.bravinor.util;

import content.BaseFileProvider;

/**
 * Adds nothing to BaseFileProvider, and Companion declares no members.
 */
public final class BluFileProvider extends BaseFileProvider {
   public static final BluFileProvider.Companion Companion = new BluFileProvider.Companion();

   public BluFileProvider() {
      super();
   }

   public static final class Companion {
   }
}
