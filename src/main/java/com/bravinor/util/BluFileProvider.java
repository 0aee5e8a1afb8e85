/*
 * A distinct FileProvider subclass that the platform creates through its public no-argument
 * constructor.
 */
package com.bravinor.util;

import androidx.core.content.FileProvider;

/**
 * Adds nothing to FileProvider.
 */
public final class BluFileProvider extends FileProvider {
   public BluFileProvider() {
      super();
   }
}
