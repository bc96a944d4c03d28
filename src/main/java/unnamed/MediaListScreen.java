package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.SMS;
import sms.ScreenManager;

/**
 * List of one portal service (news NWS, stories STR, handbook AVS, places LOC, and the music,
 * image, games, cinema and video screens built on it). The list is asked for under the service
 * code, type 0, "query|category|offset|limit" (UTF-8); every row comes back as its own type-0
 * reply (onListRow). Rows of type 1 are categories: Fire opens one as the next level and the
 * right soft key goes back a level. Other rows are items: Fire asks for the detail (DTL 1,
 * "type|0|name|id"), shown in a MessageScreen. Left and right page through a list longer than
 * AppConfig.maxLength rows.
 */
public class MediaListScreen extends MainScreen {
	protected MainScreen parentScreen;
	protected String title;
	/** The service's type byte (not the menu id). */
	protected byte category;
	/** The service's request code. */
	protected String target;
	/** True while the list shows categories, not items. */
	protected boolean showingCategories;
	protected String query = "";
	/** The category listed: "" at the top level. */
	protected String filter = "";
	protected int pageIndex = 0;
	protected FileItem selectedItem = null;
	protected TitleBar titleBar;

	protected SelectItem viewItem = new SelectItem("Chọn");
	private SelectItem homeItem = new SelectItem("Về menu chính");

	private Vector rows = new Vector();
	private Vector levels = new Vector();
	private int selected = 0;
	private int top = 0;
	private int total = 0;
	private boolean loading = false;
	private boolean started = false;
	private BitmapFont rowFont = ScreenManager.getFont("/Medium.fnt");

	public MediaListScreen(MainScreen parent, String title, byte category, String target, boolean flag) {
		this.parentScreen = parent;
		this.title = title;
		this.category = category;
		this.target = target;
		this.showingCategories = flag;
		this.clockEnabled = false;
		this.titleBar = new TitleBar(title, this.getWidth());
		this.titleBar.setVisible(true);
		this.addChild(this.titleBar);
	}

	/**
	 * The first show builds the menu and asks for the top level of the list.
	 */
	public void show() {
		super.show();
		if (!this.started) {
			this.started = true;
			this.updateMenu();
			this.reloadList();
		}
	}

	/**
	 * Builds the soft-key menu; subclasses add their commands after calling this.
	 */
	protected void updateMenu() {
		this.closeMenu();
		this.viewItem.setText("Chọn");
		this.showCommandMenu(this.viewItem);
		this.showCommandMenu(this.homeItem);
		this.getToolbar().setRightText("Trở lại");
	}

	public final boolean isBusy() {
		return this.loading;
	}

	protected final void setLoading(boolean on) {
		this.loading = on;
		this.repaint();
	}

	/**
	 * Empties the list and asks for the current page again.
	 */
	protected void reloadList() {
		if (this.isBusy()) {
			return;
		}
		this.resetSelection();
		this.sendSearchRequest();
	}

