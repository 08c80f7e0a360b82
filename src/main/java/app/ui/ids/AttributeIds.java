/*
 * Holds a set of public int arrays of attribute ids, plus one int constant per named slot in those
 * arrays, so a caller can read an id as someAttrs[someAttrsIndexN] instead of writing a bare
 * position. Every constant named with the suffix IndexN equals N, and each family of constants
 * belongs to the array sharing its prefix; for example, commonAttrsIndex0 through
 * commonAttrsIndex7 cover the eight entries of commonAttrs. No methods are declared. The arrays
 * are the only shared state, and they are filled once during class initialization, so no call
 * order is needed.
 */
package app.ui.ids;

/**
 * The class is final and declares only static members. Its int fields are compile-time constants,
 * which the Java compiler copies into every class that reads them, so an edited value reaches a
 * caller only after that caller is recompiled. The arrays are read at run time instead.
 */
public final class AttributeIds {

    // ═══════════════════════════════════════════════════════════════
    //  BASE INDEX CONSTANTS
    // ═══════════════════════════════════════════════════════════════
    public static final int commonAttrsIndex0 = 0;
    public static final int commonAttrsIndex1 = 1;
    public static final int commonAttrsIndex2 = 2;
    /**
     * A constant only means something with the array of its own prefix.
     * commonAttrs[commonAttrsIndex3] is 2130968928, but the same 3 used on textAttrs gives
     * 2130968687, because that id sits at textAttrs[4].
     */
    public static final int commonAttrsIndex3 = 3;
    public static final int commonAttrsIndex4 = 4;
    public static final int commonAttrsIndex5 = 5;
    public static final int commonAttrsIndex6 = 6;
    public static final int commonAttrsIndex7 = 7;

    /**
     * These two constants name both entries of the two-entry pairAttrs; pairAttrs[pairAttrsIndex1]
     * reads 2130969187.
     */
    public static final int pairAttrsIndex0 = 0;
    public static final int pairAttrsIndex1 = 1;

    public static final int singleAttrIndex0 = 0;

    /**
     * widgetAttrs holds 18 ids, but these constants run only from 0 to 16.
     * widgetAttrs[widgetAttrsIndex16] is 2130969422, and the last slot, 17, which holds
     * 2130969425, is named by no constant here.
     */
    public static final int widgetAttrsIndex0 = 0;
    public static final int widgetAttrsIndex1 = 1;
    public static final int widgetAttrsIndex2 = 2;
    public static final int widgetAttrsIndex3 = 3;
    public static final int widgetAttrsIndex4 = 4;
    public static final int widgetAttrsIndex5 = 5;
    public static final int widgetAttrsIndex6 = 6;
    public static final int widgetAttrsIndex7 = 7;
    public static final int widgetAttrsIndex8 = 8;
    public static final int widgetAttrsIndex9 = 9;
    public static final int widgetAttrsIndex10 = 10;
    public static final int widgetAttrsIndex11 = 11;
    public static final int widgetAttrsIndex12 = 12;
    public static final int widgetAttrsIndex13 = 13;
    public static final int widgetAttrsIndex14 = 14;
    public static final int widgetAttrsIndex15 = 15;
    public static final int widgetAttrsIndex16 = 16;

    /**
     * This is the only named slot of the 13-entry groupAttrs. Counting from zero past 16843071,
     * 16843072 and 2130968720, groupAttrs[3] reads 2130968721.
     */
    public static final int groupAttrsIndex3 = 3;

