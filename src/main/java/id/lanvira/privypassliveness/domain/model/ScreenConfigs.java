/*
 * Immutable bundle of eighteen display switches for the screens of the flow, covering onboarding,
 * the navbar, footer, instructions, countdown, font resize and the result screens. Every switch is
 * a public final boolean set once by the constructor; equals, hashCode and toString all walk the
 * fields in the same order. DEFAULT is the shared preset that other code can compare against.
 */
package id.lanvira.privypassliveness.domain.model;

public final class ScreenConfigs {
    /**
     * Positional order matches the constructor; all flags are true except
     * showInstructionAnimation, showBackgroundBright and showSessionCountdown, which are the
     * eleventh, twelfth and thirteenth arguments.
     */
    public static final ScreenConfigs DEFAULT = new ScreenConfigs(
        true, true, true, true, true,
        true, true, true, true, true,
        false, false, false, true, true,
        true, true, true
    );

    public final boolean showBoarding;
    public final boolean showCloseButton;
    public final boolean showNavbar;
    public final boolean showNavbarLogo;
    public final boolean showNavbarSwitchLanguage;
    public final boolean showFootnote;
    public final boolean showFooter;
    public final boolean showFooterPowered;
    public final boolean showFooterVersion;
    public final boolean showInstructionQuestion;
    public final boolean showInstructionAnimation;
    public final boolean showBackgroundBright;
    public final boolean showSessionCountdown;
    public final boolean showResizeFontButton;
    public final boolean showResultScreenSuccess;
    public final boolean showResultScreenFailed;
    public final boolean showResultContinue;
    public final boolean showResultRetake;

    /**
     * All eighteen arguments are booleans, so the compiler cannot catch two swapped arguments;
     * when adding a flag, add it here, in the field list, in DEFAULT, equals, hashCode and
     * toString in the same position.
     */
    public ScreenConfigs(boolean showBoarding, boolean showCloseButton, boolean showNavbar,
                         boolean showNavbarLogo, boolean showNavbarSwitchLanguage,
                         boolean showFootnote, boolean showFooter, boolean showFooterPowered,
                         boolean showFooterVersion, boolean showInstructionQuestion,
                         boolean showInstructionAnimation, boolean showBackgroundBright,
                         boolean showSessionCountdown, boolean showResizeFontButton,
                         boolean showResultScreenSuccess, boolean showResultScreenFailed,
                         boolean showResultContinue, boolean showResultRetake) {
        this.showBoarding = showBoarding;
        this.showCloseButton = showCloseButton;
        this.showNavbar = showNavbar;
        this.showNavbarLogo = showNavbarLogo;
        this.showNavbarSwitchLanguage = showNavbarSwitchLanguage;
        this.showFootnote = showFootnote;
        this.showFooter = showFooter;
        this.showFooterPowered = showFooterPowered;
        this.showFooterVersion = showFooterVersion;
        this.showInstructionQuestion = showInstructionQuestion;
        this.showInstructionAnimation = showInstructionAnimation;
        this.showBackgroundBright = showBackgroundBright;
        this.showSessionCountdown = showSessionCountdown;
        this.showResizeFontButton = showResizeFontButton;
        this.showResultScreenSuccess = showResultScreenSuccess;
        this.showResultScreenFailed = showResultScreenFailed;
        this.showResultContinue = showResultContinue;
        this.showResultRetake = showResultRetake;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScreenConfigs)) return false;
        ScreenConfigs other = (ScreenConfigs) o;
        // Two instances are equal only when every one of the eighteen flags matches; the
        // instanceof test also returns false for null.
        return showBoarding == other.showBoarding &&
               showCloseButton == other.showCloseButton &&
               showNavbar == other.showNavbar &&
               showNavbarLogo == other.showNavbarLogo &&
               showNavbarSwitchLanguage == other.showNavbarSwitchLanguage &&
               showFootnote == other.showFootnote &&
               showFooter == other.showFooter &&
               showFooterPowered == other.showFooterPowered &&
               showFooterVersion == other.showFooterVersion &&
               showInstructionQuestion == other.showInstructionQuestion &&
               showInstructionAnimation == other.showInstructionAnimation &&
               showBackgroundBright == other.showBackgroundBright &&
               showSessionCountdown == other.showSessionCountdown &&
               showResizeFontButton == other.showResizeFontButton &&
               showResultScreenSuccess == other.showResultScreenSuccess &&
               showResultScreenFailed == other.showResultScreenFailed &&
               showResultContinue == other.showResultContinue &&
               showResultRetake == other.showResultRetake;
    }

    @Override
    public int hashCode() {
        // Base-31 fold where each flag adds 0 or 1: only showResultRetake true gives 1, only
        // showResultContinue true gives 31, all false gives 0. With eighteen steps the
        // multiplication overflows int and wraps, which Java defines and which is harmless for
        // hashing.
        int result = showBoarding ? 1 : 0;
        result = 31 * result + (showCloseButton ? 1 : 0);
        result = 31 * result + (showNavbar ? 1 : 0);
        result = 31 * result + (showNavbarLogo ? 1 : 0);
        result = 31 * result + (showNavbarSwitchLanguage ? 1 : 0);
        result = 31 * result + (showFootnote ? 1 : 0);
        result = 31 * result + (showFooter ? 1 : 0);
        result = 31 * result + (showFooterPowered ? 1 : 0);
        result = 31 * result + (showFooterVersion ? 1 : 0);
        result = 31 * result + (showInstructionQuestion ? 1 : 0);
        result = 31 * result + (showInstructionAnimation ? 1 : 0);
        result = 31 * result + (showBackgroundBright ? 1 : 0);
        result = 31 * result + (showSessionCountdown ? 1 : 0);
        result = 31 * result + (showResizeFontButton ? 1 : 0);
        result = 31 * result + (showResultScreenSuccess ? 1 : 0);
        result = 31 * result + (showResultScreenFailed ? 1 : 0);
        result = 31 * result + (showResultContinue ? 1 : 0);
        result = 31 * result + (showResultRetake ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The printed prefix is "Configs(", not the class name, so log text reads that way.
        return "Configs(showBoarding=" + showBoarding +
               ", showCloseButton=" + showCloseButton +
               ", showNavbar=" + showNavbar +
               ", showNavbarLogo=" + showNavbarLogo +
               ", showNavbarSwitchLanguage=" + showNavbarSwitchLanguage +
               ", showFootnote=" + showFootnote +
               ", showFooter=" + showFooter +
               ", showFooterPowered=" + showFooterPowered +
               ", showFooterVersion=" + showFooterVersion +
               ", showInstructionQuestion=" + showInstructionQuestion +
               ", showInstructionAnimation=" + showInstructionAnimation +
               ", showBackgroundBright=" + showBackgroundBright +
               ", showSessionCountdown=" + showSessionCountdown +
               ", showResizeFontButton=" + showResizeFontButton +
               ", showResultScreenSuccess=" + showResultScreenSuccess +
               ", showResultScreenFailed=" + showResultScreenFailed +
               ", showResultContinue=" + showResultContinue +
               ", showResultRetake=" + showResultRetake + ")";
    }
}
