package id.lanvira.privypassliveness.domain.model;

import java.util.Locale;
import kotlin.text.StringsKt;

public final class LanguageCompanion {
  /** Indonesian for the "in" or "id" device locale, English otherwise. */
  public static Language detectLanguage() {
    String lang = Locale.getDefault().getLanguage();
    // Both "in" and "id" are checked because Java Locale may report Indonesian under either code.
    // Case is ignored.
    if (StringsKt.equals(lang, "in", true) || StringsKt.equals(lang, "id", true)) {
      return Language.ID;
    }
    return Language.EN;
  }
}
