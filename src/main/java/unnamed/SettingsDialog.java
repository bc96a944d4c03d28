/*
 * Options dialog that edits a StatusGroupedList's display mode and offline-hiding flag. Choosing
 * the grouped mode adds a hide-offline checkbox as item 2, seeded from isExpanded, and choosing
 * the other mode removes item 2. Confirming copies the choices into the list and the chat settings
 * and saves them; confirm and cancel both then switch back to a tab found by name and remove this
 * one.
 */
package unnamed;

public final class SettingsDialog extends Dialog {
	private StatusGroupedList settings;
	private ChoiceList modeChoice;
	private OptionItem offlineChoice;
  public SettingsDialog(TabBar tabBar, StatusGroupedList settings2) {
    super("Tùy chọn", tabBar);
    this.settings = settings2;
    setLeftCommand("Đồng ý", 3);
    setRightCommand("Hủy", 4);
    // Bounds are fixed for sessionLimit 0 and otherwise centered horizontally; a 240-wide screen
    // with limit 1 gives x = (240 - 125) >> 1 = 57.
    if (Config.sessionLimit == 0) setFormBounds(57, 100, 125, 200);
    else if (Config.sessionLimit == 1) setFormBounds((ChatMidlet.getInstance().screen.getScreenWidth() - 125) >> 1, 60, 125, 128);
    else setFormBounds((ChatMidlet.getInstance().screen.getScreenWidth() - 112) >> 1, 60, 112, 84);
    
    modeChoice = addChoice("Hiển thị", 1, new String[]{"Theo nhóm", "Online/Offline"});
    
    // Mode 0 is the grouped view, and only then is the checkbox created.
    if (this.settings.getMode() == 0) {
    	modeChoice.select("Theo nhóm");
    	offlineChoice = addCheckBox("Ẩn offline", 2);
    	if (this.settings.isExpanded()) this.offlineChoice.setFromText("TRUE");
    	else this.offlineChoice.setFromText("FALSE");
    } else modeChoice.select("Online/Offline");
  }
  
  @Override
  public final void onItemChanged(ChoiceList item) {
  	super.onItemChanged(item);
  	if (item.getSelected().equals("Theo nhóm")) {
  		offlineChoice = this.addCheckBox("Ẩn offline", 2);
  		if (settings.isExpanded()) offlineChoice.setFromText("TRUE");
  		else offlineChoice.setFromText("FALSE");
  	} else form.removeItem(2);
  }
  
  @Override
  public final void onCommand(int cmdId) {
    switch(cmdId) {
      case 3:
      	if (modeChoice.getSelected().equals("Theo nhóm")) {
      		settings.setMode(0);
      		chat.soundMode = 0;
      		// A checked box sets notifyOnLogin false and expanded true; an unchecked one sets the
      		// reverse.
      		if (offlineChoice.isChecked()) {
      			chat.notifyOnLogin = false;
      			settings.setExpanded(true);
      		} else {
      			chat.notifyOnLogin = true;
      			settings.setExpanded(false);
      		}
      	} else {
      		chat.soundMode = 1;
      		settings.setMode(1);
      	}
      	chat.saveSettings();
      	// falls through: the dialog closes after the settings are applied
      case 4:
        tabs.setCurrent(tabs.findByName("Yahoo!"));
        tabs.removeByName("Tùy chọn");
        break;
      default:
        break;
    }
  }
}
