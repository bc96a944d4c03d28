/*
 * Builds and runs the main menu. The constructor parses AppConfig.menuIdsConfig into menu ids and
 * fills each slot from the icon record store, where the record id equals the menu id. It then
 * sends one ICN request listing every id it could not read. onIcon receives each requested icon,
 * caches it and puts it into the list at the matching slot. Key and pointer input ends in
 * handleSoftKey, which opens a screen for the selected id, hands the right soft key to the chat
 * module, or passes the key on to the list. The UPD check is sent once per process, when the first
 * instance is built.
 */
package sms;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.AlertDialog;
import unnamed.ChatMidlet;
import unnamed.ChatSession;
import unnamed.ColorStyle;
import unnamed.CommandEvent;
import unnamed.DictionaryScreen;
import unnamed.HandbookScreen;
import unnamed.ListWidget;
import unnamed.LoginScreen;
import unnamed.MapsSearchScreen;
import unnamed.Mp3MenuScreen;
import unnamed.SelectItem;
import unnamed.ServiceScreen;
import unnamed.SettingsScreen;
import unnamed.TaskbarMenu;
import unnamed.TitleBar;
import unnamed.VideoClipScreen;
import unnamed.Widget2;
import unnamed.WideListWidget;
import unnamed.MediaListScreen;
import unnamed.RingbackToneScreen;
import unnamed.ImageSearchScreen;
import unnamed.DownloadGamesScreen;
import unnamed.CinemaScheduleScreen;

public final class StartScreen extends unnamed.MainScreen{
	//main screen commands
	private SelectItem chooseCommand = new SelectItem("Chọn");
	private SelectItem configCommand = new SelectItem("Cấu hình");
	private SelectItem updateCommand = new SelectItem("Cập nhật phiên bản");
	private SelectItem exitCommand = new SelectItem("Thoát");
	private SelectItem noCommand = new SelectItem("Không");
	private SelectItem yesCommand = new SelectItem("Có");
	private SelectItem logoutCommand = new SelectItem("Đăng xuất");
	private SelectItem hotlineCommand = new SelectItem("Hotline");
	
	private SettingsScreen configScreen;
	
	private ListWidget menuForm;
	
	private SelectItem introCommand = new SelectItem("Giới thiệu");
	private SelectItem shareCommand = new SelectItem("Gửi cho bạn bè");
	
	private TitleBar titleBar;
	
	/**
	 * Set only by the update command here; nothing in this class reads it or resets it.
	 */
	public static boolean updateRequested = false;
	
	/**
	 * These are parallel arrays: slot i holds the id, icon and label of the same menu entry, in
	 * the order the ids appear in the config.
	 */
	private int[] menuItemIds = null;
	private Image[] menuIcons = null;
	private String[] menuLabels = null;
	private int loadedIconCount = 0;
	/**
	 * Static, so it survives new StartScreen instances and the startup update check is sent at
	 * most once per process.
	 */
	private static boolean firstRun = true;
	
