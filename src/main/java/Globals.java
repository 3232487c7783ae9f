/**
 * Static references shared across the MIDlet: the MIDlet itself, its screens, the name store, the
 * high-score list and the current default name.
 */
class Globals {
    
    public static Start midlet;
    public static TitleCanvas menuScreen;
    public static GameCanvas gameScreen;
    public static ScoreStore userStore = new ScoreStore("bg-user1");

    /* high score entries */
    public static ScoreList highScores = new ScoreList("bg-s4");

    public static ResultsCanvas resultsCanvas;

    public static String defaultName = "noname";
    
}
