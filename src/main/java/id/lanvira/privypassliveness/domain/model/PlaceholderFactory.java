/*
 * Holds one static factory that builds a RealtimeInstructions with eighteen LocalizedText
 * arguments, each constructed from two empty strings.
 */
package id.lanvira.privypassliveness.domain.model;

public abstract class PlaceholderFactory {
  /**
   * Each call builds fresh objects instead of returning a shared instance.
   */
  public static RealtimeInstructions createPlaceholder() {
    return new RealtimeInstructions(
        new LocalizedText("", ""), new LocalizedText("", ""), new LocalizedText("", ""),
        new LocalizedText("", ""), new LocalizedText("", ""), new LocalizedText("", ""),
        new LocalizedText("", ""), new LocalizedText("", ""), new LocalizedText("", ""),
        new LocalizedText("", ""), new LocalizedText("", ""), new LocalizedText("", ""),
        new LocalizedText("", ""), new LocalizedText("", ""), new LocalizedText("", ""),
        new LocalizedText("", ""), new LocalizedText("", ""), new LocalizedText("", ""));
  }
}