	public StartScreen() {
		super.getStyle().setBackground(new ColorStyle(0x181818));
		
		//menu commands
		titleBar = new ImageStripWidget(this, AppConfig.appName, getWidth());
		titleBar.setBackgroundColor(0x414141);
		titleBar.setTextColor(0xcccccc);
		addChild(titleBar);
		
		showCommandMenu(chooseCommand);
		showCommandMenu(shareCommand);
		showCommandMenu(updateCommand);
		showCommandMenu(configCommand);
		showCommandMenu(introCommand);
		showCommandMenu(hotlineCommand);
		showCommandMenu(logoutCommand);
		showCommandMenu(exitCommand);
		
		new StringBuffer().append("Config.Menus :").append(AppConfig.menuIdsConfig).toString();
		// Throws RuntimeException when menuIdsConfig is null or empty, so the config must be
		// filled in before this screen is built.
		menuItemIds = StartScreen.parseMenuIds(AppConfig.menuIdsConfig);
		menuIcons = new Image[menuItemIds.length];
		menuLabels = new String[menuItemIds.length];
		// A blank 40x40 placeholder, so every slot has an icon-sized image until its real icon
		// arrives (the narrow list sizes its rows from the first image).
		Image icon = Image.createRGBImage(new int[40 * 40], 40, 40, true);
		for(int i = 0; i < menuIcons.length; i++) {
			menuIcons[i] = icon;
			menuLabels[i] = "";
		}
		
		//load icon from RMS
		RecordStore rs;
		DataInputStream dis;
		String missingIds = "";
		try {
			rs = RecordStore.openRecordStore("Imedia_icon", true);
			new StringBuffer().append("config.RS_ICON size: ").append(rs.getNumRecords()).toString();
			// A fresh store gets empty records up to each id; an empty record reads as EOF, so that
			// icon is requested.
			{
				for (int i = 0; i < menuItemIds.length; i++) {
					// The record id is the menu id.
					while(rs.getNextRecordID() <= menuItemIds[i]) rs.addRecord(new byte[0], 0, 0);
					byte[] data = rs.getRecord(menuItemIds[i]);
					// getRecord returns null for a record with no data, so an empty padded record
					// becomes an empty stream and then EOF.
					dis = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
					try {
						new StringBuffer().append("Size: ").append(i).append(":").append(dis.available()).toString();
						IconRecord iconRecord = new IconRecord(dis);
						menuIcons[i] = iconRecord.toImage();
						menuLabels[i] = iconRecord.getTitle();
						loadedIconCount++;
					}
					catch(EOFException ex){
						// Ids gather with a trailing comma, so ids 3 and 7 give "3,7,". Only
						// EOFException is caught here; a NumberFormatException from a bad header
						// propagates out of the constructor.
						missingIds += (menuItemIds[i] + ",");
					};
				}		
			}
			if(!missingIds.equals("")) {
				// All missing icons are requested together in one message; when every icon loads,
				// nothing is sent.
				sendRequest(this, "ICN", (byte)0, missingIds.getBytes());
			}
				
			rs.closeRecordStore();
		} 
		catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The list fills the area between the title bar and the taskbar. The returned list may be
		// a WideListWidget, which handlePointerReleased checks for.
		menuForm = WidgetFactory.createWidget(getX(), titleBar.getY() + titleBar.getHeight(), getWidth(), getHeight() - TaskbarMenu.barHeight
				- titleBar.getHeight(), menuLabels, menuIcons, menuItemIds);
		
		menuForm.setBackgroundColor(0x181818);
		
		
		addChild(menuForm);
		
		setToolbarState(menuForm.getToolbarState());
		setToolbarStyle(menuForm.getToolbarStyle() +1);
		
//		Chi kiem tra 1 lan ngay khi khoi dong		
		if(AppConfig.checkUpdateOnStart && firstRun) {
			firstRun = false;
			ChatSession.current.sendCommand(this, "UPD", (byte)0, new byte[0]);
		}
	}
	
	/**
	 * If the id is not among the menu ids, index stays at menuItemIds.length when it is passed to
	 * setItem. The icon is cached only when the store reports more free space than the record's
	 * length. Otherwise it is still shown, but its record stays empty, so the next start requests
	 * it again.
	 */
	public void onIcon(IconRecord iconRecord) {
		super.onIcon(iconRecord);
		int iconId = iconRecord.getIconId();
		int index = menuItemIds.length;
		for(int i = 0; i < menuItemIds.length; i++) {			
			if(iconId == menuItemIds[i])
			{
				index = i;
				break;
			}
		}
		
		//Store in RMS to reuse next time
		RecordStore rs;
		int recordId = iconRecord.getIconId();
		byte[] record = iconRecord.toBytes();
		
		try {
			rs = RecordStore.openRecordStore("Imedia_icon", true);
			
			//check rms capacity
			if(rs.getSizeAvailable() > record.length) {
				while(rs.getNextRecordID() <= recordId) rs.addRecord(new byte[0], 0, 0);
				rs.setRecord(recordId, record, 0, record.length);
			}
			
			rs.closeRecordStore();
		} 
		catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	
		menuForm.setItem(index, iconRecord.toImage(), iconRecord.getTitle());
		
		loadedIconCount++;
	}
	
