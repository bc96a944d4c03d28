/*
 * Settings screen with a header and eight list rows, each seeded from an AppConfig field. Fire on
 * a row toggles inline numeric editing of row 0, opens a FileBrowser for path rows 1 and 2, or
 * opens an OptionSelectScreen for rows 3 to 7. Key presses and pointer taps are funnelled into
 * handleSoftKey. update drives the editing blink and an idle countdown that calls hideDialog.
 * Leaving through the right soft key or the main-menu command runs saveSettings before the parent
 * is shown.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import sms.AppConfig;
import sms.ScreenManager;

/**
 * Settings screen whose eight rows mirror AppConfig fields; the right soft key or the main-menu
 * item copies them back and saves them to the "Setting" record store.
 */
public final class SettingsScreen extends MainScreen {  
        
	/**
	 * Sizes entries; rows are addressed by their fixed index 0 to 7 in handleSoftKey and
	 * saveSettings.
	 */
	private byte itemCount = 8;
	private ItemList menuList = null;
	private MainScreen parent = null;
	private TitleBar header = null;
	private SelectItem2[] entries;  
	/**
	 * Command shown in the command menu; onSelect matches it by identity.
	 */
	private SelectItem mainMenuTitle = new SelectItem("Về menu chính", null);
	private OptionSelectScreen activeDialog = null;
	/**
	 * Countdown in update's elapsed units: reset to 300 per blink step while editing, otherwise to
	 * 1000 between hideDialog calls.
	 */
	private int idleTicks;
	private FileBrowser subPanel = null;
	/**
	 * True while row 0 captures digit keys instead of letting the list navigate.
	 */
	private boolean editing = false;
	private boolean cursorVisible = true;
	/**
	 * Digits typed so far, at most two; a third key starts a new number.
	 */
	private String inputBuffer;
	/**
	 * Set by the first typed key; stops the value from blinking.
	 */
	private boolean inputTyped = false;

	public SettingsScreen(MainScreen parent) {	
	 
	this.parent = parent;
    this.getStyle().setBackground(new ColorStyle(1579032));
    this.header = new TiledImageItem2(this, "THIẾT LẬP CẤU HÌNH", this.width);
    this.header.setPosition(0, 0);
    this.header.setAlignment(2);
    this.header.setBackgroundColor(7237230);
    this.header.setTextColor(13421772);
    this.header.setScrollEnabled(false);
         
	int canvasWidth = ((Displayable)ScreenManager.getCanvas()).getWidth();
	if(canvasWidth >= 240) {
	   this.header.setFont(this.smallFont);
	} else {
	   this.header.setFont(this.font);
	}
   
	
	this.header.setAlignment(2);
	this.entries = new SelectItem2[this.itemCount];
	this.menuList = new ItemList(this.width, this.height - this.header.getHeight() - TaskbarMenu.barHeight, this.font);
	this.menuList.setPosition(0, this.header.getHeight());
	this.menuList.setBackgroundColor(1579032);
	this.addChild(this.header);
	this.addChild(this.menuList);
	
	
	this.entries[0] = new SelectItem2("Số kết quả hiển thị", String.valueOf(AppConfig.maxLength));
	this.entries[1] = new SelectItem2("Đường dẫn lưu hình ảnh", AppConfig.imageDirectoryUrl.substring(8));
	this.entries[2] = new SelectItem2("Đường dẫn lưu nhạc", AppConfig.toneDirectoryUrl.substring(8));
	this.entries[3] = new SelectItem2("Chế độ hiển thị tin tức", AppConfig.contentDisplayOptions);
	this.entries[3].setSelectedIndex(AppConfig.columnMode);
 
	this.entries[4] = new SelectItem2("Cập nhật phần mềm tự động", AppConfig.onOffLabels);
	 
	this.entries[5] = new SelectItem2("Chế độ truyền tải", AppConfig.downloadModeLabels);
	this.entries[5].setSelectedIndex(AppConfig.sortOrder);
	this.entries[6] = new SelectItem2("Chế độ hiển thị bài đã đọc", AppConfig.displayModeLabels);
	this.entries[6].setSelectedIndex(AppConfig.defaultMode);
	this.entries[7] = new SelectItem2("Hiển thị trạng thái", AppConfig.onOffLabels);

	// For the on/off rows, index 0 means true; saveSettings reads them back by the same rule.
	if(AppConfig.checkUpdateOnStart) {
	   this.entries[4].setSelectedIndex((byte)0);
	} else {
	   this.entries[4].setSelectedIndex((byte)1);
	}
	
	
	if(AppConfig.debugMode) {
	   this.entries[7].setSelectedIndex((byte)0);
	} else {
	   this.entries[7].setSelectedIndex((byte)1);
	}
	
	
	this.menuList.setItems(this.entries);
	this.menuList.setFocusable(true);
	this.menuList.setSelection(0, 0);
	this.showCommandMenu(this.mainMenuTitle);
	
	
	}

