package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import sms.ScreenManager;

/**
 * The date chooser that LotteryScreen opens on touch screens: a form with one date field, set to
 * today. "Chọn" goes back to the portal's canvas.
 */
public final class ChooseDateScreen extends Form implements CommandListener {
    public ChooseDateScreen(String title) {
        super(title);
        DateField date = new DateField(null, DateField.DATE);
        date.setDate(new Date());
        this.append(date);
        this.addCommand(new Command("Chọn", Command.OK, 1));
        this.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        ScreenManager.getDisplay().setCurrent(ScreenManager.getCanvas());
    }
}