	/**
	 * Splits on commas and parses each piece. Example: "1,2," gives [1, 2], because the empty tail
	 * ends the loop. "1,,2" produces an empty piece, and parseInt throws NumberFormatException on
	 * it.
	 */
	private static int[] parseMenuIds(String menuIdsStr){
		if(menuIdsStr == null || menuIdsStr.length() == 0)
			throw new RuntimeException("String 'menuItemIdsStr' is null or empty.");
		String delimiterStr = ",";
		Vector vector = new Vector();
		while (menuIdsStr != null && menuIdsStr.length() > 0) {
			int delimiterIndex = menuIdsStr.indexOf(delimiterStr);
			if (delimiterIndex == -1) {
				vector.addElement(menuIdsStr);
				menuIdsStr = null;
			} else {
				vector.addElement(menuIdsStr.substring(0, delimiterIndex));
				menuIdsStr = menuIdsStr.substring(delimiterIndex + 1);
			}
		}		
		int returnedArray[] = new int[vector.size()];
		for (int index = 0; index < returnedArray.length; index++)
			returnedArray[index] = Integer.parseInt((String) vector.elementAt(index));

		return returnedArray;
	}
	
	
	/**
	 * Takes server responses only when not busy, and closes any dialog and resets the screen stack
	 * before showing, so the menu becomes the base screen.
	 */
	public void show() {
		configScreen = null;
		if(ChatSession.current != null && !busy) { //neu co ket noi
			ChatSession.current.setListener(this);
		}
		
		AlertDialog.dismiss();
		ScreenManager.resetScreenStack();
	    super.show();
	    getToolbar().setRightText("Vendor Chat");
	}
	
