/*
 * Supplies two kinds of shared static data: integer arrays, and integer positions that pick single
 * entries out of them. The static initializer fills every field when the class is first
 * initialized, setting positions first and arrays after; no field reads another, so this order
 * carries no dependency. An index field pairs with the array whose name matches its own once
 * "Index" and the trailing number are removed, and each index value lies inside its array's
 * bounds. For example, styleableButton[styleableButtonIndex41] gives 2130969977, the last of that
 * array's 42 entries. Every field is public, static and not final, so any class can replace a
 * value, and all readers then see the change.
 */
package app.resources;

/**
 * Styleable attribute arrays and the positions of single attributes within them.
 */
public abstract class ResourceIds {

    /**
     * Each index field is set in the static initializer to the number at the end of its own name,
     * so this one holds 10 and selects entry 10 of styleableLayout, which is 2130968682. The
     * fields are not final, so they are not compile-time constants and are not copied into other
     * classes at build time. A read from elsewhere goes through the field, and that first access
     * runs this class's static initializer, so the reader sees the assigned number and not the
     * default 0.
     */
    public static int styleableLayoutIndex10;
    /**
     * Paired with styleableColor, where position 13 holds 2130968707. An index means nothing on
     * its own: the same number 13 picks a different value from any other array.
     */
    public static int styleableColorIndex13;
    /**
     * styleableButton has 42 entries, so positions 40 and 41 are its final two, 2130969962 and
     * 2130969977. Removing an entry from the array's tail would put 41 out of range, and reading
     * with it would throw ArrayIndexOutOfBoundsException.
     */
    public static int styleableButtonIndex40;
    public static int styleableSpinnerIndex9;
    /**
     * Pairs with styleableFrameLayout, not with styleableFrame, which has its own
     * styleableFrameIndex fields. FrameLayout indices 0 to 2 cover all three of its entries;
     * position 0 holds 2130968671.
     */
    public static int styleableFrameLayoutIndex0;
    /**
     * styleableSurface has 75 entries, the most of any array here. Position 8 there holds
     * 2130968723, the second value on the second line of that array's literal.
     */
    public static int styleableSurfaceIndex8;
    /**
     * Position 60 of styleableSurface holds 2130969671. Each line of that literal carries eight
     * values, so 60 falls on the eighth line, at offset 4, because 7 × 8 = 56 and 60 − 56 = 4.
     */
    public static int styleableSurfaceIndex60;
    public static int styleableLayoutIndex11;
    public static int styleableColorIndex14;
    public static int styleableButtonIndex41;
    /**
     * styleableSearch has seven entries, and the Search indices 0 to 6 give one field for each.
     * Position 0 holds 16843296.
     */
    public static int styleableSearchIndex0;
    public static int styleableSpinnerIndex10;
    public static int styleableFrameLayoutIndex1;
    public static int styleableSurfaceIndex9;
    public static int styleableSurfaceIndex61;
    public static int styleableLayoutIndex12;
    public static int styleableColorIndex15;
    public static int styleableSearchIndex1;
    public static int styleableFrameLayoutIndex2;
    /**
     * styleableError holds a single value, 2130968703, so 0 is the only position this field can
     * take and still stay inside the array.
     */
    public static int styleableErrorIndex0;
    public static int styleableSurfaceIndex10;
    public static int styleableSurfaceIndex62;
    public static int styleableLayoutIndex13;
    public static int styleableColorIndex16;
    public static int styleableSearchIndex2;
    /**
     * styleableRating has ten entries, and Rating indices 0 to 9 cover each of them. Index 0
     * selects 16843191, the first of four consecutive values at the front of that array.
     */
    public static int styleableRatingIndex0;
    public static int styleableSurfaceIndex11;
    public static int styleableSurfaceIndex65;
    public static int styleableLayoutIndex14;
    public static int styleableColorIndex17;
    /**
     * styleableTab has five entries, which the Tab indices 0 to 4 cover one for one. Position 0
     * holds 2130969261.
     */
    public static int styleableTabIndex0;
    public static int styleableSearchIndex3;
    public static int styleableRatingIndex1;
    /**
     * styleableMargin has five entries, and Margin indices 0 to 4 name every one. Index 4 selects
     * 2130970013, the array's last value.
     */
    public static int styleableMarginIndex0;
    public static int styleableSurfaceIndex12;
    public static int styleableSurfaceIndex66;
    public static int styleableLayoutIndex15;
    public static int styleableColorIndex18;
    public static int styleableTabIndex1;
    public static int styleableSearchIndex4;
    public static int styleableRatingIndex2;
    public static int styleableMarginIndex1;
    public static int styleableSurfaceIndex13;
    public static int styleableSurfaceIndex67;
    public static int styleableLayoutIndex16;
    public static int styleableColorIndex19;
    public static int styleableTabIndex2;
    public static int styleableSearchIndex5;
    public static int styleableRatingIndex3;
    public static int styleableMarginIndex2;
    /**
     * styleableBox has ten entries, and Box indices 0 to 9 cover each of them. styleableBoxIndex9
     * selects 2130968978, the last one.
     */
    public static int styleableBoxIndex0;
    public static int styleableSurfaceIndex14;
    public static int styleableSurfaceIndex68;
    public static int styleableLayoutIndex17;
    public static int styleableColorIndex20;
    public static int styleableTabIndex3;
    public static int styleableSearchIndex6;
    public static int styleableRatingIndex4;
    public static int styleableMarginIndex3;
    public static int styleableBoxIndex1;
    public static int styleableSurfaceIndex15;
    public static int styleableSurfaceIndex69;
    public static int styleableLayoutIndex18;
    public static int styleableColorIndex21;
    public static int styleableTabIndex4;
    public static int styleableRatingIndex5;
    public static int styleableMarginIndex4;
    public static int styleableBoxIndex2;
    public static int styleableSurfaceIndex16;
    public static int styleableSurfaceIndex70;
    public static int styleableLayoutIndex19;
    public static int styleableColorIndex22;
    /**
     * styleableNavigation has 24 entries. Position 0 is 16842964, and index 7 selects 2130968671,
     * the first value after its seven entries that start with 168. The Navigation indices reach
     * 23, which is its final entry, 2130970028.
     */
    public static int styleableNavigationIndex0;
    public static int styleableRatingIndex6;
    public static int styleableBoxIndex3;
    public static int styleableSurfaceIndex17;
    public static int styleableSurfaceIndex71;
    public static int styleableLayoutIndex20;
    public static int styleableColorIndex24;
    /**
     * styleableSwitch has two entries, so Switch indices 0 and 1 cover it entirely: 2130968829 and
     * 2130968832.
     */
    public static int styleableSwitchIndex0;
    public static int styleableNavigationIndex1;
    public static int styleableRatingIndex7;
    /**
     * styleableCollapsing has twelve entries, and Collapsing indices 0 to 11 cover them all. Index
     * 11 selects 2130969754, which also sits at position 22 of styleableColor and at position 3 of
     * styleableShadow. Equal values do not share a position across arrays, so each index must be
     * used with its own array.
     */
    public static int styleableCollapsingIndex0;
    public static int styleableBoxIndex4;
    public static int styleableSurfaceIndex18;
    public static int styleableSurfaceIndex72;
    public static int styleableLayoutIndex21;
    public static int styleableSwitchIndex1;
    public static int styleableNavigationIndex2;
    public static int styleableRatingIndex8;
    public static int styleableCollapsingIndex1;
    public static int styleableBoxIndex5;
    public static int styleableSurfaceIndex19;
    public static int styleableSurfaceIndex73;
    public static int styleableLayoutIndex22;
    /**
     * Selects 2130968769, the first of eleven consecutive values in styleableSpacing.
     */
    public static int styleableSpacingIndex0;
    public static int styleableNavigationIndex3;
    public static int styleableRatingIndex9;
    public static int styleableCollapsingIndex2;
    public static int styleableBoxIndex6;
    public static int styleableSurfaceIndex20;
    public static int styleableSurfaceIndex74;
    public static int styleableLayoutIndex23;
    /**
     * styleableDialog has three entries, named by Dialog indices 0 to 2: 2130968830, 2130969496
     * and 2130969752. The middle one is also the only entry of styleableFab.
     */
    public static int styleableDialogIndex0;
    public static int styleableNavigationIndex4;
    public static int styleableCollapsingIndex3;
    public static int styleableBoxIndex7;
    public static int styleableSurfaceIndex21;
    public static int styleableLayoutIndex24;
    /**
     * Position 0 of styleableButton is 16842804. That value is also at position 0 of
     * styleableHelper, styleableTextInput, styleableStack, styleableSheet and styleableDecor.
     */
    public static int styleableButtonIndex0;
    public static int styleableDialogIndex1;
    public static int styleableNavigationIndex5;
    public static int styleableCollapsingIndex4;
    public static int styleableBoxIndex8;
    public static int styleableSurfaceIndex22;
    /**
     * styleableSheet has three entries, named by Sheet indices 0 to 2. Index 0 selects 16842804.
     */
    public static int styleableSheetIndex0;
    public static int styleableLayoutIndex25;
    public static int styleableButtonIndex1;
    public static int styleableDialogIndex2;
    public static int styleableNavigationIndex6;
    /**
     * styleableFooter has eleven entries. Footer index 10 selects 2130970088, its last value,
     * which is also entry 1 of styleableTint and the only entry of styleableInset.
     */
    public static int styleableFooterIndex0;
    public static int styleableCollapsingIndex5;
    public static int styleableBoxIndex9;
    public static int styleableSurfaceIndex23;
    public static int styleableSheetIndex1;
    public static int styleableLayoutIndex26;
    public static int styleableButtonIndex3;
    public static int styleableNavigationIndex7;
    public static int styleableFooterIndex1;
    public static int styleableCollapsingIndex6;
    public static int styleableSurfaceIndex24;
    public static int styleableSheetIndex2;
    public static int styleableLayoutIndex27;
    public static int styleableButtonIndex4;
    public static int styleableNavigationIndex8;
    public static int styleableFooterIndex2;
    public static int styleableCollapsingIndex7;
    public static int styleableSurfaceIndex25;
    public static int styleableButtonIndex5;
    public static int styleableNavigationIndex9;
    public static int styleableFooterIndex3;
    public static int styleableCollapsingIndex8;
    /**
     * Fill indices here run from 2 to 6 within styleableFill's eight entries. Index 2 selects
     * 16843840, and index 6 selects 2130969754.
     */
    public static int styleableFillIndex2;
    public static int styleableSurfaceIndex26;
    /**
     * Pairs with styleableText, not styleableTextInput. styleableText has 16 entries, and index 1
     * selects 2130969221, the first value after its single leading 168 entry.
     */
    public static int styleableTextIndex1;
    public static int styleableButtonIndex6;
    public static int styleableNavigationIndex10;
    public static int styleableFooterIndex4;
    public static int styleableCollapsingIndex9;
    public static int styleableFillIndex3;
    public static int styleableSurfaceIndex27;
    public static int styleableTextIndex2;
    public static int styleableButtonIndex7;
    public static int styleableNavigationIndex11;
    public static int styleableFooterIndex6;
    public static int styleableCollapsingIndex10;
    public static int styleableFillIndex4;
    public static int styleableSurfaceIndex28;
    public static int styleableTextIndex3;
    public static int styleableButtonIndex8;
    /**
     * styleableDivider has two entries: 2130968695 and 2130968696. The first is also the only
     * entry of styleableChip.
     */
    public static int styleableDividerIndex0;
    public static int styleableNavigationIndex12;
    public static int styleableFooterIndex7;
    public static int styleableCollapsingIndex11;
    public static int styleableFillIndex5;
    public static int styleableSurfaceIndex29;
    public static int styleableTextIndex4;
    public static int styleableButtonIndex9;
    public static int styleableDividerIndex1;
    public static int styleableNavigationIndex13;
    public static int styleableFooterIndex8;
    public static int styleableFillIndex6;
    public static int styleableSurfaceIndex30;
    public static int styleableTextIndex5;
    public static int styleableButtonIndex10;
    public static int styleableNavigationIndex14;
    public static int styleableFooterIndex9;
    /**
     * styleableCoordinator has 24 entries, and Coordinator indices 0 to 23 name each one. Index 23
     * selects 2130969533, the last.
     */
    public static int styleableCoordinatorIndex0;
    public static int styleableSurfaceIndex31;
    public static int styleableTextIndex6;
    public static int styleableButtonIndex11;
    /**
     * styleableCard has 17 entries. Card index 0 selects 16842766, index 15 selects 2130969783 and
     * index 16 selects the final entry, 2130970086.
     */
    public static int styleableCardIndex0;
    public static int styleableNavigationIndex15;
    public static int styleableFooterIndex10;
    public static int styleableCoordinatorIndex1;
    public static int styleableSurfaceIndex32;
    public static int styleableTextIndex7;
    public static int styleableButtonIndex12;
    public static int styleableCardIndex1;
    public static int styleableNavigationIndex16;
    public static int styleableCoordinatorIndex2;
    public static int styleableSurfaceIndex33;
    public static int styleableTextIndex8;
    public static int styleableButtonIndex13;
    public static int styleableCardIndex2;
    public static int styleableNavigationIndex17;
    public static int styleableCoordinatorIndex3;
    /**
     * styleableMotion has ten entries, and Motion indices 0 to 9 cover them all. Index 9 selects
     * 2130969765, the last.
     */
    public static int styleableMotionIndex0;
    public static int styleableSurfaceIndex34;
    /**
     * Pairs with styleableFrame, whose nine entries Frame indices 0 to 8 cover one for one. Index
     * 0 selects 16842964, the same value as position 0 of styleableNavigation.
     */
    public static int styleableFrameIndex0;
    public static int styleableTextIndex9;
    public static int styleableButtonIndex14;
    public static int styleableCardIndex3;
    public static int styleableNavigationIndex18;
    /**
     * styleableElevation has five entries, and Elevation indices 0 to 3 are set. Index 3 selects
     * 2130969027, the second-to-last value.
     */
    public static int styleableElevationIndex0;
    public static int styleableCoordinatorIndex4;
    public static int styleableMotionIndex1;
    public static int styleableSurfaceIndex35;
    public static int styleableFrameIndex1;
    public static int styleableTextIndex10;
    public static int styleableButtonIndex15;
    public static int styleableCardIndex4;
    public static int styleableNavigationIndex19;
    public static int styleableElevationIndex1;
    public static int styleableCoordinatorIndex5;
    public static int styleableMotionIndex2;
    public static int styleableSurfaceIndex36;
    public static int styleableFrameIndex2;
    public static int styleableTextIndex11;
    public static int styleableButtonIndex16;
    public static int styleableCardIndex5;
    public static int styleableNavigationIndex21;
    public static int styleableElevationIndex2;
    public static int styleableCoordinatorIndex6;
    public static int styleableMotionIndex3;
    public static int styleableSurfaceIndex37;
    public static int styleableFrameIndex3;
    public static int styleableTextIndex12;
    public static int styleableButtonIndex17;
    public static int styleableCardIndex6;
    public static int styleableNavigationIndex22;
    public static int styleableElevationIndex3;
    public static int styleableCoordinatorIndex7;
    public static int styleableMotionIndex4;
    public static int styleableSurfaceIndex38;
    public static int styleableFrameIndex4;
    public static int styleableTextIndex13;
    public static int styleableButtonIndex18;
    public static int styleableCardIndex7;
    public static int styleableNavigationIndex23;
    public static int styleableCoordinatorIndex8;
    public static int styleableMotionIndex5;
    public static int styleableSurfaceIndex39;
    public static int styleableFrameIndex5;
    public static int styleableTextIndex14;
    public static int styleableButtonIndex19;
    public static int styleableCardIndex8;
    /**
     * styleableTint has two entries, and Tint indices 0 and 1 cover both.
     */
    public static int styleableTintIndex0;
    public static int styleableCoordinatorIndex9;
    public static int styleableMotionIndex6;
    public static int styleableSurfaceIndex40;
    public static int styleableFrameIndex6;
    public static int styleableTextIndex15;
    public static int styleableButtonIndex20;
    public static int styleableCardIndex9;
    /**
     * styleableCheck has six entries, and Check indices 0 to 5 cover them. Index 5 selects
     * 2130969765.
     */
    public static int styleableCheckIndex0;
    public static int styleableTintIndex1;
    public static int styleableCoordinatorIndex10;
    public static int styleableMotionIndex7;
    public static int styleableSurfaceIndex41;
    public static int styleableFrameIndex7;
    public static int styleableButtonIndex21;
    public static int styleableCardIndex10;
    public static int styleableCheckIndex1;
    public static int styleableCoordinatorIndex11;
    public static int styleableMotionIndex8;
    public static int styleableSurfaceIndex42;
    public static int styleableFrameIndex8;
    public static int styleableButtonIndex22;
    public static int styleableCardIndex11;
    public static int styleableCheckIndex2;
    /**
     * styleableFont holds exactly 2130969754 and 2130969765. That same adjacent pair recurs in
     * many arrays, for example at positions 3 and 4 of styleableShadow and at 22 and 23 of
     * styleableColor.
     */
    public static int styleableFontIndex0;
    public static int styleableCoordinatorIndex12;
    public static int styleableMotionIndex9;
    public static int styleableSurfaceIndex43;
    /**
     * Shadow indices 0 and 2 exist for styleableShadow's five entries. They select 16843072 and
     * 2130969289.
     */
    public static int styleableShadowIndex0;
    public static int styleableButtonIndex23;
    public static int styleableCardIndex12;
    public static int styleableCheckIndex3;
    public static int styleableFontIndex1;
    public static int styleableCoordinatorIndex13;
    public static int styleableSurfaceIndex44;
    public static int styleableShadowIndex2;
    public static int styleableButtonIndex24;
    public static int styleableCardIndex15;
    public static int styleableCheckIndex4;
    public static int styleableCoordinatorIndex14;
    /**
     * styleableKeyline has one entry, so 0 is its only valid position.
     */
    public static int styleableKeylineIndex0;
    public static int styleableSurfaceIndex45;
    /**
     * styleablePadding has three entries, all named by Padding indices 0 to 2.
     */
    public static int styleablePaddingIndex0;
    public static int styleableButtonIndex25;
    public static int styleableCardIndex16;
    public static int styleableCheckIndex5;
    /**
     * styleableCorner has two entries, 2130969000 and 2130969842, which Corner indices 0 and 1
     * select.
     */
    public static int styleableCornerIndex0;
    public static int styleableCoordinatorIndex15;
    public static int styleableSurfaceIndex46;
    public static int styleablePaddingIndex1;
    /**
     * styleableColor has 25 entries. Index 0 selects 16843039, and index 24 selects the final
     * entry, 2130969777.
     */
    public static int styleableColorIndex0;
    public static int styleableButtonIndex26;
    public static int styleableCornerIndex1;
    public static int styleableCoordinatorIndex16;
    public static int styleableSurfaceIndex47;
    public static int styleablePaddingIndex2;
    public static int styleableColorIndex1;
    public static int styleableButtonIndex27;
    /**
     * styleableChip holds only 2130968695, so index 0 is its only position.
     */
    public static int styleableChipIndex0;
    /**
     * styleableRadio has eight entries. Radio indices 0, 2, 4 and 7 select 16842766, 2130968787,
     * 2130969751 and 2130969796.
     */
    public static int styleableRadioIndex0;
    public static int styleableCoordinatorIndex17;
    public static int styleableSurfaceIndex48;
    public static int styleableColorIndex2;
    public static int styleableButtonIndex28;
    public static int styleableRadioIndex2;
    public static int styleableCoordinatorIndex18;
    public static int styleableSurfaceIndex49;
    /**
     * styleableLayout has 28 entries, and Layout indices 0 to 27 each name one. Index 0 selects
     * 2130968645.
     */
    public static int styleableLayoutIndex0;
    public static int styleableColorIndex3;
    public static int styleableButtonIndex29;
    public static int styleableRadioIndex4;
    /**
     * styleableGrid has five entries, and Grid indices 0 to 4 cover them. Index 4 selects
     * 2130969411.
     */
    public static int styleableGridIndex0;
    public static int styleableCoordinatorIndex19;
    /**
     * styleableScrim holds the single value 2130969967.
     */
    public static int styleableScrimIndex0;
    public static int styleableSurfaceIndex50;
    public static int styleableLayoutIndex1;
    public static int styleableColorIndex4;
    public static int styleableButtonIndex30;
    public static int styleableRadioIndex7;
    public static int styleableGridIndex1;
    public static int styleableCoordinatorIndex20;
    public static int styleableSurfaceIndex51;
    public static int styleableLayoutIndex2;
    public static int styleableColorIndex5;
    public static int styleableButtonIndex31;
    /**
     * styleableOverlay has three entries, which Overlay indices 0 to 2 cover.
     */
    public static int styleableOverlayIndex0;
    public static int styleableGridIndex2;
    public static int styleableCoordinatorIndex21;
    public static int styleableSurfaceIndex0;
    public static int styleableSurfaceIndex52;
    public static int styleableLayoutIndex3;
    public static int styleableColorIndex6;
    public static int styleableButtonIndex32;
    public static int styleableOverlayIndex1;
    /**
     * styleableSpinner has eleven entries. Spinner index 1 selects 2130968671, and index 10
     * selects 2130970127, the last.
     */
    public static int styleableSpinnerIndex1;
    public static int styleableGridIndex3;
    public static int styleableCoordinatorIndex22;
    public static int styleableSurfaceIndex1;
    public static int styleableSurfaceIndex53;
    public static int styleableLayoutIndex4;
    public static int styleableColorIndex7;
    public static int styleableButtonIndex33;
    public static int styleableOverlayIndex2;
    public static int styleableSpinnerIndex2;
    public static int styleableGridIndex4;
    public static int styleableCoordinatorIndex23;
    public static int styleableSurfaceIndex2;
    public static int styleableSurfaceIndex54;
    public static int styleableLayoutIndex5;
    public static int styleableColorIndex8;
    public static int styleableButtonIndex34;
    public static int styleableSpinnerIndex3;
    public static int styleableSurfaceIndex3;
    public static int styleableSurfaceIndex55;
    public static int styleableLayoutIndex6;
    public static int styleableColorIndex9;
    public static int styleableButtonIndex35;
    public static int styleableSpinnerIndex4;
    /**
     * styleableStack has three entries, covered by Stack indices 0 to 2. Index 2 selects
     * 2130969411, also the last entry of styleableGrid.
     */
    public static int styleableStackIndex0;
    public static int styleableSurfaceIndex4;
    public static int styleableSurfaceIndex56;
    public static int styleableLayoutIndex7;
    public static int styleableColorIndex10;
    public static int styleableButtonIndex36;
    public static int styleableSpinnerIndex5;
    public static int styleableStackIndex1;
    public static int styleableSurfaceIndex5;
    public static int styleableSurfaceIndex57;
    public static int styleableLayoutIndex8;
    public static int styleableColorIndex11;
    public static int styleableButtonIndex37;
    public static int styleableSpinnerIndex7;
    public static int styleableStackIndex2;
    /**
     * styleableFab holds one value, 2130969496, at position 0.
     */
    public static int styleableFabIndex0;
    public static int styleableSurfaceIndex6;
    public static int styleableSurfaceIndex58;
    public static int styleableLayoutIndex9;
    public static int styleableColorIndex12;
    public static int styleableButtonIndex39;
    public static int styleableSpinnerIndex8;
    public static int styleableSurfaceIndex7;
    public static int styleableSurfaceIndex59;
    /**
     * Array fields: every literal lists its values in strictly ascending order, and an array's
     * length is the number of values listed. Inserting a value in the middle moves each later
     * value up one position, so any index field at or past that spot would then select a different
     * entry unless it is raised to match. The arrays themselves are mutable, so a write through
     * any reference changes what every reader sees.
     */
    public static int[] styleableFrame;
    public static int[] styleableBorder;
    public static int[] styleablePadding;
    /**
     * Holds 28 values; styleableLayoutIndex0 through styleableLayoutIndex27 each select one.
     */
    public static int[] styleableLayout;
    public static int[] styleableText;
    public static int[] styleableIcon;
    public static int[] styleableShadow;
    public static int[] styleableColor;
    public static int[] styleableSpacing;
    /**
     * Holds 42 values, seven starting with 168 followed by 35 starting with 2130.
     */
    public static int[] styleableButton;
    public static int[] styleableList;
    public static int[] styleableTab;
    public static int[] styleableSwitch;
    public static int[] styleableDialog;
    public static int[] styleableToolbar;
    public static int[] styleableProgress;
    public static int[] styleableSlider;
    public static int[] styleableMenu;
    public static int[] styleableDivider;
    public static int[] styleableCard;
    public static int[] styleableChip;
    public static int[] styleableBadge;
    public static int[] styleableRipple;
    public static int[] styleableOverlay;
    public static int[] styleableAnimation;
    public static int[] styleableScroll;
    public static int[] styleableInput;
    public static int[] styleableTransition;
    public static int[] styleableGravity;
    public static int[] styleableSearch;
    public static int[] styleableNavigation;
    public static int[] styleableCheck;
    public static int[] styleableRadio;
    public static int[] styleableSpinner;
    public static int[] styleableRating;
    public static int[] styleableHeader;
    public static int[] styleableFooter;
    public static int[] styleableBorderRadius;
    public static int[] styleableElevation;
    public static int[] styleableTint;
    public static int[] styleableFont;
    public static int[] styleableCorner;
    public static int[] styleableFlow;
    public static int[] styleableGrid;
    public static int[] styleableStack;
    public static int[] styleableFrameLayout;
    public static int[] styleableMargin;
    public static int[] styleableCollapsing;
    public static int[] styleableCoordinator;
    public static int[] styleableSnack;
    public static int[] styleableAppBar;
    public static int[] styleableFab;
    public static int[] styleableHint;
    public static int[] styleableCounter;
    public static int[] styleableError;
    public static int[] styleableHelper;
    public static int[] styleableTextInput;
    public static int[] styleableBox;
    public static int[] styleableStroke;
    public static int[] styleableFill;
    public static int[] styleableState;
    public static int[] styleableDrawable;
    public static int[] styleableMotion;
    public static int[] styleableKeyline;
    public static int[] styleableInset;
    public static int[] styleableOutline;
    public static int[] styleableTheme;
    public static int[] styleableScrim;
    /**
     * Holds 75 values, indexed by the styleableSurfaceIndex fields, which reach 74.
     */
    public static int[] styleableSurface;
    public static int[] styleableSheet;
    public static int[] styleableDecor;