	protected void sendSearchRequest() {
		if (this.adList) {
			this.requestAdvertising();
		} else if (!this.isBusy()) {
			String params = this.query + "|" + this.filter + "|" + AppConfig.maxLength * this.pageIndex + "|" + AppConfig.maxLength;
			try {
				this.sendRequest(this, this.target, (byte) 0, params.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				this.sendRequest(this, this.target, (byte) 0, params.getBytes());
			}
			this.setLoading(true);
		}
	}

	/**
	 * Empties the list (a new level or page is coming).
	 */
	protected void resetSelection() {
		this.rows.removeAllElements();
		this.ads.clear();
		this.selected = 0;
		this.top = 0;
		this.total = 0;
		this.selectedItem = null;
		this.repaint();
	}

	/**
	 * Opens category e as the next level.
	 */
	protected void selectTrack(FileItem e) {
		this.adList = e.getKind() == AD_LIST;
		this.levels.addElement(this.filter);
		this.filter = e.getId();
		this.pageIndex = 0;
		this.sendSearchRequest();
	}

	/**
	 * Fire on a row: a category opens the next level, an item asks for its detail.
	 */
	protected void onItemSelected(FileItem item) {
		if (this.ads.get(item) != null) {
			this.showAd((MediaAd) this.ads.get(item));
		} else if (this.showingCategories || item.getType() == 1) {
			if (this.isBusy()) {
				return;
			}
			this.resetSelection();
			this.selectTrack(item);
		} else {
			String data = this.category + "|0|" + item.getName() + "|" + item.getId();
			try {
				this.sendRequest(this, "DTL", (byte) 1, data.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				this.sendRequest(this, "DTL", (byte) 1, data.getBytes());
			}
			this.setLoading(true);
		}
	}

	/**
	 * Back one level, or back to the screen that opened this one.
	 */
	public void closeScreen() {
		if (this.levels.size() > 0 && !this.isBusy()) {
			this.filter = (String) this.levels.lastElement();
			this.adList = false;
			this.levels.removeElementAt(this.levels.size() - 1);
			this.pageIndex = 0;
			this.reloadList();
			return;
		}
		this.parentScreen.show();
		ScreenManager.getScreenStack().removeElement(this);
	}

	/**
	 * Kind-1 games: the server answers the request with the download link.
	 */
	protected final void startDownload(String id) {
		this.sendRequest(this, this.target, (byte) 1, id.getBytes());
	}

	public final FileItem getSelected() {
		return this.selectedItem;
	}

	public final int getSelectedIndex() {
		return this.selected;
	}

	public final FileItem[] getItems() {
		FileItem[] items = new FileItem[this.rows.size()];
		this.rows.copyInto(items);
		return items;
	}

	private void moveTo(int index) {
		if (this.rows.size() == 0) {
			return;
		}
		this.selected = (index + this.rows.size()) % this.rows.size();
		int visible = this.visibleRows();
		if (this.selected < this.top) {
			this.top = this.selected;
		} else if (this.selected >= this.top + visible) {
			this.top = this.selected - visible + 1;
		}
		this.selectedItem = (FileItem) this.rows.elementAt(this.selected);
		this.updateMenu();
		this.repaint();
	}

	/**
	 * One height for every row: a line of text, or the tallest row image (imgLen + PNG after the
	 * row's payload) when rows carry one.
	 */
	private int rowHeight() {
		int h = this.rowFont.getHeight() + 8;
		for (int i = 0; i < this.rows.size(); i++) {
			javax.microedition.lcdui.Image image = this.rowImage(i);
			if (image != null && image.getHeight() + 4 > h) {
				h = image.getHeight() + 4;
			}
		}
		return h;
	}

	private javax.microedition.lcdui.Image rowImage(int index) {
		SplitItemInfo info = ((FileItem) this.rows.elementAt(index)).getDescriptor();
		return info == null ? null : info.getImage();
	}

	private int listTop() {
		return this.titleBar.getHeight();
	}

	private int visibleRows() {
		int n = (this.getHeight() - this.listTop() - TaskbarMenu.barHeight - this.rowHeight()) / this.rowHeight();
		return n < 1 ? 1 : n;
	}

	private int pageCount() {
		return (this.total + AppConfig.maxLength - 1) / AppConfig.maxLength;
	}

	public void handleSoftKey(int key) {
		if (key == ScreenManager.keySoftLeft) {
			super.handleSoftKey(key);
		} else if (key == ScreenManager.keySoftRight) {
			this.closeScreen();
		} else if (key == ScreenManager.keyFire) {
			if (this.selectedItem != null) {
				this.onItemSelected(this.selectedItem);
			}
		} else if (key == ScreenManager.keyUp) {
			this.moveTo(this.selected - 1);
		} else if (key == ScreenManager.keyDown) {
			this.moveTo(this.selected + 1);
		} else if (key == ScreenManager.keyLeft) {
			if (this.pageIndex > 0 && !this.isBusy()) {
				this.pageIndex--;
				this.reloadList();
			}
		} else if (key == ScreenManager.keyRight) {
			if (this.pageIndex < this.pageCount() - 1 && !this.isBusy()) {
				this.pageIndex++;
				this.reloadList();
			}
		}
	}

	/**
	 * A tap on a row selects it; a tap on the selected row opens it.
	 */
	public void handlePointerReleased(int x, int y) {
		int index = this.top + (y - this.listTop()) / this.rowHeight();
		if (y >= this.listTop() && y < this.getHeight() - TaskbarMenu.barHeight && index < this.rows.size()) {
			if (index == this.selected && this.selectedItem != null) {
				this.onItemSelected(this.selectedItem);
			} else {
				this.moveTo(index);
			}
			return;
		}
		super.handlePointerReleased(x, y);
	}

	public void onSelect(CommandEvent event) {
		if (event.getCommand() == this.viewItem) {
			this.handleSoftKey(ScreenManager.keyFire);
		} else if (event.getCommand() == this.homeItem) {
			this.parentScreen.show();
			ScreenManager.getScreenStack().removeElement(this);
		} else {
			super.onSelect(event);
		}
	}

	/**
	 * One list row.
	 */
	public void onListRow(String code, byte type, SplitItemInfo info) {
		this.loading = false;
		if (info == null) {
			return;
		}
		FileItem item = new FileItem(info);
		this.showingCategories = item.getType() == 1;
		this.total = info.getTotal();
		this.rows.addElement(item);
		if (this.rows.size() == 1) {
			this.moveTo(0);
		}
		this.repaint();
	}

	/**
	 * The detail of an item.
	 */
	public void onInvite(String code, byte type, Message message) {
		this.loading = false;
		MessageScreen screen = new MessageScreen(this, this.title, this.category);
		screen.showMessage(message);
		screen.show();
	}

	/**
	 * The download link asked for by startDownload.
	 */
	public void onBinary(String code, int type, byte[] data) {
		this.loading = false;
		if (code.equals(this.target) && type == 1) {
			try {
				SMS.getInstance().platformRequest(new String(data, "UTF-8"));
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
		super.onBinary(code, type, data);
	}

	public void onStatus(String message, int code) {
		this.setLoading(false);
		super.onStatus(message, code);
	}

	public void onSystemMessage(String title, String message, byte type) {
		this.setLoading(false);
		super.onSystemMessage(title, message, type);
	}

	/** The kind of a category row whose level lists the inline ads. */
	private static final int AD_LIST = 27;
	/** True while the list shows the inline ads. */
	private boolean adList = false;
	/** The ad of each ad row. */
	private java.util.Hashtable ads = new java.util.Hashtable();

	/**
	 * The ad level asks for a page of ads: ADV "19|userId|token|offset|pageSize".
	 */
	private void requestAdvertising() {
		if (this.isBusy()) {
			return;
		}
		String data = "19|" + AppConfig.space + "|" + AppConfig.sessionToken + "|" + AppConfig.maxLength * this.pageIndex + "|" + AppConfig.maxLength;
		try {
			this.sendRequest(this, "ADV", (byte) 0, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			this.sendRequest(this, "ADV", (byte) 0, data.getBytes());
		}
		this.setLoading(true);
	}

	/**
	 * An inline ad (ADV, mode 1): one row of the ad level, with its logo.
	 */
	public void onMediaAd(String code, byte type, MediaAd ad) {
		this.loading = false;
		SplitItemInfo info = new SplitItemInfo();
		info.setItemId(ad.getRequestData());
		info.setDetail(ad.getTitle());
		info.setImage(ad.getLogo());
		FileItem item = new FileItem(info);
		this.ads.put(item, ad);
		this.rows.addElement(item);
		this.total = this.rows.size() + AppConfig.maxLength * this.pageIndex;
		if (this.rows.size() == 1) {
			this.moveTo(0);
		}
		this.repaint();
	}

	/**
	 * Fire on an ad row: the view is logged (LAV "id|type|source||||", as the ad popup logs it)
	 * and the ad is shown as a detail, with "Xem Clip" and "Xem thêm".
	 */
	private void showAd(MediaAd ad) {
		String data = ad.getRequestData() + "|" + ad.getType() + "|" + ad.getAdSource() + "||||";
		try {
			this.sendRequest(this, "LAV", (byte) 0, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException ex) {
			this.sendRequest(this, "LAV", (byte) 0, data.getBytes());
		}
		ad.setSender(ad.getTitle());
		ad.setContent(ad.getNote());
		ad.setBody(ad.getText());
		MessageScreen screen = new MessageScreen(this, this.title, this.category);
		screen.showMessage(ad);
		screen.show();
	}

	protected void paintContent(Graphics g) {
		g.setColor(0x181818);
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		int h = this.rowHeight();
		int y = this.listTop();
		int end = Math.min(this.rows.size(), this.top + this.visibleRows());
		for (int i = this.top; i < end; i++) {
			if (i == this.selected) {
				g.setColor(0xff9800);
				g.fillRect(2, y + 1, this.getWidth() - 4, h - 2);
				g.setColor(0x000000);
			} else {
				g.setColor(0xcccccc);
			}
			// As ThumbnailList draws its rows: the image at the left, the text after it.
			javax.microedition.lcdui.Image image = this.rowImage(i);
			int textX = 6;
			if (image != null) {
				g.drawImage(image, 6, y + h / 2, Graphics.LEFT | Graphics.VCENTER);
				textX += image.getWidth() + 4;
			}
			this.rowFont.drawString(g, ((FileItem) this.rows.elementAt(i)).getLabel(), textX, y + (h - this.rowFont.getHeight()) / 2);
			y += h;
		}
		g.setColor(0xcccccc);
		if (this.rows.size() == 0) {
			this.rowFont.drawString(g, this.loading ? "Đang tải..." : "Không có dữ liệu", 6, y + 4);
		} else if (this.pageCount() > 1) {
			String page = "Trang " + (this.pageIndex + 1) + "/" + this.pageCount();
			this.rowFont.drawString(g, page, this.getWidth() - this.rowFont.stringWidth(page) - 6, y + 4);
		}
		super.paintContent(g);
	}

	// Members the other version's list screens (LotteryScreen, FootballBetScreen) use.

	/** Set when a one-row list is to open its row by itself. */
	protected boolean autoSelect = false;
	/** The name of the item being opened. */
	protected String itemTitle = "";
	/** Cleared while a game or tip request is out. */
	protected boolean ready = true;
	/** The match and side of a bet, and the kind of rows shown (31: a match's bets). */
	protected String matchId = "";
	protected int betSide = 0;
	protected int currentState = 0;
	/** The service's menu settings, "flag¡label,..." (nothing in this tree sends them). */
	protected TextLabel extra = new TextLabel("");

	/** Called as a list is entered; the base has nothing to add. */
	protected void onEnter() {
	}

	protected void applyItemData(FileItem item) {
		this.itemTitle = item.getName();
	}

	/** A bet row chosen: the base opens it as any row. */
	protected void sendBetData(FileItem item) {
		this.onItemSelected(item);
	}

	protected final void clearLoading() {
		this.setLoading(false);
	}

	protected final void clearDialogs() {
		AlertDialog.dismiss();
	}

	protected void resetView() {
		this.resetSelection();
	}

	protected final void addMenuItem(SelectItem item) {
		this.showCommandMenu(item);
	}

	public final void goToMainMenu() {
		this.parentScreen.show();
		ScreenManager.getScreenStack().removeElement(this);
	}
}