	protected final void paintChildren(Graphics g) {
	super.paintChildren(g);
	if(this.editing) {
	   // draw the number being typed over the first row
	   int rowOffset = (AppConfig.columnCount + this.font.getHeight() + 2 * AppConfig.iconSizeCode);
	   // A 20 px box centered horizontally on the list, 4 px taller than the small font.
	   g.setClip(this.menuList.getX() + (this.width - this.smallFont.stringWidth("8")) / 2 - 6, this.menuList.getY() + rowOffset - 2, 20, this.smallFont.getHeight() + 4);
	   g.setColor(3381759);
	   g.fillRect(this.menuList.getX() + (this.width - this.smallFont.stringWidth("8")) / 2 - 6, this.menuList.getY() + rowOffset - 1, 20, this.smallFont.getHeight() + 2);
	   // Before any key is typed the value blinks with cursorVisible; once a key is typed it stays
	   // drawn.
	   if(this.cursorVisible || this.inputTyped) {
		  g.setColor(0);
		  this.smallFont.drawString(g, String.valueOf(AppConfig.maxLength), this.menuList.getX() + (this.width - this.smallFont.stringWidth(String.valueOf(AppConfig.maxLength))) / 2, this.menuList.getY() + rowOffset);
	   }
	}
	 
	}

	public final void update(int elapsed) {
	super.update(elapsed);
	this.idleTicks -= elapsed;
		// blink the value while editing until something is typed
		if(this.editing & !this.inputTyped & this.idleTicks < 0) { 
		   this.idleTicks = 300;
		   this.cursorVisible = !this.cursorVisible;
		   this.refresh();
		   return;
		}

	    // Outside blinking, hideDialog runs each time the countdown expires, whether or not a
	    // dialog is open.
	    if(this.idleTicks < 0) {
		   this.idleTicks = 1000; 
		   this.hideDialog();
		}
	 
	}

    /**
     * Press position, used at release when AppConfig.isBusy is set to accept only releases within
     * 10 px of the press.
     */
    private int pointerX;
    private int pointerY;

    public final void handlePointerPressed(int x, int y) {
	super.handlePointerPressed(x, y);
	this.pointerX = x;
	this.pointerY = y;
	}

	public final void handlePointerReleased(int x, int y) {

		// Only the first visible child under the point is considered; the loop breaks after it
		// even when that child is neither the active widget nor the toolbar.
		for(int index = 0; index < this.getChildCount(); ++index) { 
	    Widget2 child;
	    if((child = this.getChild(index)).isVisible() && child.getBounds().contains(x, y)) {
		   if(child == this.activeWidget || this.getToolbar() != null && child == this.getToolbar()) {
		      child.handlePointerReleased(x - child.getX(), y - child.getY());
		      if(child != this.getToolbar()) {
			     child.setFocused(true);
		      }

		      if(this.getToolbar() != null && child == this.getToolbar()) {
			     // A toolbar tap in its left part acts as the left soft key. A tap in its right
			     // part, measured from the canvas's right edge, acts as the right soft key.
			     if(x < this.getToolbar().getLeftWidth()) {
				    this.handleSoftKey(ScreenManager.keySoftLeft);
			     }

			     if(x > ((Displayable)ScreenManager.getCanvas()).getWidth() - this.getToolbar().getRightWidth()) {
				    this.handleSoftKey(ScreenManager.keySoftRight);
			     }
		      } else if(this.menuList != null && this.menuList.isActive() && this.menuList.hitItem(y - this.menuList.getY()) && (!AppConfig.isBusy || (Math.abs(x - this.pointerX) <= 10 && Math.abs(y - this.pointerY) <= 10))) { 
			     this.handleSoftKey(ScreenManager.keyFire);
		      }
		   }
		   break;
		}
	 }

	AppConfig.isBusy = false;
	
	}