    /**
     * layoutAttrs has 42 entries; the constants below name slots 0 to 37 and 39 to 41.
     */
    public static final int layoutAttrsIndex0 = 0;
    public static final int layoutAttrsIndex1 = 1;
    public static final int layoutAttrsIndex2 = 2;
    public static final int layoutAttrsIndex3 = 3;
    public static final int layoutAttrsIndex4 = 4;
    public static final int layoutAttrsIndex5 = 5;
    public static final int layoutAttrsIndex6 = 6;
    public static final int layoutAttrsIndex7 = 7;
    public static final int layoutAttrsIndex8 = 8;
    public static final int layoutAttrsIndex9 = 9;
    public static final int layoutAttrsIndex10 = 10;
    public static final int layoutAttrsIndex11 = 11;
    public static final int layoutAttrsIndex12 = 12;
    public static final int layoutAttrsIndex13 = 13;
    public static final int layoutAttrsIndex14 = 14;
    public static final int layoutAttrsIndex15 = 15;
    public static final int layoutAttrsIndex16 = 16;
    public static final int layoutAttrsIndex17 = 17;
    public static final int layoutAttrsIndex18 = 18;
    public static final int layoutAttrsIndex19 = 19;
    public static final int layoutAttrsIndex20 = 20;
    public static final int layoutAttrsIndex21 = 21;
    public static final int layoutAttrsIndex22 = 22;
    public static final int layoutAttrsIndex23 = 23;
    public static final int layoutAttrsIndex24 = 24;
    public static final int layoutAttrsIndex25 = 25;
    public static final int layoutAttrsIndex26 = 26;
    public static final int layoutAttrsIndex27 = 27;
    public static final int layoutAttrsIndex28 = 28;
    public static final int layoutAttrsIndex29 = 29;
    public static final int layoutAttrsIndex30 = 30;
    public static final int layoutAttrsIndex31 = 31;
    public static final int layoutAttrsIndex32 = 32;
    public static final int layoutAttrsIndex33 = 33;
    public static final int layoutAttrsIndex34 = 34;
    public static final int layoutAttrsIndex35 = 35;
    public static final int layoutAttrsIndex36 = 36;
    public static final int layoutAttrsIndex37 = 37;
    /**
     * The numbering steps from 37 to 39. layoutAttrs[39] is 2130969455, while slot 38, which holds
     * 2130969425, is reached by no constant in this family.
     */
    public static final int layoutAttrsIndex39 = 39;
    public static final int layoutAttrsIndex40 = 40;
    public static final int layoutAttrsIndex41 = 41;

    /**
     * The seven constants match the seven entries of sevenAttrs one to one, from 0 through 6.
     */
    public static final int sevenAttrsIndex0 = 0;
    public static final int sevenAttrsIndex1 = 1;
    public static final int sevenAttrsIndex2 = 2;
    public static final int sevenAttrsIndex3 = 3;
    public static final int sevenAttrsIndex4 = 4;
    public static final int sevenAttrsIndex5 = 5;
    public static final int sevenAttrsIndex6 = 6;

    public static final int duoAttrsIndex0 = 0;
    public static final int duoAttrsIndex1 = 1;

    /**
     * The duo, tri, pairTwo and colorPair families each name every slot of their array. For
     * example, triAttrs[triAttrsIndex1] is 2130969236.
     */
    public static final int triAttrsIndex0 = 0;
    public static final int triAttrsIndex1 = 1;
    public static final int triAttrsIndex2 = 2;

    public static final int pairTwoAttrsIndex0 = 0;
    public static final int pairTwoAttrsIndex1 = 1;

    public static final int colorPairAttrsIndex0 = 0;
    public static final int colorPairAttrsIndex1 = 1;

    /**
     * textAttrs has 17 entries; this family names slots 0 to 12, then 15 and 16.
     */
    public static final int textAttrsIndex0 = 0;
    public static final int textAttrsIndex1 = 1;
    public static final int textAttrsIndex2 = 2;
    public static final int textAttrsIndex3 = 3;
    public static final int textAttrsIndex4 = 4;
    public static final int textAttrsIndex5 = 5;
    public static final int textAttrsIndex6 = 6;
    public static final int textAttrsIndex7 = 7;
    public static final int textAttrsIndex8 = 8;
    public static final int textAttrsIndex9 = 9;
    public static final int textAttrsIndex10 = 10;
    public static final int textAttrsIndex11 = 11;
    public static final int textAttrsIndex12 = 12;
    /**
     * The step after 12 is to 15. textAttrs[15] is 2130969455 and textAttrs[16] is 2130969674, the
     * final entry. Slots 13 and 14 hold 2130969422 and 2130969425.
     */
    public static final int textAttrsIndex15 = 15;
    public static final int textAttrsIndex16 = 16;

    /**
     * colorAttr has a single entry, so index 0 is its only valid position; any other value would
     * throw ArrayIndexOutOfBoundsException when used as an index.
     */
    public static final int colorAttrIndex0 = 0;

    public static final int sizePairAttrsIndex0 = 0;
    public static final int sizePairAttrsIndex1 = 1;