    static {
        // Runs once, when the class is initialized, executing assignments in textual order. No
        // assignment reads another field, so the lines could be regrouped without changing any
        // value. Each index is set to the number in its own name.
        styleableLayoutIndex10 = 10;
        styleableColorIndex13 = 13;
        styleableButtonIndex40 = 40;
        // Frame indices 0 to 8 match the nine positions of styleableFrame, which is assigned near
        // the end of this block.
        styleableFrameIndex0 = 0;
        styleableFrameIndex1 = 1;
        styleableFrameIndex2 = 2;
        styleableFrameIndex3 = 3;
        styleableFrameIndex4 = 4;
        styleableFrameIndex5 = 5;
        styleableFrameIndex6 = 6;
        styleableFrameIndex7 = 7;
        styleableFrameIndex8 = 8;
        // Only positions 0 and 2 of styleableShadow get index fields here.
        styleableShadowIndex0 = 0;
        styleableShadowIndex2 = 2;
        styleablePaddingIndex0 = 0;
        styleablePaddingIndex1 = 1;
        styleablePaddingIndex2 = 2;
        // Layout indices 0 to 9 are set in this run. 10 to 27 are set later, between assignments
        // for other groups.
        styleableLayoutIndex0 = 0;
        styleableLayoutIndex1 = 1;
        styleableLayoutIndex2 = 2;
        styleableLayoutIndex3 = 3;
        styleableLayoutIndex4 = 4;
        styleableLayoutIndex5 = 5;
        styleableLayoutIndex6 = 6;
        styleableLayoutIndex7 = 7;
        styleableLayoutIndex8 = 8;
        styleableLayoutIndex9 = 9;
        styleableSpinnerIndex9 = 9;
        styleableFrameLayoutIndex0 = 0;
        styleableSurfaceIndex8 = 8;
        styleableSurfaceIndex60 = 60;
        styleableLayoutIndex11 = 11;
        styleableColorIndex14 = 14;
        styleableButtonIndex41 = 41;
        styleableSearchIndex0 = 0;
        styleableSpinnerIndex10 = 10;
        styleableFrameLayoutIndex1 = 1;
        styleableSurfaceIndex9 = 9;
        styleableSurfaceIndex61 = 61;
        styleableLayoutIndex12 = 12;
        styleableColorIndex15 = 15;
        styleableSearchIndex1 = 1;
        styleableFrameLayoutIndex2 = 2;
        styleableErrorIndex0 = 0;
        styleableSurfaceIndex10 = 10;
        styleableSurfaceIndex62 = 62;
        styleableLayoutIndex13 = 13;
        styleableColorIndex16 = 16;
        styleableSearchIndex2 = 2;
        styleableRatingIndex0 = 0;
        styleableSurfaceIndex11 = 11;
        styleableSurfaceIndex65 = 65;
        styleableLayoutIndex14 = 14;
        styleableColorIndex17 = 17;
        styleableTabIndex0 = 0;
        styleableSearchIndex3 = 3;
        styleableRatingIndex1 = 1;
        styleableMarginIndex0 = 0;
        styleableSurfaceIndex12 = 12;
        styleableSurfaceIndex66 = 66;
        styleableLayoutIndex15 = 15;
        styleableColorIndex18 = 18;
        styleableTabIndex1 = 1;
        styleableSearchIndex4 = 4;
        styleableRatingIndex2 = 2;
        styleableMarginIndex1 = 1;
        styleableSurfaceIndex13 = 13;
        styleableSurfaceIndex67 = 67;
        styleableLayoutIndex16 = 16;
        styleableColorIndex19 = 19;
        styleableTabIndex2 = 2;
        styleableSearchIndex5 = 5;
        styleableRatingIndex3 = 3;
        styleableMarginIndex2 = 2;
        styleableBoxIndex0 = 0;
        styleableSurfaceIndex14 = 14;
        styleableSurfaceIndex68 = 68;
        styleableLayoutIndex17 = 17;
        styleableColorIndex20 = 20;
        styleableTabIndex3 = 3;
        styleableSearchIndex6 = 6;
        styleableRatingIndex4 = 4;
        styleableMarginIndex3 = 3;
        styleableBoxIndex1 = 1;
        styleableSurfaceIndex15 = 15;
        styleableSurfaceIndex69 = 69;
        styleableLayoutIndex18 = 18;
        styleableColorIndex21 = 21;
        styleableTabIndex4 = 4;
        styleableRatingIndex5 = 5;
        styleableMarginIndex4 = 4;
        styleableBoxIndex2 = 2;
        styleableSurfaceIndex16 = 16;
        styleableSurfaceIndex70 = 70;
        styleableLayoutIndex19 = 19;
        styleableColorIndex22 = 22;
        styleableNavigationIndex0 = 0;
        styleableRatingIndex6 = 6;
        styleableBoxIndex3 = 3;
        styleableSurfaceIndex17 = 17;
        styleableSurfaceIndex71 = 71;
        styleableLayoutIndex20 = 20;
        // Color index 24 is set here, while 0 to 12 come further down; the grouping does not
        // matter, since each assignment stands alone.
        styleableColorIndex24 = 24;
        styleableSwitchIndex0 = 0;
        styleableNavigationIndex1 = 1;
        styleableRatingIndex7 = 7;
        styleableCollapsingIndex0 = 0;
        styleableBoxIndex4 = 4;
        styleableSurfaceIndex18 = 18;
        styleableSurfaceIndex72 = 72;
        styleableLayoutIndex21 = 21;
        styleableSwitchIndex1 = 1;
        styleableNavigationIndex2 = 2;
        styleableRatingIndex8 = 8;
        styleableCollapsingIndex1 = 1;
        styleableBoxIndex5 = 5;
        styleableSurfaceIndex19 = 19;
        styleableSurfaceIndex73 = 73;
        styleableLayoutIndex22 = 22;
        styleableSpacingIndex0 = 0;
        styleableNavigationIndex3 = 3;
        styleableRatingIndex9 = 9;
        styleableCollapsingIndex2 = 2;
        styleableBoxIndex6 = 6;
        styleableSurfaceIndex20 = 20;
        styleableSurfaceIndex74 = 74;
        styleableLayoutIndex23 = 23;
        styleableDialogIndex0 = 0;
        styleableNavigationIndex4 = 4;
        styleableCollapsingIndex3 = 3;
        styleableBoxIndex7 = 7;
        styleableSurfaceIndex21 = 21;
        styleableLayoutIndex24 = 24;
        styleableButtonIndex0 = 0;
        styleableDialogIndex1 = 1;
        styleableNavigationIndex5 = 5;
        styleableCollapsingIndex4 = 4;
        styleableBoxIndex8 = 8;
        styleableSurfaceIndex22 = 22;
        styleableSheetIndex0 = 0;
        styleableLayoutIndex25 = 25;
        styleableButtonIndex1 = 1;
        styleableDialogIndex2 = 2;
        styleableNavigationIndex6 = 6;
        styleableFooterIndex0 = 0;
        styleableCollapsingIndex5 = 5;
        styleableBoxIndex9 = 9;
        styleableSurfaceIndex23 = 23;
        styleableSheetIndex1 = 1;
        styleableLayoutIndex26 = 26;
        styleableButtonIndex3 = 3;
        styleableNavigationIndex7 = 7;
        styleableFooterIndex1 = 1;
        styleableCollapsingIndex6 = 6;
        styleableSurfaceIndex24 = 24;
        styleableSheetIndex2 = 2;
        styleableLayoutIndex27 = 27;
        styleableButtonIndex4 = 4;
        styleableNavigationIndex8 = 8;
        styleableFooterIndex2 = 2;
        styleableCollapsingIndex7 = 7;
        styleableSurfaceIndex25 = 25;
        styleableButtonIndex5 = 5;
        styleableNavigationIndex9 = 9;
        styleableFooterIndex3 = 3;
        styleableCollapsingIndex8 = 8;
        // Fill indices start at 2 rather than 0.
        styleableFillIndex2 = 2;
        styleableSurfaceIndex26 = 26;
        styleableTextIndex1 = 1;
        styleableButtonIndex6 = 6;
        styleableNavigationIndex10 = 10;
        styleableFooterIndex4 = 4;
        styleableCollapsingIndex9 = 9;
        styleableFillIndex3 = 3;
        styleableSurfaceIndex27 = 27;
        styleableTextIndex2 = 2;
        styleableButtonIndex7 = 7;
        styleableNavigationIndex11 = 11;
        styleableFooterIndex6 = 6;
        styleableCollapsingIndex10 = 10;
        styleableFillIndex4 = 4;
        styleableSurfaceIndex28 = 28;
        styleableTextIndex3 = 3;
        styleableButtonIndex8 = 8;
        styleableDividerIndex0 = 0;
        styleableNavigationIndex12 = 12;
        styleableFooterIndex7 = 7;
        styleableCollapsingIndex11 = 11;
        styleableFillIndex5 = 5;
        styleableSurfaceIndex29 = 29;
        styleableTextIndex4 = 4;
        styleableButtonIndex9 = 9;
        styleableDividerIndex1 = 1;
        styleableNavigationIndex13 = 13;
        styleableFooterIndex8 = 8;
        styleableFillIndex6 = 6;
        styleableSurfaceIndex30 = 30;
        styleableTextIndex5 = 5;
        styleableButtonIndex10 = 10;
        styleableNavigationIndex14 = 14;
        styleableFooterIndex9 = 9;
        styleableCoordinatorIndex0 = 0;
        styleableSurfaceIndex31 = 31;
        styleableTextIndex6 = 6;
        styleableButtonIndex11 = 11;
        styleableCardIndex0 = 0;
        styleableNavigationIndex15 = 15;
        styleableFooterIndex10 = 10;
        styleableCoordinatorIndex1 = 1;
        styleableSurfaceIndex32 = 32;
        styleableTextIndex7 = 7;
        styleableButtonIndex12 = 12;
        styleableCardIndex1 = 1;
        styleableNavigationIndex16 = 16;
        styleableCoordinatorIndex2 = 2;
        styleableSurfaceIndex33 = 33;
        styleableTextIndex8 = 8;
        styleableButtonIndex13 = 13;
        styleableCardIndex2 = 2;
        styleableNavigationIndex17 = 17;
        styleableCoordinatorIndex3 = 3;
        styleableMotionIndex0 = 0;
        styleableSurfaceIndex34 = 34;
        styleableTextIndex9 = 9;
        styleableButtonIndex14 = 14;
        styleableCardIndex3 = 3;
        styleableNavigationIndex18 = 18;
        styleableElevationIndex0 = 0;
        styleableCoordinatorIndex4 = 4;
        styleableMotionIndex1 = 1;
        styleableSurfaceIndex35 = 35;
        styleableTextIndex10 = 10;
        styleableButtonIndex15 = 15;
        styleableCardIndex4 = 4;
        styleableNavigationIndex19 = 19;
        styleableElevationIndex1 = 1;
        styleableCoordinatorIndex5 = 5;
        styleableMotionIndex2 = 2;
        styleableSurfaceIndex36 = 36;
        styleableTextIndex11 = 11;
        styleableButtonIndex16 = 16;
        styleableCardIndex5 = 5;
        styleableNavigationIndex21 = 21;
        styleableElevationIndex2 = 2;
        styleableCoordinatorIndex6 = 6;
        styleableMotionIndex3 = 3;
        styleableSurfaceIndex37 = 37;
        styleableTextIndex12 = 12;
        styleableButtonIndex17 = 17;
        styleableCardIndex6 = 6;
        styleableNavigationIndex22 = 22;
        styleableElevationIndex3 = 3;
        styleableCoordinatorIndex7 = 7;
        styleableMotionIndex4 = 4;
        styleableSurfaceIndex38 = 38;
        styleableTextIndex13 = 13;
        styleableButtonIndex18 = 18;
        styleableCardIndex7 = 7;
        styleableNavigationIndex23 = 23;
        styleableCoordinatorIndex8 = 8;
        styleableMotionIndex5 = 5;
        styleableSurfaceIndex39 = 39;
        styleableTextIndex14 = 14;
        styleableButtonIndex19 = 19;
        styleableCardIndex8 = 8;
        styleableTintIndex0 = 0;
        styleableCoordinatorIndex9 = 9;
        styleableMotionIndex6 = 6;
        styleableSurfaceIndex40 = 40;
        styleableTextIndex15 = 15;
        styleableButtonIndex20 = 20;
        styleableCardIndex9 = 9;
        styleableCheckIndex0 = 0;
        styleableTintIndex1 = 1;
        styleableCoordinatorIndex10 = 10;
        styleableMotionIndex7 = 7;
        styleableSurfaceIndex41 = 41;
        styleableButtonIndex21 = 21;
        styleableCardIndex10 = 10;
        styleableCheckIndex1 = 1;
        styleableCoordinatorIndex11 = 11;
        styleableMotionIndex8 = 8;
        styleableSurfaceIndex42 = 42;
        styleableButtonIndex22 = 22;
        styleableCardIndex11 = 11;
        styleableCheckIndex2 = 2;
        styleableFontIndex0 = 0;
        styleableCoordinatorIndex12 = 12;
        styleableMotionIndex9 = 9;
        styleableSurfaceIndex43 = 43;
        styleableButtonIndex23 = 23;
        styleableCardIndex12 = 12;
        styleableCheckIndex3 = 3;
        styleableFontIndex1 = 1;
        styleableCoordinatorIndex13 = 13;
        styleableSurfaceIndex44 = 44;
        styleableButtonIndex24 = 24;
        styleableCardIndex15 = 15;
        styleableCheckIndex4 = 4;
        styleableCoordinatorIndex14 = 14;
        styleableKeylineIndex0 = 0;
        styleableSurfaceIndex45 = 45;
        styleableButtonIndex25 = 25;
        styleableCardIndex16 = 16;
        styleableCheckIndex5 = 5;
        styleableCornerIndex0 = 0;
        styleableCoordinatorIndex15 = 15;
        styleableSurfaceIndex46 = 46;
        styleableColorIndex0 = 0;
        styleableButtonIndex26 = 26;
        styleableCornerIndex1 = 1;
        styleableCoordinatorIndex16 = 16;
        styleableSurfaceIndex47 = 47;
        styleableColorIndex1 = 1;
        styleableButtonIndex27 = 27;
        styleableChipIndex0 = 0;
        styleableRadioIndex0 = 0;
        styleableCoordinatorIndex17 = 17;
        styleableSurfaceIndex48 = 48;
        styleableColorIndex2 = 2;
        styleableButtonIndex28 = 28;
        styleableRadioIndex2 = 2;
        styleableCoordinatorIndex18 = 18;
        styleableSurfaceIndex49 = 49;
        styleableColorIndex3 = 3;
        styleableButtonIndex29 = 29;
        styleableRadioIndex4 = 4;
        styleableGridIndex0 = 0;
        styleableCoordinatorIndex19 = 19;
        styleableScrimIndex0 = 0;
        styleableSurfaceIndex50 = 50;
        styleableColorIndex4 = 4;
        styleableButtonIndex30 = 30;
        styleableRadioIndex7 = 7;
        styleableGridIndex1 = 1;
        styleableCoordinatorIndex20 = 20;
        styleableSurfaceIndex51 = 51;
        styleableColorIndex5 = 5;
        styleableButtonIndex31 = 31;
        styleableOverlayIndex0 = 0;
        styleableGridIndex2 = 2;
        styleableCoordinatorIndex21 = 21;
        styleableSurfaceIndex0 = 0;
        styleableSurfaceIndex52 = 52;
        styleableColorIndex6 = 6;
        styleableButtonIndex32 = 32;
        styleableOverlayIndex1 = 1;
        styleableSpinnerIndex1 = 1;
        styleableGridIndex3 = 3;
        styleableCoordinatorIndex22 = 22;
        styleableSurfaceIndex1 = 1;
        styleableSurfaceIndex53 = 53;
        styleableColorIndex7 = 7;
        styleableButtonIndex33 = 33;
        styleableOverlayIndex2 = 2;
        styleableSpinnerIndex2 = 2;
        styleableGridIndex4 = 4;
        styleableCoordinatorIndex23 = 23;
        styleableSurfaceIndex2 = 2;
        styleableSurfaceIndex54 = 54;
        styleableColorIndex8 = 8;
        styleableButtonIndex34 = 34;
        styleableSpinnerIndex3 = 3;
        styleableSurfaceIndex3 = 3;
        styleableSurfaceIndex55 = 55;
        styleableColorIndex9 = 9;
        styleableButtonIndex35 = 35;
        styleableSpinnerIndex4 = 4;
        styleableStackIndex0 = 0;
        styleableSurfaceIndex4 = 4;
        styleableSurfaceIndex56 = 56;
        styleableColorIndex10 = 10;
        styleableButtonIndex36 = 36;
        styleableSpinnerIndex5 = 5;
        styleableStackIndex1 = 1;
        styleableSurfaceIndex5 = 5;
        styleableSurfaceIndex57 = 57;
        styleableColorIndex11 = 11;
        styleableButtonIndex37 = 37;
        styleableSpinnerIndex7 = 7;
        styleableStackIndex2 = 2;
        styleableFabIndex0 = 0;
        styleableSurfaceIndex6 = 6;
        styleableSurfaceIndex58 = 58;
        styleableColorIndex12 = 12;
        styleableButtonIndex39 = 39;
        styleableSpinnerIndex8 = 8;
        styleableSurfaceIndex7 = 7;
        styleableSurfaceIndex59 = 59;
        // Nine values; position 8 is 2130969840, selected by styleableFrameIndex8.
        styleableFrame = new int[]{16842964, 16843919, 16844096, 2130969056, 2130969088, 2130969407, 2130969408,
                2130969409, 2130969840};
        styleableBorder = new int[]{2130969831, 2130969832, 2130969836, 2130969837};
        styleablePadding = new int[]{2130969403, 2130969404, 2130969405};
        // 28 values over four lines of 7, 8, 8 and 5. Position 27, the last, is 2130970092.
        styleableLayout = new int[]{2130968645, 2130968662, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677,
                2130968678, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686,
                2130968687, 2130968688, 2130968689, 2130968690, 2130969237, 2130969238, 2130969326, 2130969524,
                2130969528, 2130969613, 2130969616, 2130970091, 2130970092};
        // Sixteen values; styleableTextIndex15 selects the last, 2130970113.
        styleableText = new int[]{16843065, 2130969221, 2130969262, 2130969265, 2130969270, 2130969539, 2130969778,
                2130969780, 2130970043, 2130970046, 2130970063, 2130970103, 2130970109, 2130970111, 2130970112,
                2130970113};
        styleableIcon = new int[]{2130968622, 2130968671, 2130969056, 2130969122, 2130969123, 2130969124, 2130969125,
                2130969126, 2130969127, 2130969128, 2130969225, 2130969534, 2130969605, 2130969630, 2130969632,
                2130969633, 2130969703};
        styleableShadow = new int[]{16843072, 2130968922, 2130969289, 2130969754, 2130969765};
        // 25 values. Positions 22 and 23 are 2130969754 and 2130969765, and position 24 is
        // 2130969777.
        styleableColor = new int[]{16843039, 16843040, 16843840, 2130968671, 2130968697, 2130968698, 2130968699,
                2130968700, 2130968701, 2130968702, 2130968704, 2130968705, 2130968706, 2130968707, 2130969197,
                2130969462, 2130969463, 2130969464, 2130969630, 2130969632, 2130969633, 2130969637, 2130969754,
                2130969765, 2130969777};
        styleableSpacing = new int[]{2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774,
                2130968775, 2130968776, 2130968777, 2130968778, 2130968779};
        // Position 37 here is 2130969754 and position 41 is 2130969977. Counting: seven values
        // start with 168, then positions 7 to 41 hold the 2130 values.
        styleableButton = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968789,
                2130968790, 2130968794, 2130968795, 2130968798, 2130968799, 2130968800, 2130968802, 2130968803,
                2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968813, 2130968814, 2130968815,
                2130968817, 2130968833, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839,
                2130969074, 2130969222, 2130969241, 2130969246, 2130969708, 2130969754, 2130969765, 2130969783,
                2130969962, 2130969977};
        styleableList = new int[]{2130968788, 2130968809, 2130968810, 2130968811, 2130969751, 2130969795, 2130969796};
        styleableTab = new int[]{2130969261, 2130969264, 2130969266, 2130969268, 2130969269};
        styleableSwitch = new int[]{2130968829, 2130968832};
        styleableDialog = new int[]{2130968830, 2130969496, 2130969752};
        styleableToolbar = new int[]{2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968850,
                2130968963, 2130969099, 2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105,
                2130969106, 2130969107, 2130969108, 2130969109, 2130969121, 2130969192, 2130969527, 2130969735,
                2130969737, 2130969841, 2130969852, 2130969854, 2130970012, 2130970014, 2130970015, 2130970022,
                2130970023, 2130970026, 2130970030};
        styleableProgress = new int[]{2130969341, 2130969342};
        styleableSlider = new int[]{2130968671, 2130969630, 2130969637};
        styleableMenu = new int[]{2130968844, 2130969056, 2130969111, 2130969112, 2130969222, 2130969783, 2130969787};
        styleableDivider = new int[]{2130968695, 2130968696};
        // Seventeen values; position 13 is 2130969754 and position 16 is 2130970086.
        styleableCard = new int[]{16842766, 2130968671, 2130968672, 2130968714, 2130969056, 2130969074, 2130969129,
                2130969130, 2130969222, 2130969239, 2130969526, 2130969676, 2130969708, 2130969754, 2130969765,
                2130969783, 2130970086};
        styleableChip = new int[]{2130968695};
        styleableBadge = new int[]{2130968671, 2130969460, 2130969462, 2130969463, 2130969464};
        styleableRipple = new int[]{2130969234, 2130969412};
        styleableOverlay = new int[]{16843017, 16843264, 2130969194};
        styleableAnimation = new int[]{2130969460, 2130969462, 2130969463, 2130969464, 2130969630, 2130969632,
                2130969633, 2130969635, 2130969637};
        styleableScroll = new int[]{2130969260, 2130969267, 2130970059, 2130970061, 2130970062};
        styleableInput = new int[]{2130968930, 2130968931, 2130968946, 2130969265, 2130969269};
        styleableTransition = new int[]{2130968664, 2130968665, 2130968666, 2130968667, 2130968671};
        styleableGravity = new int[]{2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470};
        styleableSearch = new int[]{16843296, 16843916, 2130969048, 2130969790, 2130969791, 2130969792, 2130969793};
        // 24 values; positions 19 and 20 hold 2130969754 and 2130969765, and position 23 holds
        // 2130970028.
        styleableNavigation = new int[]{16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237,
                2130968671, 2130968672, 2130968973, 2130969056, 2130969240, 2130969242, 2130969244, 2130969245,
                2130969247, 2130969248, 2130969624, 2130969708, 2130969754, 2130969765, 2130969843, 2130969844,
                2130970028};
        styleableCheck = new int[]{16842766, 16843027, 2130968747, 2130969272, 2130969754, 2130969765};
        styleableRadio = new int[]{16842766, 16843027, 2130968787, 2130969272, 2130969751, 2130969754, 2130969765,
                2130969796};
        // Eleven values; position 0 is the only one that starts with 168.
        styleableSpinner = new int[]{16843277, 2130968671, 2130969003, 2130969004, 2130969005, 2130969006, 2130969611,
                2130969690, 2130970125, 2130970126, 2130970127};
        styleableRating = new int[]{16843191, 16843192, 16843193, 16843194, 2130969286, 2130969300, 2130969301,
                2130969308, 2130969309, 2130969314};
        styleableHeader = new int[]{16843237, 2130968764, 2130968789, 2130968791, 2130968792, 2130968793, 2130968794,
                2130969708, 2130969754, 2130969765, 2130969833, 2130969843, 2130969844};
        // Eleven values; position 5 is 2130968750, the same as position 0 of styleableTint.
        styleableFooter = new int[]{16843015, 2130968739, 2130968741, 2130968743, 2130968744, 2130968750, 2130968780,
                2130968796, 2130969076, 2130969083, 2130970088};
        styleableBorderRadius = new int[]{2130969834, 2130969835};
        styleableElevation = new int[]{2130969022, 2130969024, 2130969025, 2130969027, 2130969328};
        styleableTint = new int[]{2130968750, 2130970088};
        styleableFont = new int[]{2130969754, 2130969765};
        styleableCorner = new int[]{2130969000, 2130969842};
        styleableFlow = new int[]{2130969987, 2130969988, 2130969989, 2130969990, 2130970048, 2130970049, 2130970050};
        styleableGrid = new int[]{16843958, 16844144, 16844159, 2130969190, 2130969411};
        styleableStack = new int[]{16842804, 16844159, 2130969411};
        styleableFrameLayout = new int[]{2130968671, 2130968831, 2130969317};
        styleableMargin = new int[]{2130969433, 2130969435, 2130969605, 2130969853, 2130970013};
        // Twelve values; the last, at position 11, is 2130969754.
        styleableCollapsing = new int[]{16843093, 16843097, 16843173, 2130969089, 2130969090, 2130969091, 2130969092,
                2130969093, 2130969096, 2130969110, 2130969461, 2130969754};
        // 24 values; Coordinator index 23 selects 2130969533.
        styleableCoordinator = new int[]{2130968615, 2130968671, 2130969056, 2130969235, 2130969236, 2130969243,
                2130969284, 2130969285, 2130969287, 2130969290, 2130969292, 2130969293, 2130969297, 2130969298,
                2130969299, 2130969311, 2130969312, 2130969313, 2130969314, 2130969321, 2130969322, 2130969325,
                2130969531, 2130969533};
        styleableSnack = new int[]{2130968843, 2130968955, 2130969088, 2130969095, 2130969097, 2130969098, 2130969214,
                2130969215, 2130969295, 2130969307, 2130969535, 2130969630, 2130969635, 2130969637, 2130969738,
                2130969754, 2130969765, 2130969850};
        styleableAppBar = new int[]{16842931, 16842964, 16842973, 16843039, 2130968717, 2130969024, 2130969025,
                2130969046, 2130969056, 2130969071, 2130969214, 2130969285, 2130969288, 2130969291, 2130969292,
                2130969293, 2130969294, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
                2130969305, 2130969306, 2130969310, 2130969312, 2130969314, 2130969315, 2130969533, 2130969754,
                2130969765, 2130969828, 2130969846, 2130969847, 2130969848, 2130969849, 2130970038};
        styleableFab = new int[]{2130969496};
        styleableHint = new int[]{2130969540, 2130970090};
        styleableCounter = new int[]{2130969273};
        styleableError = new int[]{2130968703};
        styleableHelper = new int[]{16842804, 16843039, 16843087, 16843088, 2130968671, 2130969008, 2130969011,
                2130969056, 2130969193, 2130969223, 2130969407, 2130969408, 2130969605, 2130969843, 2130969844,
                2130969959, 2130970011};
        styleableTextInput = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364,
                2130968634, 2130968635, 2130968648, 2130968660, 2130968671, 2130968833, 2130968921, 2130969010,
                2130969198, 2130969214, 2130969223, 2130969249, 2130969334, 2130969686, 2130969687, 2130969739,
                2130969740, 2130969741, 2130969851, 2130969861, 2130970087, 2130970101};
        // Ten consecutive-looking values with one gap: 2130968972 is followed by 2130968974.
        styleableBox = new int[]{2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968974, 2130968975,
                2130968976, 2130968977, 2130968978};
        styleableStroke = new int[]{2130968956, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961,
                2130968962, 2130969754, 2130969765, 2130969843, 2130969844};
        // Eight values; positions 0 to 2 repeat the first three entries of styleableColor.
        styleableFill = new int[]{16843039, 16843040, 16843840, 2130968671, 2130968697, 2130968967, 2130969754,
                2130969765};
        // 41 values, one of the largest arrays here after styleableSurface and styleableButton.
        styleableState = new int[]{16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968781, 2130969212,
                2130969213, 2130969320, 2130969323, 2130969541, 2130969984, 2130969985, 2130969986, 2130969991,
                2130969992, 2130969993, 2130969997, 2130969998, 2130969999, 2130970000, 2130970001, 2130970005,
                2130970006, 2130970007, 2130970008, 2130970043, 2130970044, 2130970045, 2130970047, 2130970051,
                2130970052, 2130970053, 2130970054, 2130970055, 2130970056, 2130970057, 2130970058, 2130970060,
                2130970062};
        styleableDrawable = new int[]{2130969799, 2130969800, 2130969801};
        styleableMotion = new int[]{16843039, 2130968613, 2130968637, 2130968668, 2130968671, 2130968672, 2130969056,
                2130969522, 2130969754, 2130969765};
        styleableKeyline = new int[]{2130970114};
        styleableInset = new int[]{2130970088};
        styleableOutline = new int[]{16842754, 16842994, 16843087};
        styleableTheme = new int[]{2130969867, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969873,
                2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881,
                2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888, 2130969890,
                2130969891, 2130969893, 2130969894, 2130969895};
        styleableScrim = new int[]{2130969967};
        // 75 values over ten lines, eight per line except the last line of three. Position 74 is
        // 2130969860.
        styleableSurface = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968722,
                2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730,
                2130968731, 2130968732, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
                2130968987, 2130968988, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068,
                2130969069, 2130969070, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082,
                2130969084, 2130969085, 2130969094, 2130969217, 2130969218, 2130969219, 2130969220, 2130969227,
                2130969228, 2130969229, 2130969230, 2130969231, 2130969641, 2130969642, 2130969643, 2130969644,
                2130969645, 2130969657, 2130969658, 2130969659, 2130969671, 2130969672, 2130969673, 2130969754,
                2130969765, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827,
                2130969858, 2130969859, 2130969860};
        styleableSheet = new int[]{16842804, 2130969072, 2130969073};
        // The final assignment; once it completes, initialization ends and every field holds the
        // value given in this block.
        styleableDecor = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671,
                2130969782};
    }
}