	public final void handleSoftKey(int keyCode) {
	    

	
	if (keyCode == ScreenManager.keySoftLeft) { 
	super.handleSoftKey(keyCode);
	} else if(keyCode == ScreenManager.keySoftRight) {
	// Saves, returns to the parent, then drops the parent and row references held by this screen.
	this.saveSettings();
	this.parent.show();
	this.parent = null;
	this.entries = null;
	} else {
	if (keyCode == ScreenManager.keyFire) {
	// Fire acts on the selected row, and each of rows 0 to 7 returns from its branch.
	if (this.menuList.getSelectedIndex() == 1) {
	// Rows 1 and 2 open a FileBrowser with modes 2 and 1; setImagePath and setMusicPath write a
	// path back into those rows.
	this.subPanel = new FileBrowser(this, (byte)2);
	this.subPanel.close();
	return;
	} else if(this.menuList.getSelectedIndex() == 2) {
	this.subPanel = new FileBrowser(this, (byte)1);
	this.subPanel.close();
	return;
	} else if(this.menuList.getSelectedIndex() == 0) {
	// Fire on row 0 toggles editing: entering clears the buffer and restarts blinking, and leaving
	// writes the current maxLength into the row text.
	this.editing = !this.editing;
	if(this.editing) {
	this.inputTyped = false;
	this.inputBuffer = "";
	} else {
	((SelectItem2)this.menuList.getSelectedItem()).setText(String.valueOf(AppConfig.maxLength));
	this.menuList.repaint();
	}
	this.refresh();
	return;
	} else if(this.menuList.getSelectedIndex() == 3) {
	// Rows 3 to 7 open an OptionSelectScreen on the selected row, with the current config value as
	// its starting index.
	this.activeDialog = new OptionSelectScreen(this, (SelectItem2)this.menuList.getSelectedItem(), this.menuList.getSelectedIndex(), AppConfig.columnMode);
	this.activeDialog.show();
	return;
	} else if(this.menuList.getSelectedIndex() == 4) {
	// On/off rows map true to index 0 and false to 1, as in the constructor.
	int selected = 1;
	if(AppConfig.checkUpdateOnStart) {
	selected = 0;
	}
	this.activeDialog = new OptionSelectScreen(this, (SelectItem2)this.menuList.getSelectedItem(), this.menuList.getSelectedIndex(), selected);
	this.activeDialog.show(); 
	return; 
    } else if(this.menuList.getSelectedIndex() == 7) {
	int selected = 1;
	if(AppConfig.debugMode) {
	selected = 0;
	}
	this.activeDialog = new OptionSelectScreen(this, (SelectItem2)this.menuList.getSelectedItem(), this.menuList.getSelectedIndex(), selected);
	this.activeDialog.show();
	return;
	} else if(this.menuList.getSelectedIndex() == 5) {
	this.activeDialog = new OptionSelectScreen(this, (SelectItem2)this.menuList.getSelectedItem(), this.menuList.getSelectedIndex(), AppConfig.sortOrder);
	this.activeDialog.show();
	return;
	} else if(this.menuList.getSelectedIndex() == 6) {
	this.activeDialog = new OptionSelectScreen(this, (SelectItem2)this.menuList.getSelectedItem(), this.menuList.getSelectedIndex(), AppConfig.defaultMode);
	this.activeDialog.show();
	return;
	} else if(this.menuList.getSelectedIndex() == 8) {
	this.activeDialog = new OptionSelectScreen(this, (SelectItem2)this.menuList.getSelectedItem(), this.menuList.getSelectedIndex(), AppConfig.pageMode);
	this.activeDialog.show(); 
	return;
	 
	}
	}

	// While row 0 is being edited, digit keys 48 to 57 and letters or space are turned into the
	// number; every other key is swallowed.
	if(this.editing && this.menuList.getSelectedIndex() == 0) {
	if((keyCode >= 48) & (keyCode <= 57)) {
	this.inputTyped = true;
	// Example: typing 1 then 5 gives 15, and a third key 7 starts over at 7; typing 3 then 5 gives
	// 35, which is clamped to 20 and clears the buffer.
	if(this.inputBuffer.length() >= 2) {
	this.inputBuffer = "";
	}

	this.inputBuffer = (new StringBuffer()).append(this.inputBuffer).append(String.valueOf(keyCode - 48)).toString();

	try {
	AppConfig.maxLength = Byte.parseByte(this.inputBuffer);
	} catch(NumberFormatException e) {
	AppConfig.maxLength = 20;
	this.inputBuffer = "";
	}

	// maxLength is capped at 20, and clearing the buffer lets the next key start a fresh number.
	if(AppConfig.maxLength > 20) {
	AppConfig.maxLength = 20;
	this.inputBuffer = "";
	}

	this.refresh();
	((SelectItem2)this.menuList.getSelectedItem()).setText(String.valueOf(AppConfig.maxLength));
	return;
	}

	if((keyCode >= 97) & (keyCode <= 122) | (keyCode == 32)) {
	this.inputTyped = true;
	if(this.inputBuffer.length() >= 2) {
	this.inputBuffer = "";
	}

	StringBuffer buffer = (new StringBuffer()).append(this.inputBuffer);
	// letter keys are read as digits
	switch(keyCode) {
	// Example: "r" (114) becomes 1 and "b" (98) becomes 8; unlisted letters and space fall to the
	// default and count as 0.
	case 98:
	keyCode = 8;
	break;
	case 102:
	keyCode = 4;
	break;
	case 103:
	keyCode = 5;
	break;
	case 104:
	keyCode = 6;
	break;
	case 109:
	keyCode = 0;
	break;
	case 110:
	keyCode = 9;
	break;
	case 114:
	keyCode = 1;
	break;
	case 116:
	keyCode = 2;
	break;
	case 118:
	keyCode = 7;
	break;
	case 121:
	keyCode = 3;
	break;
	default:
	keyCode = 0;
	}

	this.inputBuffer = buffer.append(String.valueOf(keyCode)).toString();

	try {
	AppConfig.maxLength = Byte.parseByte(this.inputBuffer);
	} catch(NumberFormatException e) {
	AppConfig.maxLength = 20;
	this.inputBuffer = "";
	}

	if(AppConfig.maxLength > 20) {
	AppConfig.maxLength = 20;
	this.inputBuffer = "";
	}

	this.refresh();
	((SelectItem2)this.menuList.getSelectedItem()).setText(String.valueOf(AppConfig.maxLength));
	return;
	}

	// Other keys do nothing while row 0 is being edited, so the list cannot move away.
	return;
	}

	this.menuList.handleKey(keyCode);
	}
	}

