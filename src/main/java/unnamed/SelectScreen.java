/*
 * Shows a DatePicker centered horizontally, 10 pixels below the title bar, with a "Chọn" command
 * on the left soft key. The right soft key goes back. Fire or the left soft key go back too, first
 * handing the picked value to a SettingsScreen parent. Other keys go to the picker. paintContent
 * clears the screen to white before the list draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import sms.ScreenManager;

public final class SelectScreen extends ListScreen {
   private DatePicker chooser = null;

   public SelectScreen(MainScreen scr, String title) {
      super(scr, title);
      chooser = new DatePicker();
      chooser.setPosition(width / 2 - chooser.getWidth() / 2, titleBar.getHeight() + 10);
      add(chooser);
      addCommand(new SelectItem("Chọn"));
      getSoftKeyBar().setLeftLabel("Chọn");
   }

   public final void handleCommand(int key) {
      if(key == ScreenManager.keySoftRight) {
         goBack();
      } else if(key == ScreenManager.keyFire || key == ScreenManager.keySoftLeft) {
         // For a SettingsScreen parent, the value is stored in pickedValue, the parent refreshes,
         // and request("73", 18) is sent before going back; for other parents the value is
         // dropped.
         if(parentScreen instanceof SettingsScreen) {
            ((SettingsScreen)parentScreen).pickedValue = chooser.getValue();
            ((SettingsScreen)parentScreen).refresh();
            ((SettingsScreen)parentScreen).request("73", 18);
         }

         goBack();
      } else {
         chooser.handleCommand(key);
      }
   }

	protected final void paintContent(Graphics graphics) {
		graphics.setColor(16777215);
		graphics.fillRect(0, 0, width, height);
		super.paintContent(graphics);
	}
}