	/**
	 * Share opens the phone number box without calling super.onSelect; every other command goes
	 * through super first.
	 */
	public void onSelect(CommandEvent e) {
		if(e.getCommand() == shareCommand) {
			ScreenManager.phoneBox.setString("");
			ScreenManager.getDisplay().setCurrent(ScreenManager.phoneBox);
			return;
		}
		super.onSelect(e);
		if(e.getCommand() == configCommand) {
			configScreen = new SettingsScreen(this);
			configScreen.show();
		}
		else if(e.getCommand() == hotlineCommand) {
			try {
				((MIDlet)SMS.getInstance()).platformRequest("tel:1900000000");
			} catch (ConnectionNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		else if(e.getCommand() == chooseCommand) {
			handleSoftKey(ScreenManager.keyFire);
		}
		else if(e.getCommand() == exitCommand) {

			// Integer division rounds down, so a total of 3000 gives 2 KB.
			long dataUsed = (ChatMidlet.getSessionCount() + ChatSession.bytesRead) / 1024;				
			AlertDialog.show(this, "Bạn đã sử dụng: "+dataUsed+"KB, bạn có muốn thoát khỏi ứng dụng không? ", (byte)103,yesCommand, noCommand);
			
		}
		else if(e.getCommand() == yesCommand) {
			SMS.exit();
		}
		else if(e.getCommand() == updateCommand) {
			updateRequested = true;
			ChatSession.current.sendCommand(this, "UPD", (byte)0, "".getBytes());
		}
		else if(e.getCommand() == introCommand) {
			AboutScreen about = new AboutScreen(this);
			
			about.show();
		}
		else if(e.getCommand() == logoutCommand) {
			LoginScreen loginScreen = new LoginScreen(null, 0);
			loginScreen.show();
		}		
	}
	
	public void handlePointerDragged(int x, int y) {
			super.handlePointerDragged(x, y);
	}
	
	/**
	 * The first visible child containing the point takes the tap, and the method then returns.
	 * Each child checked before it clears AppConfig.isBusy. Coordinates passed to a child are made
	 * local by subtracting the child's position.
	 */
	public void handlePointerReleased(int x, int y) {
		
		for(int i = 0; i < getChildCount(); i++) {
			Widget2 child = (Widget2)getChild(i);
			if(child.isVisible() && child.getBounds().contains(x, y)) {
				if(child != this.getToolbar())
					this.getToolbar().handlePointerReleased(x, y);
				
					if(child == activeWidget || (this.getToolbar() != null && child == this.getToolbar())){
						child.handlePointerReleased(x - child.getX(), y - child.getY());
						
						if(child != this.getToolbar())
							child.setActive(true);
						
						if(this.getToolbar() != null && child == this.getToolbar()) 
						{
							// A tap within the left label's width acts as the left soft key; a tap
							// within the right label's width from the canvas's right edge acts as
							// the right soft key.
							if(x < getToolbar().getLeftWidth()) {
								handleSoftKey(ScreenManager.keySoftLeft);
							}
							if(x > ScreenManager.getCanvas().getWidth() - getToolbar().getRightWidth()) {
								handleSoftKey(ScreenManager.keySoftRight);
							}
						}
						else if(child == menuForm && this.menuForm instanceof WideListWidget)
						{
							// A tap on a list item acts as the fire key unless isBusy is still
							// set.
							if(((WideListWidget)this.menuForm).isItemTapped(x - child.getX(), y - child.getY()) && !AppConfig.isBusy) {
								handleSoftKey(ScreenManager.keyFire);
								return;
							}
						}
					}
				return;
			}
			else {
				AppConfig.isBusy = false;
			}
		}
	}
	
	/**
	 * The fire key cancels pending requests, then opens the screen for the selected id. Every case
	 * except 10 and 17 breaks out and continues to the checks below, ending in menuForm.handleSoftKey.
	 */
	public void handleSoftKey(int i) {
		if(i == ScreenManager.keyFire) {
			ChatSession.current.clearListener();
			
			// The id is cast to byte, so an id above 127 wraps to a negative value and lands in
			// default.
			byte menuItem = (byte)menuForm.getSelectedId();
			switch(menuItem) {								
				case 1:
					new MediaListScreen(this, "TIN TỨC", (byte)1, "NWS", true).show();
					break;
					
				case 2:
					new Mp3MenuScreen(this).show();
					break;
					
				case 3:
					new ImageSearchScreen(this).show();
					break;
					
				case 4:
					new MediaListScreen(this, "TRUYỆN", (byte)4, "STR", false).show();
					break;
					
				case 5:
					new HandbookScreen(this).show();
					break;
					
				case 6:
					new MapsSearchScreen(this).show();
					break;
					
				case 7:
					new DictionaryScreen(this).show();
					break;
					
				case 8:
					new MediaListScreen(this, "CẨM NANG", (byte)8, "AVS", true).show();
					break;
					
				case 9:
					new MediaListScreen(this, "ĂN CHƠI", (byte)9, "LOC", true).show();
					break;
					
				case 10:
					// unnamed.ChatScreen is the chat module's conversation tab; this item opens the chat
					// module, as the right soft key does.
					handleSoftKey(ScreenManager.keySoftRight);
					// Returns at once, so the fire key is not also passed on to the list.
					return;
					
				case 12:
					new RingbackToneScreen(this).show();
					break;
					
				case 13:
					new DownloadGamesScreen(this).show();
					break;
					
				case 14:
					new CinemaScheduleScreen(this).show();
					break;
					
				case 16:
					new ServiceScreen(this).show();
					break;
					
				case 17:
					new VideoClipScreen(this).show();
					return;
					
				default:
					break;
			}
		}
		
			// The right soft key sends YIP, switches to the chat module and hides this screen.
			if(i == ScreenManager.keySoftRight) {
				// The YIP request goes out before the chat module takes over, and hide here only
				// closes a dialog.
				sendRequest(this, "YIP", (byte)0, "".getBytes());
				SMS.getInstance().openChat();
				
				//hide current form
				hide();
				return;
			}
			
			if(i == ScreenManager.keySoftLeft) {
				super.handleSoftKey(i);
				
				// After the superclass handles the left soft key, the right label becomes Back;
				// show sets it back to the chat label.
				getToolbar().setRightText("Back");
				return;
			}
			
			menuForm.handleSoftKey(i);
	}
	
	/**
	 * The chat module now has the canvas. The menu stays the top screen and keeps its popup
	 * commands, so it is shown as it was when the portal comes back from chat; only a dialog
	 * left over it is closed.
	 */
	public void hide() {
		AlertDialog.dismiss();
	}
	
	public void onKeyRepeat(int key)
	{
			// A held key is passed to the list as one more key press each time it repeats.
			menuForm.onKeyPressed(key);
	}
}