    public static final int dimenAttrsIndex0 = 0;
    public static final int dimenAttrsIndex1 = 1;
    public static final int dimenAttrsIndex2 = 2;

    public static final int stateAttrIndex0 = 0;

    /**
     * buttonAttrs has 21 entries; this family names slots 0 to 16, then 19 and 20.
     */
    public static final int buttonAttrsIndex0 = 0;
    public static final int buttonAttrsIndex1 = 1;
    public static final int buttonAttrsIndex2 = 2;
    public static final int buttonAttrsIndex3 = 3;
    public static final int buttonAttrsIndex4 = 4;
    public static final int buttonAttrsIndex5 = 5;
    public static final int buttonAttrsIndex6 = 6;
    public static final int buttonAttrsIndex7 = 7;
    public static final int buttonAttrsIndex8 = 8;
    public static final int buttonAttrsIndex9 = 9;
    public static final int buttonAttrsIndex10 = 10;
    public static final int buttonAttrsIndex11 = 11;
    public static final int buttonAttrsIndex12 = 12;
    public static final int buttonAttrsIndex13 = 13;
    public static final int buttonAttrsIndex14 = 14;
    public static final int buttonAttrsIndex15 = 15;
    public static final int buttonAttrsIndex16 = 16;
    /**
     * buttonAttrs[19] is 2130969507 and buttonAttrs[20] is 2130969508. Slots 17 and 18 again hold
     * 2130969422 and 2130969425.
     */
    public static final int buttonAttrsIndex19 = 19;
    public static final int buttonAttrsIndex20 = 20;

    public static final int iconAttrsIndex0 = 0;
    public static final int iconAttrsIndex1 = 1;
    public static final int iconAttrsIndex2 = 2;

    /**
     * shapeAttrs has ten entries, but its family starts at 1 and skips 5. As a result, 16843277 at
     * slot 0 and 2130969307 at slot 5 have no constant, and shapeAttrs[shapeAttrsIndex1] reads
     * 2130968883.
     */
    public static final int shapeAttrsIndex1 = 1;
    public static final int shapeAttrsIndex2 = 2;
    public static final int shapeAttrsIndex3 = 3;
    public static final int shapeAttrsIndex4 = 4;
    public static final int shapeAttrsIndex6 = 6;
    public static final int shapeAttrsIndex7 = 7;
    public static final int shapeAttrsIndex8 = 8;
    public static final int shapeAttrsIndex9 = 9;

    /**
     * These ten constants cover all ten entries of borderAttrs.
     */
    public static final int borderAttrsIndex0 = 0;
    public static final int borderAttrsIndex1 = 1;
    public static final int borderAttrsIndex2 = 2;
    public static final int borderAttrsIndex3 = 3;
    public static final int borderAttrsIndex4 = 4;
    public static final int borderAttrsIndex5 = 5;
    public static final int borderAttrsIndex6 = 6;
    public static final int borderAttrsIndex7 = 7;
    public static final int borderAttrsIndex8 = 8;
    public static final int borderAttrsIndex9 = 9;

    /**
     * menuAttrs has 12 entries; this family names slots 0 to 6, then 10 and 11.
     * menuAttrs[menuAttrsIndex10] reads 2130969507.
     */
    public static final int menuAttrsIndex0 = 0;
    public static final int menuAttrsIndex1 = 1;
    public static final int menuAttrsIndex2 = 2;
    public static final int menuAttrsIndex3 = 3;
    public static final int menuAttrsIndex4 = 4;
    public static final int menuAttrsIndex5 = 5;
    public static final int menuAttrsIndex6 = 6;
    public static final int menuAttrsIndex10 = 10;
    public static final int menuAttrsIndex11 = 11;

    /**
     * insetAttrs and paddingAttrs hold the same two ids in the same order, so these two families
     * resolve to equal values.
     */
    public static final int insetAttrsIndex0 = 0;
    public static final int insetAttrsIndex1 = 1;

    public static final int paddingAttrsIndex0 = 0;
    public static final int paddingAttrsIndex1 = 1;

    public static final int orientationAttrsIndex0 = 0;
    public static final int orientationAttrsIndex1 = 1;

    public static final int fontAttrsIndex0 = 0;
    public static final int fontAttrsIndex1 = 1;
    public static final int fontAttrsIndex2 = 2;

