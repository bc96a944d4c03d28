/*
 * Shows a paged list of bet options for one game and sends the checked ones as a BET request. The
 * constructor parses the options from the first listGames entry. loadPage fills the list with the
 * game info, a separator and the current page of options. Left and right keys change page, and
 * fire opens a stake dialog for the focused option. The bet command joins every checked option, on
 * any page, into one request.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppConfig;
import sms.ScreenManager;

public final class BetScreen extends PrizeScreen {

	private int pageIndex = 0;
	private int pageCount = 0;
	private BetOption[] items;

	public BetScreen(final MainScreen handler, final GameData gameData) {
		super();
		this.parentScreen = handler;
		this.gameData = gameData;
		String[] capacities, groups;
		// The first game entry is split on "¡", and its third field holds the options, one per
		// "ç"-separated group, so that entry needs at least three fields.
		capacities = MessageParser.split(this.gameData.getListGames()[0], "¡", false);
		final String str = capacities[2];
		groups = MessageParser.split(str, "ç", false);
		items = new BetOption[groups.length];
		for (int i = 0; i < groups.length; i++) {
			items[i] = new BetOption(groups[i]);
		}
		titleBar = new TiledImageBar(this, this.gameData.getTitle(), this.width);
		addChild(titleBar);
		titleBar.setAlignment(2);
		// The list fills the height left between the title bar and the taskbar.
		itemList = new ItemList(this.width, this.height - titleBar.getHeight()
				- TaskbarMenu.barHeight, secondaryFont);
		itemList.setPosition(0, titleBar.getHeight());
		addChild(itemList);
		loadPage();
		showCommandMenu(betCommand);
		showCommandMenu(stakeCommand);
		getToolbar().setRightText("Trở lại");
		// pageCount is the zero-based index of the last page. 12 items with maxLength 5 give 2, so
		// pages run 0..2 and 3 is shown.
		// 10 items give 1.
		pageCount = (items.length - 1) / AppConfig.maxLength;
		setToolbarStyle(pageIndex + 1);
		setToolbarState(pageCount + 1);
	}

	public final void loadPage() {
		// setItems replaces the whole list, so each page starts again from the info text and
		// separator, and the previous page's options are dropped.
		itemList.setItems(new String[] { gameData.getGameInfo() });

		// Adding separator
		Widget separator = new Separator(0);
		separator.setHeight(1);
		itemList.addItem(separator);

		for (int i = 0; i < AppConfig.maxLength; i++) {
			// For example, page 1 with maxLength 5 covers idx 5 to 9; the last page stops early at
			// items.length.
			final int idx = pageIndex * AppConfig.maxLength + i;
			if (idx >= items.length) {
				break;
			}
			if (items[idx].isFocused()) {
				items[idx].setFocused(false);
			}
			itemList.addItem(items[idx]);
			if (i == 0) {
				// Selects the page's first option, just added, rather than the info line.
				itemList.setSelectedIndex(itemList.getItemCount() - 1);
			}
		}
	}

	public final void onSelect(final CommandEvent commandEvent) {
		if (commandEvent.getCommand() == betCommand) {
			final String listGames = gameData.getListGames()[0];
			final String[] token = MessageParser.split(listGames,
					"¡", false);
			String hand = gameData.getGameType() + "|" + token[0] + "¡";
			String stake = "";
			String capacity = "";
			boolean selected = false;
			// Checked options are gathered from all items, not only those on the shown page.
			for (int i = 0; i < items.length; i++) {
				if (items[i].isChecked()) {
					selected = true;
					stake += items[i].getStake() + ",";
					capacity += items[i].getCapacity() + ",";
				}
			}
			if (!selected) {
				AlertDialog.show(this, "Bạn chưa chọn mức cược nào!",
						(byte) 103, new SelectItem("Trở lại"));
				return;
			}
			// The trailing commas are cut off; at least one option is checked here, so neither
			// string is empty.
			stake = stake.substring(0, stake.length() - 1);
			capacity = capacity.substring(0, capacity.length() - 1);
			// For example, type 3, first field G, stakes 10 and 20, capacities A and B, and serve
			// time T give "3|G¡10,20¡A,B|T".
			hand = hand + stake + "¡" + capacity + "|" + gameData.getServeTime();
			final String cmdContent = hand;
			final byte cmdCate = 0;
			new StringBuffer().append("BET: ").append(cmdContent).toString();
			try {
				byte[] content = cmdContent.getBytes("UTF-8");
				sendRequest(this, "BET", cmdCate, content);
			} catch (UnsupportedEncodingException ex) {
				// If UTF-8 is unsupported, the platform default encoding is used instead.
				sendRequest(this, "BET", cmdCate, cmdContent.getBytes());
			}
		} else {
			super.onSelect(commandEvent);
		}
	}

	public final void handleSoftKey(final int keyCode) {
		// The right soft key returns to the parent screen and drops this screen from the stack.
		if (keyCode == ScreenManager.keySoftRight) {
			parentScreen.show();
			ScreenManager.getScreenStack().removeElement(this);
			return;
		}
		if (keyCode == ScreenManager.keySoftLeft) {
			closeMenu();
			showCommandMenu(betCommand);
			final Widget focusedWidget = itemList
					.getSelectedItem();
			// The stake command is offered only when the focused row is a checked option.
			if (focusedWidget instanceof BetOption && ((BetOption) focusedWidget).isChecked()) {
				showCommandMenu(stakeCommand);
			}
			super.handleSoftKey(keyCode);
			return;
		}

		if (keyCode == ScreenManager.keyRight) {
			// At the last page (and at the first, for left) the key returns without reaching the
			// list; after a page change it falls through to itemList.handleKey at the end.
			if (pageIndex == pageCount) {
				return;
			}
			pageIndex++;
			loadPage();
			setToolbarStyle(pageIndex + 1);
		}
		if (keyCode == ScreenManager.keyLeft) {
			if (pageIndex == 0) {
				return;
			}
			pageIndex--;
			loadPage();
			setToolbarStyle(pageIndex + 1);
		}
		if (keyCode == ScreenManager.keyFire) {
			if (itemList
					.getSelectedItem() instanceof BetOption) {
				StakeDialog inputDialog = new StakeDialog(
						this, (BetOption) itemList.getSelectedItem(),
						gameData.getGameType(), gameData.getStake(), gameData.getMaxStake(), (byte) 0);
				inputDialog.show();
			}
			return;
		}
		itemList.handleKey(keyCode);
	}

	public final void onKeyAction(final int keyCode) {
		super.onKeyAction(keyCode);
		// Key releases also go to the list, after the base handling.
		itemList.handleKeyReleased(keyCode);
	}
}
