/*
 * Collects a player name for a finished game's score and stores it. The form shows the score and a
 * name field filled from Globals.defaultName. OK writes the name to record 1 of Globals.userStore,
 * makes it the next default, inserts a ScoreEntry into Globals.highScores and returns to the menu.
 * Cancel returns to the menu without saving.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Класс формы для ввода нового имени 
 */
public class ResultForm 
        extends Form
    implements CommandListener
{

    /**
     * Holds at most 7 characters, and constraint 0 accepts any text.
     */
    TextField nameField = new TextField(Strings.nameLabel, Strings.defaultName, 7, 0);
    private Command saveCommand = new Command(Strings.okLabel, Command.OK, 0);
    private Command backCommand = new Command(Strings.cancelLabel, Command.CANCEL, 0);
    int score;
    boolean saved = false;
    
    /**
     * Создание формы результата
     * @param score - набранное количество очков
     */
    public ResultForm(int score) {
        super(Strings.newResultsLabel);
        this.score = score;
      try {
          buildForm();
      } catch (Exception e1) {
          e1.printStackTrace();
      }
    }
    
    
    
    /**
     * Создание формы
     */
    private void buildForm() {
        this.append("Результат:" + score);
        nameField.setString(Globals.defaultName);
        this.append(nameField);
        this.addCommand(saveCommand);
        this.addCommand(backCommand);
        this.setCommandListener(this);
    } 
    
    public void commandAction(Command c, Displayable d) {
        // saved makes OK act once per form, so repeated presses insert a single score entry.
        if(c == saveCommand && !saved) {
            saved = true;            
            Globals.userStore.updateRecord(1, nameField.getString());            
            Globals.defaultName = nameField.getString();
            Globals.highScores.insert(new ScoreEntry(this.score, nameField.getString()));
            Globals.midlet.display.setCurrent(Globals.menuScreen);
        } else {
            if(c == backCommand) {
                saved = false;
                Globals.midlet.display.setCurrent(Globals.menuScreen);
            } 

        }
    }
 
}