    public static final int labelAttrsIndex0 = 0;
    public static final int labelAttrsIndex1 = 1;
    public static final int labelAttrsIndex2 = 2;

    public static final int rippleAttrsIndex0 = 0;
    public static final int rippleAttrsIndex1 = 1;
    public static final int rippleAttrsIndex2 = 2;

    /**
     * These constants name all 11 entries of scrollAttrs, from 0 to 10.
     */
    public static final int scrollAttrsIndex0 = 0;
    public static final int scrollAttrsIndex1 = 1;
    public static final int scrollAttrsIndex2 = 2;
    public static final int scrollAttrsIndex3 = 3;
    public static final int scrollAttrsIndex4 = 4;
    public static final int scrollAttrsIndex5 = 5;
    public static final int scrollAttrsIndex6 = 6;
    public static final int scrollAttrsIndex7 = 7;
    public static final int scrollAttrsIndex8 = 8;
    public static final int scrollAttrsIndex9 = 9;
    public static final int scrollAttrsIndex10 = 10;

    public static final int ellipsizeAttrIndex0 = 0;

    public static final int gravityAttrIndex0 = 0;

    /**
     * These constants cover all ten entries of progressAttrs.
     */
    public static final int progressAttrsIndex0 = 0;
    public static final int progressAttrsIndex1 = 1;
    public static final int progressAttrsIndex2 = 2;
    public static final int progressAttrsIndex3 = 3;
    public static final int progressAttrsIndex4 = 4;
    public static final int progressAttrsIndex5 = 5;
    public static final int progressAttrsIndex6 = 6;
    public static final int progressAttrsIndex7 = 7;
    public static final int progressAttrsIndex8 = 8;
    public static final int progressAttrsIndex9 = 9;

    /**
     * toggleAttrs has 11 entries; this family names slots 0 to 6, then 9 and 10. toggleAttrs[9] is
     * 2130969507.
     */
    public static final int toggleAttrsIndex0 = 0;
    public static final int toggleAttrsIndex1 = 1;
    public static final int toggleAttrsIndex2 = 2;
    public static final int toggleAttrsIndex3 = 3;
    public static final int toggleAttrsIndex4 = 4;
    public static final int toggleAttrsIndex5 = 5;
    public static final int toggleAttrsIndex6 = 6;
    public static final int toggleAttrsIndex9 = 9;
    public static final int toggleAttrsIndex10 = 10;

    /**
     * These eight constants cover every entry of chipAttrs.
     */
    public static final int chipAttrsIndex0 = 0;
    public static final int chipAttrsIndex1 = 1;
    public static final int chipAttrsIndex2 = 2;
    public static final int chipAttrsIndex3 = 3;
    public static final int chipAttrsIndex4 = 4;
    public static final int chipAttrsIndex5 = 5;
    public static final int chipAttrsIndex6 = 6;
    public static final int chipAttrsIndex7 = 7;

    public static final int elevationAttrIndex0 = 0;

    /**
     * motionAttrs has 16 entries, and this family names 0 to 10, 12 and 14. motionAttrs[12] is
     * 2130969000 and motionAttrs[14] is 2130969563, while slots 11, 13 and 15 have no name.
     */
    public static final int motionAttrsIndex0 = 0;
    public static final int motionAttrsIndex1 = 1;
    public static final int motionAttrsIndex2 = 2;
    public static final int motionAttrsIndex3 = 3;
    public static final int motionAttrsIndex4 = 4;
    public static final int motionAttrsIndex5 = 5;
    public static final int motionAttrsIndex6 = 6;
    public static final int motionAttrsIndex7 = 7;
    public static final int motionAttrsIndex8 = 8;
    public static final int motionAttrsIndex9 = 9;
    public static final int motionAttrsIndex10 = 10;
    public static final int motionAttrsIndex12 = 12;
    public static final int motionAttrsIndex14 = 14;

    public static final int rotationAttrIndex0 = 0;

