/*
 * Two languages, each carrying its lowercase code; LanguageCompanion.detectLanguage chooses
 * between them.
 */
package id.lanvira.privypassliveness.domain.model;

public enum Language {
  EN("en"),
  ID("id");

  public static final LanguageCompanion Companion = new LanguageCompanion();
  public final String code;

  Language(String code) {
    this.code = code;
  }
}
