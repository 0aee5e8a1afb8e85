/*
 * Stores the current view context, built either from a name and detected name or from JSON,
 * returns it and clears it. The nested helper nulls the masked storeContext arguments, then calls
 * storeContext on the given store.
 */
package com.dynatrace.agent.view;

import org.json.JSONObject;

public interface ViewContextStore {
   ViewContext getViewInfo();

   void clearContext();

   void storeContext(String name, String detectedName);

   void storeJson(JSONObject json);

   // Applies null defaults to the storeContext arguments whose bits are set in the mask
   public abstract static class StoreContextDefaults {
      public static void storeContext(ViewContextStore store, String name, String detectedName, int defaultsMask, Object superMarker) {
         if (superMarker != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: storeContext");
         } else {
            // Bit 1 clears name and bit 2 clears detectedName, so a mask of 3 passes both as null.
            if ((defaultsMask & 1) != 0) {
               name = null;
            }

            if ((defaultsMask & 2) != 0) {
               detectedName = null;
            }

            store.storeContext(name, detectedName);
         }
      }
   }
}