    /**
     * cardAttrs is the largest array, with 65 entries; this family names slots 0 to 54 and 57 to
     * 64.
     */
    public static final int cardAttrsIndex0 = 0;
    public static final int cardAttrsIndex1 = 1;
    public static final int cardAttrsIndex2 = 2;
    public static final int cardAttrsIndex3 = 3;
    public static final int cardAttrsIndex4 = 4;
    public static final int cardAttrsIndex5 = 5;
    public static final int cardAttrsIndex6 = 6;
    public static final int cardAttrsIndex7 = 7;
    public static final int cardAttrsIndex8 = 8;
    public static final int cardAttrsIndex9 = 9;
    public static final int cardAttrsIndex10 = 10;
    public static final int cardAttrsIndex11 = 11;
    public static final int cardAttrsIndex12 = 12;
    public static final int cardAttrsIndex13 = 13;
    public static final int cardAttrsIndex14 = 14;
    public static final int cardAttrsIndex15 = 15;
    public static final int cardAttrsIndex16 = 16;
    public static final int cardAttrsIndex17 = 17;
    public static final int cardAttrsIndex18 = 18;
    public static final int cardAttrsIndex19 = 19;
    public static final int cardAttrsIndex20 = 20;
    public static final int cardAttrsIndex21 = 21;
    public static final int cardAttrsIndex22 = 22;
    public static final int cardAttrsIndex23 = 23;
    public static final int cardAttrsIndex24 = 24;
    public static final int cardAttrsIndex25 = 25;
    public static final int cardAttrsIndex26 = 26;
    public static final int cardAttrsIndex27 = 27;
    public static final int cardAttrsIndex28 = 28;
    public static final int cardAttrsIndex29 = 29;
    public static final int cardAttrsIndex30 = 30;
    public static final int cardAttrsIndex31 = 31;
    public static final int cardAttrsIndex32 = 32;
    public static final int cardAttrsIndex33 = 33;
    public static final int cardAttrsIndex34 = 34;
    public static final int cardAttrsIndex35 = 35;
    public static final int cardAttrsIndex36 = 36;
    public static final int cardAttrsIndex37 = 37;
    public static final int cardAttrsIndex38 = 38;
    public static final int cardAttrsIndex39 = 39;
    public static final int cardAttrsIndex40 = 40;
    public static final int cardAttrsIndex41 = 41;
    public static final int cardAttrsIndex42 = 42;
    public static final int cardAttrsIndex43 = 43;
    public static final int cardAttrsIndex44 = 44;
    public static final int cardAttrsIndex45 = 45;
    public static final int cardAttrsIndex46 = 46;
    public static final int cardAttrsIndex47 = 47;
    public static final int cardAttrsIndex48 = 48;
    public static final int cardAttrsIndex49 = 49;
    public static final int cardAttrsIndex50 = 50;
    public static final int cardAttrsIndex51 = 51;
    public static final int cardAttrsIndex52 = 52;
    public static final int cardAttrsIndex53 = 53;
    public static final int cardAttrsIndex54 = 54;
    /**
     * The numbering resumes at 57, where cardAttrs[57] is 2130969493. Slots 55 and 56 hold
     * 2130969422 and 2130969425.
     */
    public static final int cardAttrsIndex57 = 57;
    public static final int cardAttrsIndex58 = 58;
    public static final int cardAttrsIndex59 = 59;
    public static final int cardAttrsIndex60 = 60;
    public static final int cardAttrsIndex61 = 61;
    public static final int cardAttrsIndex62 = 62;
    public static final int cardAttrsIndex63 = 63;
    public static final int cardAttrsIndex64 = 64;

    /**
     * These three constants cover every entry of tabAttrs.
     */
    public static final int tabAttrsIndex0 = 0;
    public static final int tabAttrsIndex1 = 1;
    public static final int tabAttrsIndex2 = 2;

    // ═══════════════════════════════════════════════════════════════
    //  COMPONENT ATTRIBUTE ARRAYS  (R.styleable equivalent)
    // ═══════════════════════════════════════════════════════════════

    public static final int[] commonAttrs = {
        16842964, 16843919, 16844096, 2130968928, 2130968952,
        2130969190, 2130969191, 2130969505
    };

    /**
     * As with every array in this class, only the reference is final. A store such as pairAttrs[0]
     * = x would change the value that every reader sees. Each array lists its ids in ascending
     * numeric order.
     */
    public static final int[] pairAttrs = {
        2130969186, 2130969187
    };

    public static final int[] singleAttr = {
        2130969075
    };

