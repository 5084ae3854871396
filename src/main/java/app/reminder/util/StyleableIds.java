/*
 * Holds fixed arrays of attribute ids, one public constant per kind of widget, which code that
 * reads view attributes passes in as the set of attributes to look up. Nothing here computes or
 * changes them. A value's position in its array, not the id itself, is the index under which that
 * attribute is read back. Entries therefore can't be reordered or inserted without updating every
 * reader's indexes. Within each array the ids run in ascending numeric order.
 */
package app.reminder.util;

/**
 * Styleable attribute arrays used to read view attributes.
 */
public final class StyleableIds {

    /**
     * Two entries, so readers of this set use only indexes 0 and 1.
     */
    public static final int[] TintAttrs = new int[] { 2130969081, 2130969082 };

    /**
     * Seven entries, indexes 0 to 6.
     */
    public static final int[] FabAttrs =
            new int[] { 2130968638, 2130968648, 2130968650, 2130968969, 2130969128, 2130969161, 2130969423 };

    /**
     * Thirteen entries. The shared ids 2130969244 and 2130969247 sit at indexes 11 and 12 here but
     * at 0 and 1 in ProgressBarAttrs, so an index is valid only for the array it was taken from.
     */
    public static final int[] ButtonAttrs =
            new int[] { 16843840, 2130968646, 2130968657, 2130968658, 2130968659, 2130968660, 2130968661, 2130968663, 2130968664, 2130968665, 2130968950, 2130969244, 2130969247 };

    /**
     * Thirteen entries, the first two of them in the lower numeric range and the remaining eleven
     * in the higher one.
     */
    public static final int[] ChipGroupAttrs =
            new int[] { 16843071, 16843072, 2130968701, 2130968702, 2130968703, 2130968705, 2130968706, 2130968707, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796 };

    /**
     * Forty-one entries, so valid indexes run from 0 to 40. Only MaterialAttrs is longer.
     */
    public static final int[] ToolbarAttrs =
             new int[] { 16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968716, 2130968717, 2130968718, 2130968719, 2130968721, 2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968736, 2130968737, 2130968738, 2130968740, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968881, 2130968960, 2130968972, 2130968976, 2130969225, 2130969244, 2130969247, 2130969252, 2130969358, 2130969362 };

    public static final int[] BottomAppBarAttrs =
            new int[] { 2130968715, 2130968732, 2130968733, 2130968734, 2130969238, 2130969258, 2130969259 };

    public static final int[] DrawerAttrs =
            new int[] { 2130968869, 2130968898, 2130968960, 2130969252, 2130969256 };

    /**
     * Its first entry is the same id that CheckBoxAttrs holds alone, and here too that id is read
     * at index 0.
     */
    public static final int[] CalendarAttrs =
    new int[] { 2130968655, 2130968656 };

    /**
     * Seventeen entries. It shares several ids with RadioAttrs and ButtonAttrs, but at different
     * positions in each.
     */
    public static final int[] TextInputAttrs =
            new int[] { 16842766, 2130968646, 2130968647, 2130968670, 2130968869, 2130968881, 2130968905, 2130968906, 2130968960, 2130968970, 2130969130, 2130969208, 2130969225, 2130969244, 2130969247, 2130969252, 2130969420 };

    /**
     * A separate array from CalendarAttrs even though it repeats that array's first id, so editing
     * one leaves the other unchanged.
     */
    public static final int[] CheckBoxAttrs = new int[] { 2130968655 };

    public static final int[] SliderAttrs =
            new int[] {2130969004, 2130969087};

    public static final int[] SwitchAttrs = new int[] { 16843017, 16843264, 2130968947 };

    public static final int[] TimePickerAttrs = new int[] { 16843296 };

    /**
     * Twenty-one entries. 2130969244 sits at index 17 here, a different position than in any other
     * array that contains it.
     */
    public static final int[] RadioAttrs =
            new int[] { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968646, 2130968647, 2130968806, 2130968869, 2130968971, 2130968973, 2130968974, 2130968975, 2130968977, 2130968978, 2130969225, 2130969244, 2130969247, 2130969287, 2130969288 };

    public static final int[] ProgressAttrs =
            new int[] { 16843277, 2130968830, 2130968831, 2130968832, 2130968833, 2130969215, 2130969443, 2130969444, 2130969445 };

    public static final int[] MenuAttrs =
            new int[] { 16843191, 16843192, 16843193, 16843194, 2130968988, 2130968997, 2130968998, 2130969005, 2130969006, 2130969010 };

    public static final int[] CardAttrs =
            new int[] { 16843237, 2130968704, 2130968716, 2130968718, 2130969225, 2130969244, 2130969247, 2130969281, 2130969287, 2130969288 };

    /**
     * BadgeAttrs and TabAttrs hold identical contents but are distinct array objects.
     */
    public static final int[] BadgeAttrs =
            new int[] { 2130968699, 2130969421 };

    public static final int[] TabAttrs = new int[] { 2130968699, 2130969421 };

    /**
     * Its two ids also appear next to each other in ButtonAttrs, ToolbarAttrs, TextInputAttrs,
     * RadioAttrs, CardAttrs and MaterialAttrs.
     */
    public static final int[] ProgressBarAttrs =
            new int[] { 2130969244, 2130969247 };

    /**
     * Equals AlertAttrs without that array's first entry. The same attribute therefore sits one
     * index lower here: 16844159 is index 0 here and index 1 in AlertAttrs.
     */
    public static final int[] ToggleAttrs =
            new int[] { 16844159, 2130969086 };

    public static final int[] AlertAttrs =
            new int[] { 16842804, 16844159, 2130969086 };

    public static final int[] ChipStyleAttrs =
            new int[] { 2130968662 };

    public static final int[] ScrimAttrs =
            new int[] { 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811 };

    public static final int[] ExpandableAttrs = new int[] { 16843039, 2130968611, 2130968623, 2130968643, 2130968646, 2130968647, 2130968869, 2130969126 };

    /**
     * Twenty-five entries whose ids rise by one except for a skipped value between 2130969324 and
     * 2130969326. Subtracting the first id gives the right index only up to index 21.
     */
    public static final int[] ThemeOverlayAttrs =
            new int[] { 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969326, 2130969327, 2130969328 };

    /**
     * Sixteen entries: twelve in the lower numeric range followed by four in the higher one.
     */
    public static final int[] ShapeAttrs = new int[] { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968936, 2130968945, 2130969333, 2130969361 };

    public static final int[] SearchAttrs = new int[] { 2130969359 };

    /**
     * Sixty-two entries, the largest array here.
     */
    public static final int[] MaterialAttrs =
            new int[] { 16842766, 16842906, 16843088, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968873, 2130968874, 2130968875, 2130968876, 2130968877, 2130968878, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968956, 2130968957, 2130968958, 2130968959, 2130968963, 2130968964, 2130968965, 2130968966, 2130969182, 2130969183, 2130969184, 2130969185, 2130969186, 2130969195, 2130969196, 2130969197, 2130969204, 2130969205, 2130969206, 2130969244, 2130969247, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969295, 2130969296, 2130969297 };

    /**
     * Its first id is also the first entry of ToolbarAttrs and AlertAttrs, so it is read at index
     * 0 in all three.
     */
    public static final int[] SnackbarAttrs = new int[] { 16842804, 2130968879, 2130968880 };
}
