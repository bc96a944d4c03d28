/*
 * A paged list screen that builds pipe-separated request bodies for several listing kinds
 * (category, bet log, advertising, search, news, detail) and sends each through sendRequest under
 * a command code. Paging state (pageIndex, previousPage, lastPage, lastQuery, lastType, newsPage,
 * newsMode) is shared by the arrow, clear and pointer handlers, which move the page and then
 * resend the same kind of request. Every list request first passes through beginRequest, which
 * sets the static MainScreen.busy flag. Replies (onData, onGameData, onRefresh) and failures
 * (onError) clear that flag again. onError also rolls pageIndex back to previousPage, so a failed
 * page step leaves the page where it was.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sms.ScreenManager;
import sms.SMS;
import sms.AppConfig;

public final class SearchScreen extends MainScreen {
	/**
	 * Sent as a field of type-2 search and detail requests; replaced by AppConfig.pendingText
	 * whenever categoryChanged is set.
	 */
	public String savePath;
	/**
	 * requestType is the first field of most request bodies; detailType is the second field of
	 * detail bodies and is reset to 0 by onListRow for any title other than NWS.
	 */
	private byte requestType, detailType;
	private boolean categoryChanged,  newsMode;
	/**
	 * pageIndex is zero-based and becomes an offset as pageSize * pageIndex. previousPage is saved
	 * before each page change so onError can restore it. lastPage bounds the right key, and
	 * newsPage is the kind last passed to requestNews.
	 */
	private int previousPage, pageIndex, lastPage, lastType, newsPage;
	/**
	 * Remembered by requestCategory so paging can resend the same category query.
	 */
	private String lastQuery;
	private String platformUrl;
	private String searchCommand, titleText;
	private String userId;
	private String token;

	private Message currentItem;
	private FileItem currentEntry;

	public final void show() {
		ScreenManager.clearDrawQueue();
		super.show();
	}

	/**
	 * Requests a category page:
	 * requestType|query|offset|pageSize|serviceId|categoryType
	 */
	protected final void requestCategory(String sc, int type) {
		// When a request is already in flight, nothing is sent and no state changes.
		if (beginRequest())
			return;
		lastQuery = sc;
		lastType = type;
		// With pageIndex 3 and type 5 the body is "requestType|sc|30|10|appId|5"; the page size
		// here is always 10.
		String data = "" +  requestType + "|" + sc + "|"
				+ (10 * pageIndex) + "|" + 10
				+ "|" + AppConfig.appId + "|" + type;
		byte[] bytes = data.getBytes();
		new StringBuffer().append("getCategory:").append(data).toString();
		sendRequest(this, "CTG", (byte) 0, bytes);
		((ItemList) null).setLoading(true);
	}

	/**
	 * The body is only "offset|10": page 2 gives "20|10". It is sent under FBG with the platform
	 * default encoding.
	 */
	private void requestBetLog() {
		if (beginRequest())
			return;
		String data = "" + (10 * pageIndex) + "|"
				+ 10;
		new StringBuffer().append("getBetLog: ").append(data).toString();
		
		sendRequest(this, "FBG", (byte) 1,
				data.getBytes());
		((ItemList) null).setLoading(true);
	}

	private void requestAdvertising() {
		if (beginRequest())
			return;
		// Starts with a fixed 19 and uses AppConfig.maxLength as the page size. If maxLength were
		// 10, page 1 would give "19|userId|token|10|10".
		String data = "19|" + userId + "|" + token + "|"
				+ (AppConfig.maxLength * pageIndex) + "|" + AppConfig.maxLength;
		new StringBuffer().append("Listing ADV:").append(data).toString();
		try {
			// If UTF-8 is unsupported, getBytes throws before sendRequest runs, so only a stack
			// trace is printed.
			sendRequest(this, "ADV", (byte) 0, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
		}
		((ItemList) null).setLoading(true);
	}

	/**
	 * requestType|userId|token|offset|pageSize, with variants per request type
	 */
	private void requestSearch() {
		if (beginRequest())
			return;
		// This default body is kept for any other requestType. Type 12 appends newsCode to it, and
		// the other branches below replace it whole.
		String data = "" + requestType + "|" + userId + "|" + token + "|"
				+ (AppConfig.maxLength * pageIndex) + "|" + AppConfig.maxLength;

		// Type 2 sends token and savePath with a fixed page size of 10, and no userId or
		// requestType prefix.
		if (requestType == 2) {
			if (categoryChanged)
				savePath = AppConfig.pendingText;
			data = "" + token + "|" + savePath + "|"
					+ (10 * pageIndex) + "|"
					+ 10;
		} else if (requestType == 6) {
			// Type 6 uses AppConfig.layoutIndex as its page size.
			data = "" + userId + "|" + token + "|"
			+ (AppConfig.layoutIndex * pageIndex) + "|"
			+ AppConfig.layoutIndex;
		} else if (requestType == 3) {
			// Type 3 is the default body without the requestType prefix.
			data = "" + userId + "|" + token + "|"
					+ (AppConfig.maxLength * pageIndex) + "|" + AppConfig.maxLength;
		} else if (requestType == 12) {
			data = data + "|" + AppConfig.newsCode;
		} else if (requestType == 20) { 
			// Type 20 leaves out the token and ends with a constant 0 field.
			data =  requestType + "|" + userId + "|"
			+ (AppConfig.maxLength * pageIndex) + "|" + AppConfig.maxLength + "|" + 0;
		}
		new StringBuffer().append("search:").append(searchCommand)
				.append("|").append(data).toString();
		try {
			sendRequest(this, searchCommand, (byte) 0, data.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
		}
		((ItemList) null).setLoading(true);
	}

	private void requestNews(int kind) {
		if (beginRequest())
			return;
		String data = "" + requestType + "|" + userId + "|" + token + "|"
				+ (AppConfig.maxLength * pageIndex) + "|" + AppConfig.maxLength
				+ "|" + kind;
		// Kept so the paging keys and refreshPaging resend the same news kind.
		newsPage = kind;
		new StringBuffer().append("getNews: ").append(data).toString();
		sendRequest(this, "NWS", (byte) 0, data.getBytes());
		((ItemList) null).setLoading(true);
	}

	public final void onRefreshData() {
		// The loader starts only when an entry is current.
		if (currentEntry != null)
			new Loader(this, this).start();
	}

	/**
	 * Unlike the list requests, this method does not call beginRequest, so it neither checks nor
	 * sets MainScreen.busy.
	 */
	private void handleEntryDetail(FileItem entry) {
		String info = entry.getInfo().getName();
		String data = null;
		String key;
		// The key is read before any request is sent, including on the early-return
		// paths below.
		key = entry.getKey();

		// Every case starts with "requestType|detailType|info|key"; screenType only decides which
		// trailing fields are added.
		switch (screenType) {
		case 1:
		case 5:
		case 7:
		case 17:
			data = "" + requestType + "|" + detailType + "|" + info
					+ "|" + key + "|" + String.valueOf(AppConfig.appId) + "|"
					+ entry.getDescriptor().getStatus();
			break;
		// Applies the same pendingText substitution as the type-2 branch of requestSearch.
		case 2:
			if (categoryChanged)
				savePath = AppConfig.pendingText;
			data = "" + requestType + "|" + detailType + "|" + info
					+ "|" + key + "|" + savePath;
			break;
		case 3:
			data = "" + requestType + "|" + detailType + "|"
					+ info + "|" + key;
			break;
		case 4:
		case 8:
		case 13:
		case 14:
		case 15:
		case 16:
			data = "" + requestType + "|" + detailType + "|"
					+ info + "|" + key + "|" + String.valueOf(AppConfig.appId);
			break;
		case 9:
			data = "" + requestType + "|" + detailType + "|"
					+ info + "|" + key + "|" + entry.getDescriptor().getStatus();
			break;
		default:
			data = "" + requestType + "|" + detailType + "|"
					+ info + "|" + key;
			break;
		}
		// In news mode the appId-and-status form replaces whatever the switch built.
		if (newsMode)
			data = "" + requestType + "|" + detailType + "|"
					+ info + "|" + key + "|" + String.valueOf(AppConfig.appId) + "|"
					+ entry.getDescriptor().getStatus();

		// For lastType 27 the detail body is never sent. A LAV request is built from the current
		// MediaAd, with two empty trailing fields, and only when currentItem is one. The method
		// returns in either case.
		if (lastType == 27) {
			if (currentItem instanceof MediaAd) {
				MediaAd ad = (MediaAd) currentItem;
				String item = ad.getTitle() + "|" + ad.getNote() + "|"
						+ ad.getAdSource() + "|" + ad.getRequestData() + "|" + ad.getType() + "|"
						+ "" + "|" + "";
				try {
					sendRequest(this, "LAV", (byte) 0, item.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException exception) {
					exception.printStackTrace();
				}
			}
			new StringBuffer().append("19|").append(detailType).append("|")
					.append(info).append("|").append(key).append("|")
					.append(String.valueOf(AppConfig.appId)).append("|")
					.append(entry.getDescriptor().getStatus()).toString();
			return;
		}
		
		
		// For lastType 41 only the key is sent. It falls back to the platform default encoding
		// when UTF-8 is unsupported.
		if (lastType == 41) {
			try {
				sendRequest(this, "MBX", (byte) 1,
						key.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException exception) {
				sendRequest(this, "MBX", (byte) 1,
						key.getBytes());
			}
			
			return;
		}
		new StringBuffer().append("get Detail: ").append(data).toString();
		// lastType 31 sends the body as FBG with byte 2, and every other type sends it as DTL with
		// byte 1. Both retry with the default encoding if UTF-8 fails.
		if (lastType == 31) {
			try {
				sendRequest(this, "FBG", (byte) 2,
						data.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException exception) {
				exception.printStackTrace();
				sendRequest(this, "FBG", (byte) 2,
						data.getBytes());
			}
			
		} else {
			try {
				sendRequest(this, "DTL", (byte) 1,
						data.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException exception) {
				exception.printStackTrace();
				sendRequest(this, "DTL", (byte) 1,
						data.getBytes());
			}
			
		}
	}

	/**
	 * Soft left sets labels and hints by screenType and then defers to the superclass. Soft right
	 * fires the focused toolbar, or returns to the start screen. Left and right step one page, and
	 * clear jumps to the last page. Any other key goes to the focused toolbar.
	 */
	public final void onCommand(int command) {
		if (command == ScreenManager.keySoftLeft) {
			// The menu is closed before any labels change.
			hideMenu();
			if (screenType == 2) {
				((HintLabel) null).setHint("Ch\u1ecdn");
				if (!((Widget2) null).isSelectable() && ((Widget2) null).isSelectable()
						&& ((ItemList) null).hasOverflow())
					setLeftLabel((HintLabel) null);
			} else if (screenType == 5) {
				if (!newsMode)
					setLeftLabel((HintLabel) null);
				if (screenWidth >= 160)
					((HintLabel) null).setHint(
							"Ch\u1ecdn \u0111\u01b0\u1eddng d\u1eabn l\u01b0u nh\u1ea1c");
				else
					((HintLabel) null).setHint(
							"Ch\u1ecdn \u0111\u01b0\u1eddng d\u1eabn");
			} else if (screenType == 6) {
				setLeftLabel((HintLabel) null);
				setLeftLabel((HintLabel) null);
				if (screenWidth >= 160)        
					((HintLabel) null).setHint(
							"Ch\u1ecdn \u0111\u01b0\u1eddng d\u1eabn l\u01b0u \u1ea3nh");
				else
					((HintLabel) null).setHint("Ch\u1ecdn \u0111\u01b0\u1eddng d\u1eabn");
			} else if (screenType == 13) {
				if (((Widget2) null).isSelectable()) {
					setLeftLabel((HintLabel) null);
					((HintLabel) null).setHint("Ch\u1ecdn");
				} else if (((Widget2) null).isSelectable()) {
					if (!newsMode) {
						setLeftLabel((HintLabel) null);
						((HintLabel) null).setHint("T\u1ea3i game");
					}
				}
			} else if (screenType == 14) {
				if (((Widget2) null).isSelectable()) {
					setLeftLabel((HintLabel) null);
					((HintLabel) null).setHint("Ch\u1ecdn");
					setLeftLabel((HintLabel) null);
				}
			} else if (screenType == 16) {
				if (((Widget2) null).isSelectable()) {
					setLeftLabel((HintLabel) null);
					((HintLabel) null).setHint("Ch\u1ecdn");
				}
				if (((Widget2) null).isSelectable()) {
					setLeftLabel((HintLabel) null);
					setLeftLabel((HintLabel) null);
					setLeftLabel((HintLabel) null);
				}
			} else if (screenType == 17) {
				if (requestType == 20 && (((Widget2) null).isSelectable()))
				{
					setLeftLabel((HintLabel) null);
					((HintLabel) null).setHint("Xem chi ti\u1ebft");
					
				}
			}

			if (screenType == 12)
				setLeftLabel((HintLabel) null);
			// setLeftLabel only relabels when it is given the focused toolbar, so each of these
			// calls acts on that toolbar alone.
			setLeftLabel((HintLabel) null);
			setLeftLabel((HintLabel) null);
			super.onCommand(ScreenManager.keySoftLeft);
		} else if (command == ScreenManager.keySoftRight) {
			// Ignored while a request is in flight.
			if (MainScreen.busy)
				return;
			// With items the toolbar handles a fire key; otherwise the screen goes back to the
			// start screen, first flagging a category change on type-2 screens.
			if (getFocused().hasItems()) {
				getFocused().dispatch(ScreenManager.keyFire);
			} else {
				if (screenType == 2
						&& ((Vector) null).size() == 1)
					categoryChanged = true;
				(new sms.StartScreen()).show();
			}
		} else if (command == ScreenManager.keyFire) {
			if (getFocused().hasItems()) {
				// The toolbar is deactivated before the selection moves to the last row.
				getFocused().setActive(false);
				
				((ItemList) null).setSelection(((ItemList) null).getItemCount() - 1,
						((ItemList) null).getScrollOffset());
			} 
		} else if (command == ScreenManager.keyDown) {
			// no action for this key
		} else if (command == ScreenManager.keyLeft) {
			// A selected item of type 1 pages the category listing and type 2 pages the other
			// listings; any other type does nothing. The first page is never stepped below.
			if (getFocused().hasItems()) {
				FileItem de;
				if ((de = (FileItem) ((ItemList) null).getSelectedItem()).getType() == 1) {
					if (pageIndex != 0 && !MainScreen.busy) {
						// previousPage is saved before the decrement so onError can undo it.
						previousPage = pageIndex;
						pageIndex--;
						requestCategory(lastQuery, lastType);
					}
				} else {
					if (de.getType() == 2) {
						if (pageIndex != 0 && !MainScreen.busy) {
							previousPage = pageIndex;
							pageIndex--;
							// newsMode is tested first, then lastType 27 and 31. At this point
							// newsMode is false, so only screenType 7 reaches requestNews through
							// the last test.
							if (newsMode)
								requestNews(newsPage);
							else if (lastType == 27)
								requestAdvertising();
							else if (lastType == 31)
								requestBetLog();
							else if (screenType == 5
									&& newsMode
									|| screenType == 7)
								requestNews(newsPage);
							else
								requestSearch();
						}
					}
				}
			}
		} else if (command == ScreenManager.keyRight) {
			if (getFocused().hasItems()) {
				FileItem de;
				if ((de = (FileItem) ((ItemList) null).getSelectedItem()).getType() == 1) {
					// When lastPage is 0, right opens the selected category, if it is linkable,
					// and keeps its name for the title; otherwise it steps forward one page.
					if (lastPage == 0) {
						if (de.isLinkable()) {
							requestCategory(de.getKey(), de.getInfo().getCategoryType());
							titleText = de.getName();
							return;
						}
					} else {
						// Stops at lastPage or while busy, so pageIndex never passes lastPage.
						if (pageIndex == lastPage || MainScreen.busy)
							return;
						previousPage = pageIndex;
						pageIndex++;
						requestCategory(lastQuery, lastType);
					}
				} else {
					if (de.getType() == 2) {
						// The same bound and the same order of request choice as the left key.
						if (pageIndex != lastPage && !MainScreen.busy) {
							previousPage = pageIndex;
							pageIndex++;
							if (newsMode)
								requestNews(newsPage);
							else if (lastType == 27)
								requestAdvertising();
							else if (lastType == 31)
								requestBetLog();
							else if (screenType == 5
									&& newsMode
									|| screenType == 7)
								requestNews(newsPage);
							else
								requestSearch();
						}
					}
				}
			}
		} else if (command == ScreenManager.keyClear) {
			// Jumps to the last page, or to the last row when already there.
			refreshPaging();
		} else if (getFocused() != null && getFocused().hasItems()) {
			getFocused().dispatch(command);
		}
	}

	public final void setSize(int width, int height) {
		super.setSize(width, height);
		// The size is also kept in this screen's own width and height fields after the superclass
		// has handled it.
		this.width = width;
		this.height = height;
	}

	/**
	 * Only the first selectable child under the point is handled. On the focused toolbar, a tap
	 * left of its left bound acts as soft left and a tap in its right-hand width acts as soft
	 * right. A tap in the 30-pixel band just left of centre opens an input box while the toolbar
	 * is active. For a 240-pixel canvas that band is 90 < x < 120.
	 */
	public final void pointerPressed(int x, int y) {
		for (int i = 0; i < itemCount(); i++) {
			Widget2 item = getChild(i);
			if (item.isSelectable() && item.getBounds().contains(x, y)) {
				if (item != getFocused()) {
					// When another child is tapped, the toolbar receives the raw screen
					// coordinates.
					getFocused().pointerPressed(x, y);
				}
				if (item == activeWidget
						|| (getFocused() != null && item == getFocused())) {
					if (item != getFocused())
						item.setActive(true);
					if (getFocused() != null && item == getFocused()) {
						if (x < getFocused().getLeftBound()) {
							// Coordinates are made relative to the child before it gets them.
							item.pointerPressed(x - item.getX(), y - item.getY());
							onCommand(ScreenManager.keySoftLeft);
							return;
						} else if (x > ((Displayable) ScreenManager.getCanvas()).getWidth()
								- getFocused().getWidthValue()) {
							item.pointerPressed(x - item.getX(), y - item.getY());
							onCommand(ScreenManager.keySoftRight);
							return;
						} else if (x > ((Displayable) ScreenManager.getCanvas()).getWidth() / 2 - 30
								&& x < ((Displayable) ScreenManager.getCanvas()).getWidth() / 2
								&& getFocused().isActive()) {
							ScreenManager.getInstance().showInputBox("", 2);
							return;
						}
					} else {
						item.pointerPressed(x - item.getX(), y - item.getY());
					}
				}
				break;
			}
		}
		// Cleared after every press, whether or not anything was hit.
		AppConfig.isBusy = false;
	}

	/**
	 * The typed page is clamped to getMaxPage, and non-numbers also go to that maximum. With a
	 * maximum of 5, "9" gives 5, "abc" gives 5 and "3" gives 3. Values below the maximum,
	 * negatives included, pass unchanged.
	 */
	public final void onInput(String input) {
		super.onInput(input);
		if (getFocused() != null) {
			int k = getFocused().getMaxPage();
			try {
				if (Integer.parseInt(input) > k) {
					getFocused().setPage(k);
				} else
					getFocused().setPage(Integer.parseInt(input));
			} catch (NumberFormatException e) {
				getFocused().setPage(k);
			}
			getFocused().setActive(true);
			// Runs after the page has been set, so the request reflects the new page.
			refreshPaging();
		}
	}

	/**
	 * Jumps to the last page, or moves the selection to the last row when
	 * already there.
	 */
	private void refreshPaging() {
		if (MainScreen.busy)
			return;
		if (getFocused().hasItems()) {
			FileItem k;
			if ((k = (FileItem) ((ItemList) null).getSelectedItem()).getType() == 1) {
				if (MainScreen.busy)
					return;
				// With a page count of 4 the last pageIndex is 3: on page 3 only the selection
				// moves to the last row, and on any other page pageIndex becomes 3 and the listing
				// is requested again.
				if (pageIndex == getFocused().getPageCount() - 1) {
					((ItemList) null).setSelection(((ItemList) null).getItemCount() - 1,
							((ItemList) null).getScrollOffset());
					return;
				}
				previousPage = pageIndex;
				pageIndex = getFocused().getPageCount() - 1;
				requestCategory(lastQuery, lastType);
			} else if (k.getType() == 2) {
				if (pageIndex == getFocused().getPageCount() - 1) {
					((ItemList) null).setSelection(((ItemList) null).getItemCount() - 1,
							((ItemList) null).getScrollOffset());
					return;
				}
				if (MainScreen.busy)
					return;
				previousPage = pageIndex;
				pageIndex = getFocused().getPageCount() - 1;
				if (newsMode)
					requestNews(newsPage);
				else if (lastType == 27)
					requestAdvertising();
				else if (lastType == 31)
					requestBetLog();
				else
					requestSearch();
			}
		}
	}

	/**
	 * Marks a request as started; returns true when one is already running.
	 */
	private boolean beginRequest() {
		// MainScreen.busy is static, so all MainScreen instances share it and at most one request
		// is in flight. It is set before the loading indicator shows, and cleared by resetBusy and
		// onError.
		if (MainScreen.busy)
			return true;
		MainScreen.busy = true;
		requestStart();
		return false;
	}

	public final void setLeftLabel(Widget2 item) {
		if (item == getFocused())
			getFocused().setLabel("X\u00f3a");
	}
	
	public final void setRightLabel(Widget2 item) {
		if (item == getFocused())
			getFocused().setLabel("Back");
	}

	public final void onSelect(int idx) {
		super.onSelect(idx);
	}

	public final void onEvent(MenuEntry action) {
	}

	public final void onRequest(String title, String input, byte type) {
		// Type 80 only opens platformUrl through the MIDlet's platformRequest. Any other type goes
		// to the superclass and then pops the saved page state.
		if (type == 80) {
			try {
				((MIDlet) SMS.getInstance()).platformRequest(platformUrl);
			} catch (ConnectionNotFoundException exception) {
				exception.printStackTrace();
			}
			return;
		}
		super.onRequest(title, input, type);
		restoreState();
	}

	public final void onData(String title, int seq, byte[] data) {
		super.onData(title, seq, data);
		String str = "";
		try {
			// If UTF-8 is unsupported, str stays empty.
			str = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException exception) {
			exception.printStackTrace();
		}
		if (title.equals("BXH")) {
			String datas = str;
			String items[];
			// BXH rows are split on "|" and replace the whole list, alternating two background
			// colours between even and odd rows.
			items = MessageParser.split(datas, "|", false);
			
			((ItemList) null).clear();
			for (int i = 0; i < items.length; i++) {
				ListItem item = new ListItem(items[i]);
				if ((i % 2) == 0) {
					item.setBackground(16777215);
				} else
					item.setBackground(14671839);
				((ItemList) null).addItem(item);
			}
			((Widget2) null).repaint();
			((Widget2) null).setVisible(false);
			((Widget2) null).setVisible(true);
			((ItemList) null).setLoading(false);
			((ItemList) null).repaint();
			resetBusy();
			((Widget2) null).setVisible(true);
			((TitleBar) null).setText(titleText);
			return;
		}
		// Other replies are entries split on "|", each split on "¡" into key and prompt.
		String entries[] = MessageParser.split(str, "|", true);
		FileItem entryItems[] = new FileItem[entries.length];
		for (int i = 0; i < entries.length; i++) {
			try {
				// "k¡p" gives key k and prompt p, while an entry without "¡" throws and leaves a
				// null slot in entryItems.
				String parts[] = MessageParser.split(entries[i], "¡", false);
				String key = parts[0];
				String prompt = parts[1];
				entryItems[i] = new FileItem(key, prompt);
			} catch (ArrayIndexOutOfBoundsException exception) {
			}
		}
		((Widget2) null).setVisible(true);
		((ItemList) null).setItems(entryItems);
		((ItemList) null).setSelection(0, 0);
		((TitleBar) null).setText(titleText);
		resetBusy();
	}

	public final void onListRow(String title, byte type, SplitItemInfo ack) {
		super.onListRow(title, type, ack);
		// An NWS title turns news mode on; any other title turns it off and resets detailType to
		// 0.
		if (title.equals("NWS"))
			newsMode = true;
		else {
			newsMode = false;
			detailType = 0;
		}
	}

	public final void onCategory(CatPacketInfo frame) {
		super.onCategory(frame);
	}

	public final void onKey(int keyCode) {
		super.onKey(keyCode);
		// After the superclass, the key also goes to the active widget.
		moveFocus(keyCode);
	}

	public final void onStatus(String title, int percent) {
		super.onStatus(title, percent);
	}

	public final void onImage(String title, byte type, Image image) {
		super.onImage(title, type, image);
	}

	public final void onInvite(String title, byte type, Message attachment) {
		super.onInvite(title, type, attachment);
	}

	public final void onGameData(String title, byte type, GameData response) {
		super.onGameData(title, type, response);
		// busy is cleared before a new screen is shown. The game type is compared with the
		// AppConfig constants in order, so the first matching constant wins and any unmatched type
		// opens a BetScreen.
		resetBusy();
		if (response.getGameType() == AppConfig.smallSize) {
			(new Owner(this, response)).show();
		} else if (response.getGameType() == AppConfig.mediumSize) {
			(new Owner(this, response)).show();
		} else if (response.getGameType() == AppConfig.largeSize) {
			(new ProductScreen(this, response, 2)).show();
		} else if (response.getGameType() == AppConfig.extraSize) {
			(new ProductScreen(this, response, 3)).show();
		} else if(response.getGameType() == PrizeScreen.TAI_XIU_TYPE) {
			new PrizeScreen(this, response).show();
		} else {
			(new BetScreen(this, response)).show();
		}
	}

	public final void onError(String msg, int type) {
		cancelLoading();
		setListener(this);
		
		MainScreen.busy = false;
		// With items shown, a failed page step is undone by restoring previousPage. With none, the
		// error goes to the superclass and the screen repaints.
		if (getFocused().hasItems()) {
			pageIndex = previousPage;
			resetBusy();
		} else {
			resetBusy();
			super.onError(msg, type);
			refreshList();
		}
	}

	public final void onRefresh() {
		resetBusy();
	}

	private void resetBusy() {
		// Clears the in-flight flag and hides the loading toolbar, in that order.
		MainScreen.busy = false;		
		cancelLoading();
	}
	
	public final void setListener(ChatListener listener) {
		super.addListener(listener);
		// Registering a listener here also turns the countdown off.
		MainScreen.countdownEnabled = false;
	}

	private void restoreState() {
		// Pops the newest saved PageState and restores query, type, credentials and paging from
		// it; an empty stack leaves everything as is.
		if (((Vector) null).size() == 0)
			return;
		PageState s = (PageState) ((Vector) null).elementAt(((Vector) null).size() - 1);
		lastQuery = s.getQuery();
		lastType = s.getType();
		userId = s.getUserId();
		token = s.getToken();
		pageIndex = s.getPageIndex();
		lastPage = s.getLastPage();
		((Vector) null).removeElementAt(((Vector) null).size() - 1);
	}

	public final void removeListener(ChatListener gm) {
		super.removeListener(gm);
		resetBusy();
	}

	static FileItem getCurrentEntry(SearchScreen screen) {
		// Static accessors that let other classes read the current entry and request its detail.
		return screen.currentEntry;
	}

	static void showDetail(SearchScreen screen, FileItem entry) {
		screen.handleEntryDetail(entry);
	}

	/**
	 * The service's type byte (a list screen's category); nothing creates this screen, so nothing
	 * sets it.
	 */
	private byte screenType;

	/** The screen's width, which picks the long or the short label of the save-path command. */
	private final int screenWidth = this.getWidth();

	/** The soft-key bar, which also shows the page position. */
	private Toolbar getFocused() {
		return this.getToolbar();
	}

	private void hideMenu() {
		this.closeMenu();
	}

	private void requestStart() {
		// showLoading and hideToolbar bracket each request: requestStart runs in beginRequest and
		// cancelLoading runs in resetBusy.
		this.showLoading();
	}

	private void cancelLoading() {
		this.hideToolbar();
	}

	private void refreshList() {
		this.repaint();
	}

	private int itemCount() {
		return this.getChildCount();
	}

	/** A key that is not a soft, arrow or fire key goes on to the focused child. */
	private void moveFocus(int keyCode) {
		// Nothing happens when no widget is active.
		if (this.activeWidget != null)
			this.activeWidget.handleKeyPressed(keyCode);
	}
}