    /**
     * The last two ids, 2130969422 and 2130969425, make up the whole of orientationAttrs. They
     * also appear, at different slots, in layoutAttrs, textAttrs, buttonAttrs, menuAttrs,
     * toggleAttrs and cardAttrs.
     */
    public static final int[] widgetAttrs = {
        16843039, 16843840, 2130968662, 2130968675, 2130968676,
        2130968677, 2130968678, 2130968679, 2130968681, 2130968682,
        2130968683, 2130969015, 2130969321, 2130969323, 2130969324,
        2130969327, 2130969422, 2130969425
    };

    /**
     * Of these 13 entries, only slot 3 has a named constant.
     */
    public static final int[] groupAttrs = {
        16843071, 16843072, 2130968720, 2130968721, 2130968722,
        2130968724, 2130968725, 2130968726, 2130968839, 2130968840,
        2130968842, 2130968843, 2130968845
    };

    /**
     * The index constants are plain literals and do not track this array. Inserting or removing an
     * id here would shift every later slot, so each layoutAttrsIndex past that point would then
     * read a different id.
     */
    public static final int[] layoutAttrs = {
        16842804, 16842901, 16842904, 16842923, 16843039,
        16843087, 16843237, 2130968745, 2130968746, 2130968749,
        2130968750, 2130968752, 2130968753, 2130968754, 2130968756,
        2130968757, 2130968758, 2130968759, 2130968760, 2130968761,
        2130968762, 2130968767, 2130968768, 2130968769, 2130968771,
        2130968786, 2130968787, 2130968788, 2130968789, 2130968790,
        2130968791, 2130968792, 2130968941, 2130969029, 2130969043,
        2130969047, 2130969396, 2130969422, 2130969425, 2130969455,
        2130969593, 2130969602
    };

    public static final int[] sevenAttrs = {
        2130968744, 2130968763, 2130968764, 2130968765, 2130969419,
        2130969471, 2130969472
    };

    public static final int[] duoAttrs = {
        2130968782, 2130968785
    };

    public static final int[] triAttrs = {
        2130968783, 2130969236, 2130969420
    };

    public static final int[] pairTwoAttrs = {
        2130969116, 2130969117
    };

    public static final int[] colorPairAttrs = {
        2130968673, 2130968674
    };

    /**
     * The first entry, 16842766, is also cardAttrs[0], and 2130968928 sits at slot 4 here but at
     * slot 3 of commonAttrs.
     */
    public static final int[] textAttrs = {
        16842766, 2130968662, 2130968663, 2130968687, 2130968928,
        2130968941, 2130968969, 2130968970, 2130969029, 2130969041,
        2130969246, 2130969365, 2130969396, 2130969422, 2130969425,
        2130969455, 2130969674
    };

    /**
     * Its one id equals colorPairAttrs[0]. The two initializers create separate array objects, so
     * a store into one is not seen through the other.
     */
    public static final int[] colorAttr = {
        2130968673
    };

    public static final int[] sizePairAttrs = {
        2130969089, 2130969194
    };

    public static final int[] dimenAttrs = {
        16843017, 16843264, 2130969012
    };

    public static final int[] stateAttr = {
        16843296
    };

    /**
     * Entries 1 to 4 here (16843191 to 16843194) are the same ids as borderAttrs[0] to
     * borderAttrs[3]. As a result, buttonAttrsIndex1 and borderAttrsIndex0 reach the same value
     * through different arrays.
     */
    public static final int[] buttonAttrs = {
        16842964, 16843191, 16843192, 16843193, 16843194,
        16843237, 2130968662, 2130968663, 2130968856, 2130968928,
        2130969042, 2130969044, 2130969045, 2130969046, 2130969048,
        2130969049, 2130969396, 2130969422, 2130969425, 2130969507,
        2130969508
    };

    public static final int[] iconAttrs = {
        2130968743, 2130969419, 2130969472
    };

    public static final int[] shapeAttrs = {
        16843277, 2130968883, 2130968884, 2130968885, 2130968886,
        2130969307, 2130969380, 2130969708, 2130969709, 2130969710
    };

    public static final int[] borderAttrs = {
        16843191, 16843192, 16843193, 16843194, 2130969073,
        2130969082, 2130969083, 2130969090, 2130969091, 2130969095
    };

