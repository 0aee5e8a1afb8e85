/*
 * Holds one navigation record. The source names, start time and navigation flag are fixed at
 * construction, while the completion flag and ViewContext are set later through chained calls that
 * return this. toJson serializes the record only after markComplete has been called; before that
 * it logs and returns null. Callers must therefore attach view info and mark the event complete
 * before converting it.
 */
package com.dynatrace.agent.view;

import org.json.JSONObject;

import util.Utility;

public final class NavigationEvent {
   private final String sourceName;
   private final String sourceDetectedName;
   private final long startTime;
   private final boolean hasNavigation;
   /**
    * False until markComplete is called, and toJson refuses to serialize while it stays false.
    */
   private boolean complete;
   /**
    * When this is null, toJson leaves out view.instance_id, view.detected_name and view.name.
    */
   private ViewContext viewInfo;

   public NavigationEvent(String sourceName, String sourceDetectedName, long startTime, boolean hasNavigation) {
      this.sourceName = sourceName;
      this.sourceDetectedName = sourceDetectedName;
      this.startTime = startTime;
      this.hasNavigation = hasNavigation;
   }

   public final NavigationEvent markComplete() {
      this.complete = true;
      return this;
   }

   public final NavigationEvent withViewInfo(ViewContext viewInfo) {
      this.viewInfo = viewInfo;
      return this;
   }

   public final boolean isNavigation() {
      return this.hasNavigation;
   }

   public final boolean isComplete() {
      return this.complete;
   }

   public final JSONObject toJson() {
      try {
         // The field is read once, so all three null checks below test the same reference.
         ViewContext view = this.viewInfo;
         if (!this.complete) {
            Utility.log("dtxNavigation", "Cannot convert incomplete NavigationEvent to JSON");
            return null;
         } else {
            JSONObject json = new JSONObject();
            json.put("start_time", this.startTime);
            // Duration is written as 0 and has_navigation as true; the hasNavigation field is read
            // only by isNavigation.
            json.put("duration", 0);
            json.put("characteristics.has_navigation", true);
            String value = this.sourceName;
            // Null source names are skipped, so the key is absent from the JSON rather than set to
            // JSON null.
            if (value != null) {
               json.put("view.source.name", value);
            }

            value = this.sourceDetectedName;
            if (value != null) {
               json.put("view.source.detected_name", value);
            }

            if (view != null) {
               json.put("view.instance_id", view.getId());
            }

            if (view != null) {
               value = view.getDetectedName();
               if (value != null) {
                  json.put("view.detected_name", value);
               }
            }

            if (view != null) {
               value = view.getName();
               if (value != null) {
                  json.put("view.name", value);
               }
            }

            return json;
         }
      } catch (Throwable thrown) {
         // JSONObject.put declares the checked JSONException, and rethrow lets it leave this
         // method unwrapped.
         throw rethrow(thrown);
      }
   }

   // Passes checked JSON exceptions through without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast is erased at runtime, so the original throwable is thrown as is. The
      // RuntimeException return type only lets callers write throw.
      throw (T) thrown;
   }
}
