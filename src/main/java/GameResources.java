/**
 * Holds the program's shared state as static fields that other classes read and write directly:
 * sprites, text tables, screen identifiers, keypad text-entry variables, quiz scores and chart
 * layout counters. Field initializers run first, in declaration order, so every scalar default is
 * set before the static block runs. The static block runs once, when the class is first used. It
 * builds each sprite from a classpath image path plus an integer argument, then allocates the four
 * text arrays with fixed lengths. No access here is synchronized, so all callers share one copy of
 * each value.
 */
public final class GameResources {
    public static FrameSprite spriteIcon128;
    public static FrameSprite spriteCaratula;
    public static FrameSprite spriteMenuOff;
    public static FrameSprite spriteMenuOn;
    public static FrameSprite spriteLeftOff;
    public static FrameSprite spriteRightOff;
    public static FrameSprite spriteSelectorArrow;
    public static FrameSprite spritePamelaMenu;
    public static FrameSprite spriteUserLevelIcon;
    public static FrameSprite spriteGrid;
    public static FrameSprite spritePanel03;
    public static FrameSprite spriteScrollBar;
    public static FrameSprite spritePanel02;
    public static FrameSprite spritePanel01;
    public static FrameSprite spriteScrollSlider;
    public static FrameSprite spriteOptionArrow;
    public static FrameSprite spriteBackground;
    public static FrameSprite spriteTopicImage;
    public static FrameSprite spritePamelaIcon;
    public static FrameSprite spriteOk;
    public static FrameSprite spriteFail;
    public static FrameSprite spriteMarker;
    public static FrameSprite spriteBar01;
    public static FrameSprite spriteBar02;
    public static FrameSprite spriteBar03;
    public static FrameSprite spriteArrowRight;
    public static FrameSprite spriteArrowLeft;
    public static FrameSprite spriteMessagePanel;
    /**
     * The static block gives these arrays lengths 10, 5, 2 and 36, and every slot reads as null
     * until something assigns it.
     */
    public static String[] menuTexts;
    public static String[] optionTexts;
    public static String[] profileOptionTexts;
    public static String[] labelTexts;
    /**
     * Declaring the array final fixes only the reference, so code can still overwrite its
     * elements.
     */
    public static final String[] percentAxisLabels = {"0", "50", "100"};
    public static final String[] scoreAxisLabels = {"0", "100", "200"};
    public static final String[] levelAxisLabels = {"1", "2", "3", "4"};
    public static final String[] partAxisLabels = {"Ques", "Conc", "Pos"};
    /**
     * The fifteen screen identifiers from here down take each number from 15 to 29 exactly once,
     * so no two screens share a value. They are not final, so assigning one at run time could
     * create a clash.
     */
    public static byte startTopic = 20;
    public static byte screenMain = 21;
    public static byte screenProfileHome = 26;
    public static byte screenProfiles = 25;
    public static byte screenTestMenu = 24;
    public static byte screenStatistics = 22;
    public static byte screenSoundMenu = 23;
    public static byte screenInfoMenu = 27;
    public static byte screenAbout = 28;
    public static byte screenHelp = 29;
    public static byte screenLevelChoice = 19;
    public static byte screenTopicIntro = 18;
    public static byte screenSubtopicIntro = 17;
    public static byte screenSubtopicList = 16;
    public static byte screenProfileOptions = 15;
    public static int emptyListLines = 0;
    /**
     * More stored lines than this mean the profile list is full.
     */
    public static int profileCapacity = 9;
    // Characters cycled through by each numeric key, indexed by digit.
    public static final char[][] keypadChars = {{'0'}, {'1'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'},
            {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '\u00d1', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'},
            {'W', 'X', 'Y', 'Z', '9'}};
    public static String typedName = " ";
    /**
     * All one hundred slots stay null until something assigns them.
     */
    public static String[] entryBuffer = new String[100];
    /**
     * -1 lies outside the digit range 0 to 9, so it matches no key.
     */
    public static byte tapKey = -1;
    /**
     * Starts at -1, like tapKey, so it is outside the digit range.
     */
    public static byte keyRepeat = -1;
    public static byte bufferIndex = -1;
    public static long lastTapMillis = 10L;
    public static byte bufferMax = 6;
    /**
     * The buffer starts holding one space, the same text as typedName, so its initial length is 1,
     * not 0.
     */
    public static StringBuffer textBuffer = new StringBuffer(" ");
    public static int partRightA = 0;
    public static int partRightB = 0;
    public static int partRightC = 0;
    public static int scoreA = 0;
    public static int scoreB = 0;
    public static int scoreC = 0;
    public static int scoreD = 0;
    public static String currentEntry = "";
    public static int userLevel = 1;
    public static int currentPart = 1;
    public static int questionNumber = 1;
    public static int totalScore = 0;
    public static int answerCount = 0;
    /**
     * Each of these three arrays has six slots that start at -1, and its matching used count below
     * starts at 0.
     */
    public static int[] usedQuestionsA = {-1, -1, -1, -1, -1, -1};
    public static int[] usedQuestionsB = {-1, -1, -1, -1, -1, -1};
    public static int[] usedQuestionsC = {-1, -1, -1, -1, -1, -1};
    public static int usedCountA = 0;
    public static int usedCountB = 0;
    public static int usedCountC = 0;
    public static int entryIndex = 0;
    public static boolean confirmEnabled = true;
    /**
     * All three divisors start at 2, so an integer division by any of them cannot throw
     * ArithmeticException before they are changed.
     */
    public static int fillDivisorA = 2;
    public static int fillDivisorB = 2;
    public static int fillDivisorC = 2;
    public static int chartFrame = 0;
    public static int chartRowLabels = 0;
    public static int chartColumnEnd = 6;
    public static int chartMarkerEnd = 10;
    public static int fillA = 0;
    public static int fillB = 0;
    public static int fillC = 0;

    static {
        // Each sprite takes an image path from the classpath root and a second argument. Every
        // call passes 0 except spriteUserLevelIcon, which passes 1, and spritePamelaIcon, which
        // passes 2.
        spriteIcon128 = new FrameSprite("/128x128.png", 0);
        spriteCaratula = new FrameSprite("/caratula_128.png", 0);
        spriteMenuOff = new FrameSprite("/Boton_menu_apagado.png", 0);
        spriteMenuOn = new FrameSprite("/Boton_menu_encendido.png", 0);
        spriteLeftOff = new FrameSprite("/Boton_izq_apagado.png", 0);
        spriteRightOff = new FrameSprite("/Boton_Der_apagado.png", 0);
        spriteSelectorArrow = new FrameSprite("/flecha_selector.png", 0);
        spritePamelaMenu = new FrameSprite("/pamela_menu_general_cord_1x7.png", 0);
        spriteUserLevelIcon = new FrameSprite("/icono-nivel-usuario.png", 1);
        spriteGrid = new FrameSprite("/Regilla.png", 0);
        spritePanel03 = new FrameSprite("/panel_03_coord_3x15.png", 0);
        spriteScrollBar = new FrameSprite("/barra-scroll-coord_117x77.png", 0);
        spritePanel02 = new FrameSprite("/panel_02_coord_3x64.png", 0);
        spritePanel01 = new FrameSprite("/panel_01_coord_3x15.png", 0);
        spriteScrollSlider = new FrameSprite("/scroll-slider.png", 0);
        spriteOptionArrow = new FrameSprite("/flecha_selector_opciones.png", 0);
        spriteBackground = new FrameSprite("/imagenes_fondo_coord-44x15.png", 0);
        spriteTopicImage = new FrameSprite("/imagen31.png", 0);
        spritePamelaIcon = new FrameSprite("/pamela_icono.png", 2);
        spriteOk = new FrameSprite("/pamela_OK.png", 0);
        spriteFail = new FrameSprite("/pamela_fallo.png", 0);
        spriteMarker = new FrameSprite("/punto_marcador_prueba.png", 0);
        spriteBar01 = new FrameSprite("/Barra_01.png", 0);
        spriteBar02 = new FrameSprite("/Barra_02.png", 0);
        spriteBar03 = new FrameSprite("/Barra_03.png", 0);
        spriteArrowRight = new FrameSprite("/flecha_Der.png", 0);
        spriteArrowLeft = new FrameSprite("/flecha_Izq.png", 0);
        spriteMessagePanel = new FrameSprite("/panel_mensage.png", 0);
        // These lengths bound the valid indices. For example, labelTexts accepts indices 0 to 35,
        // and labelTexts[36] throws ArrayIndexOutOfBoundsException.
        menuTexts = new String[10];
        optionTexts = new String[5];
        profileOptionTexts = new String[2];
        labelTexts = new String[36];
    }
}