	public final void onKeyRepeat(int keyCode) {
    	if(this.menuList != null) {
        this.menuList.onKeyRepeat(keyCode);
    }

    super.onKeyRepeat(keyCode);
 
	}

	/**
	 * Digit and letter keys go to handleSoftKey as well, where row 0 is edited.
	 */
	public final void onKeyPressed(int keyCode) {
	this.handleSoftKey(keyCode);
	}

	/** The value a SelectScreen picked for this screen. */
	public String pickedValue = "";

	public final void refresh() {
		this.repaint();
	}

	/** Sends the request with an empty payload. */
	public final void request(String command, int type) {
		this.sendRequest(this, command, (byte) type, new byte[0]);
	}

	public final void hideDialog() {
	// Drops the dialog reference, resets the ScreenManager stack and shows this screen again;
	// update also calls it on each idle timeout.
	this.activeDialog = null;
	ScreenManager.resetScreenStack();
	super.show();
	}

	public final ItemList getMenuList() {
	return this.menuList;
	} 
 
      
 
  /**
   * Widget state is copied into AppConfig before anything is written, so the in-memory values
   * change even if storage fails.
   */
  private void saveSettings() {
  	
    AppConfig.checkUpdateOnStart = this.entries[4].getSelectedIndex() == 0;
	 
	AppConfig.debugMode = this.entries[7].getSelectedIndex() == 0;
 
    AppConfig.imageDirectoryUrl = (new StringBuffer()).append("file:///").append(this.entries[1].getSelectedItem()).toString();
    AppConfig.toneDirectoryUrl = (new StringBuffer()).append("file:///").append(this.entries[2].getSelectedItem()).toString();
    // Row 0's text is parsed as a byte; the editing code in handleSoftKey keeps the value in 0 to
    // 20.
    AppConfig.maxLength = Byte.parseByte(this.entries[0].getSelectedItem());
    AppConfig.columnMode = this.entries[3].getSelectedIndex();
	
 
	
	AppConfig.sortOrder = this.entries[5].getSelectedIndex();
 	
    AppConfig.defaultMode = this.entries[6].getSelectedIndex();
  
    // Storing settings
    RecordStore  recordStore = null;
    try {
    // Opens or creates the "Setting" store. setRecord only overwrites, so each record ID must
    // already exist, or a RecordStoreException ends the remaining writes.
    recordStore = RecordStore.openRecordStore("Setting", true);
	try {
	
		  if(AppConfig.toneDirectoryUrl.equals("")) { // default Path
		  AppConfig.toneDirectoryUrl = "file:///E:/";
		  }

		  // Path records are written as UTF-8 bytes, with the UTF-8 byte length as the count.
		  recordStore.setRecord(AppConfig.toneDirRecordId, AppConfig.toneDirectoryUrl.getBytes("UTF-8"), 0, AppConfig.toneDirectoryUrl.getBytes("UTF-8").length);

	  if(AppConfig.imageDirectoryUrl.equals("")) { // default Path
		  AppConfig.imageDirectoryUrl = "file:///E:/";
		  }

		  recordStore.setRecord(AppConfig.imageDirRecordId, AppConfig.imageDirectoryUrl.getBytes("UTF-8"), 0, AppConfig.imageDirectoryUrl.getBytes("UTF-8").length);
	
	
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
    
    

    // Numbers and booleans are written in the platform default encoding with the string length as
    // the byte count; digits and "true"/"false" take one byte per character.
    recordStore.setRecord(AppConfig.columnModeRecordId, String.valueOf(AppConfig.columnMode).getBytes(), 0, String.valueOf(AppConfig.columnMode).length());
    recordStore.setRecord(AppConfig.maxLengthRecordId, String.valueOf(AppConfig.maxLength).getBytes(), 0, String.valueOf(AppConfig.maxLength).length());
  
    recordStore.setRecord(AppConfig.autoUpdateRecordId, String.valueOf(AppConfig.checkUpdateOnStart).getBytes(), 0, String.valueOf(AppConfig.checkUpdateOnStart).length());
 

    recordStore.setRecord(AppConfig.sortOrderRecordId, String.valueOf(AppConfig.sortOrder).getBytes(), 0, String.valueOf(AppConfig.sortOrder).length());
     recordStore.setRecord(AppConfig.defaultModeRecordId, String.valueOf(AppConfig.defaultMode).getBytes(), 0, String.valueOf(AppConfig.defaultMode).length());
	recordStore.setRecord(AppConfig.pageModeRecordId, String.valueOf(AppConfig.pageMode).getBytes(), 0, String.valueOf(AppConfig.pageMode).length());
   
    recordStore.setRecord(AppConfig.debugModeRecordId, String.valueOf(AppConfig.debugMode).getBytes(), 0, String.valueOf(AppConfig.debugMode).length());
    
	recordStore.closeRecordStore();
    } catch (RecordStoreFullException e) {
    e.printStackTrace();
    } catch (RecordStoreNotFoundException e) {
    e.printStackTrace();
    } catch (RecordStoreException e) {
    e.printStackTrace();
    }
	// Sends the "PRM" report after the save attempt, whether or not storage succeeded.
	sendStatusReport("PRM");
   
	}
	
        public final void onSelect(CommandEvent event) {
        SelectItem source = event.getCommand();
        // The main-menu command saves and returns to the parent like the right soft key, but keeps
        // entries.
        if (source == this.mainMenuTitle) { 
           this.saveSettings();
           this.parent.show();
           this.parent = null;
        }
        }

public final void setMusicPath(String path) {
((SelectItem2)this.menuList.getItem(2)).setText(path);
this.menuList.repaint();
}

public final void setImagePath(String path) {
((SelectItem2)this.menuList.getItem(1)).setText(path);
this.menuList.repaint();
}
	  
}