    public static final int[] menuAttrs = {
        16843237, 2130968723, 2130968745, 2130968747, 2130968748,
        2130968749, 2130969396, 2130969422, 2130969425, 2130969501,
        2130969507, 2130969508
    };

    /**
     * Equal in content to paddingAttrs but a distinct object. Its second entry, 2130969675, is
     * also the sole entry of elevationAttr.
     */
    public static final int[] insetAttrs = {
        2130968718, 2130969675
    };

    public static final int[] paddingAttrs = {
        2130968718, 2130969675
    };

    public static final int[] orientationAttrs = {
        2130969422, 2130969425
    };

    /**
     * This array shares its last two entries, 16844159 and 2130969193, with labelAttrs. The two
     * differ only at slot 0.
     */
    public static final int[] fontAttrs = {
        16843958, 16844159, 2130969193
    };

    public static final int[] labelAttrs = {
        16842804, 16844159, 2130969193
    };

    public static final int[] rippleAttrs = {
        2130969301, 2130969512, 2130969629
    };

    public static final int[] scrollAttrs = {
        2130968662, 2130968928, 2130969071, 2130969077, 2130969078,
        2130969081, 2130969093, 2130969094, 2130969095, 2130969105,
        2130969252
    };

    /**
     * Its only entry equals triAttrs[1], 2130969236.
     */
    public static final int[] ellipsizeAttr = {
        2130969236
    };

    public static final int[] gravityAttr = {
        2130968680
    };

    /**
     * The ids are not consecutive: 2130968855 is followed by 2130968857. Because of this, an id
     * cannot be computed as the first entry plus an index, and the array lookup is required.
     */
    public static final int[] progressAttrs = {
        2130968851, 2130968852, 2130968853, 2130968854, 2130968855,
        2130968857, 2130968858, 2130968859, 2130968860, 2130968861
    };

    /**
     * Slots 0 to 6 run through 2130968839 to 2130968845 without a break, while groupAttrs holds
     * only five of those same seven ids.
     */
    public static final int[] toggleAttrs = {
        2130968839, 2130968840, 2130968841, 2130968842, 2130968843,
        2130968844, 2130968845, 2130969422, 2130969425, 2130969507,
        2130969508
    };

    public static final int[] chipAttrs = {
        16843039, 2130968613, 2130968633, 2130968659, 2130968662,
        2130968663, 2130968928, 2130969242
    };

    public static final int[] elevationAttr = {
        2130969675
    };

    public static final int[] motionAttrs = {
        16842901, 16842902, 16842903, 16842904, 16842906,
        16842907, 16843105, 16843106, 16843107, 16843108,
        16843692, 16844165, 2130969000, 2130969009, 2130969563,
        2130969597
    };

    public static final int[] rotationAttr = {
        2130969595
    };

    /**
     * The 65 ids cross from the 168 range to the 2130 range at slot 5. Slots 55 and 56 hold
     * 2130969422 and 2130969425, and cardAttrsIndex64 reads the final entry, 2130969518.
     */
    public static final int[] cardAttrs = {
        16842766, 16842906, 16843039, 16843071, 16843088,
        2130968693, 2130968694, 2130968695, 2130968696, 2130968697,
        2130968698, 2130968699, 2130968700, 2130968701, 2130968702,
        2130968703, 2130968862, 2130968863, 2130968864, 2130968865,
        2130968866, 2130968867, 2130968933, 2130968934, 2130968935,
        2130968936, 2130968937, 2130968938, 2130968943, 2130968944,
        2130968945, 2130968946, 2130968947, 2130968948, 2130968949,
        2130968953, 2130969024, 2130969025, 2130969026, 2130969027,
        2130969034, 2130969035, 2130969036, 2130969037, 2130969331,
        2130969332, 2130969333, 2130969334, 2130969335, 2130969344,
        2130969345, 2130969346, 2130969361, 2130969362, 2130969363,
        2130969422, 2130969425, 2130969493, 2130969494, 2130969495,
        2130969496, 2130969497, 2130969516, 2130969517, 2130969518
    };

    /**
     * Its first id, 16842804, is also layoutAttrs[0] and labelAttrs[0].
     */
    public static final int[] tabAttrs = {
        16842804, 2130968939, 2130968940
    };
}
