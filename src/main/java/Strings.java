/**
 * Static UI text: init stores the device locale property and then fills the labels, help text and
 * results texts with fixed Russian-language literals. Start calls Strings.init first in its
 * constructor. This order matters because ResultsCanvas builds its command from okLabel and
 * ScoreEntry reads defaultName, and these fields stay null until init runs.
 */
class Strings {
    // lang
    public static String locale;

    // MENU labels
    public static String startLabel;
    public static String exitLabel;
    public static String helpLabel;

    /**
     * Used as the label of the OK command on ResultsCanvas.
     */
    public static String okLabel;
    public static String cancelLabel;
    
    // HELP text
    public static String helpText;

    // Results
    public static String resultsLabel;
    public static String newResultsLabel;
    /**
     * Initial name field value in ScoreEntry. Globals.defaultName is a separate field that Start
     * replaces with the stored user name.
     */
    public static String defaultName;
    public static String nameLabel;    
    
    // TOP labels
    public static String restartLabel;
    public static String winText;
    public static String loseText;
    public static String endLabel;
    public static String levelLabel;
    public static String press5Text;
    public static String remainingText;

    // Stats text
    public static String attemptsTitle;
    public static String recordsTitle;    
    
    public static void init() {
        // microedition.locale is the standard MIDP property for the device language;
        // System.getProperty returns null when it is not defined.
        locale = System.getProperty("microedition.locale");
        initStrings();
    }

    /**
     * Assigns fixed literals, so calling it again resets the text fields to the same values.
     */
    private static void initStrings() {
          recordsTitle = "Рекорды";
          attemptsTitle = "Попытки";
          remainingText = "У вас осталось";
          press5Text = "нажмите 5";
          levelLabel = "Уровень";   
          endLabel = "Конец";
          loseText = "Вы проиграли!";
          winText = "Вы победили!";
          restartLabel = "Заново";           
          startLabel = "Начать";
          exitLabel = "Выход";
            helpLabel = "Справка";
            okLabel = "ОК";
            cancelLabel = "Отменить";
            // Built by concatenating several literals; the space-only ones add padding between
            // sections of the text.
            helpText =  "Справка: Space Rangers Mobile: Атака Штипов "+
"представляет собой карманный симулятор космического боя, а именно - защиты системы от нашествия штипов. Написанный на JavaME MIDP 1.0, он представляет возможность потренироваться в этом нелёгком деле - защите систем, поэтому он необходим любому рейнджеру, как наглядное пособие по истреблению самых шустрых и манёвренных из доминаторов - штипов. "+
"В игре представлено все три разновидности штипов: блазероидная, келлероидная и терроноидная. Из всех вышеперечисленных, по неизвестным науке причинам стрелять способна только терроноидная, что отнюдь не делает её легкой добычей. "+
"Игроку предоставляется элитный корабль с превосходным фэянским корпусом и... всего одно осколочное орудие!.. (Наверное, чтобы жизнь мёдом не казалась - примеч. скептика) "+
"Управление: для отклонения корабля влево/вправо - 4/6 или джойстик влево/джойстик вправо. Стрельба: 5 или джойстик центр. "+
"Суть геймплея - не дать доминаторам прорваться через вашу линию обороны. После того, как вы выстрелите 5 раз подряд, оружию будет необходимо время, чтобы охладиться - подождите пару секунд. У вас есть только три попытки, чтобы отбить все атаки. "+
"Удачи!"+
"                                          "+
"Версия продукта: 1.0 beta."+
"                              "+
"Автор: Иван Петров aka Pilot. Ваши предложения сообщайте по e-mail: author@mail.example или по ICQ: 000000000."+
"                             "+
"(с) 2005."            
;
          resultsLabel = "Результаты";
          newResultsLabel = "Новые результаты";
          defaultName = "noname";
          // Unlike the other texts here, this label is in English.
          nameLabel = "Name";
    }    
}
