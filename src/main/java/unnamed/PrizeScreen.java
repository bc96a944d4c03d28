package unnamed;

import sms.ScreenManager;

/**
 * Shows one game form (GameData, from an FBG or LDO type-0 reply): its title, its information and
 * one row per entry of its game list; the right soft key goes back. The base of the bet screen.
 */
public class PrizeScreen extends MainScreen {
	/** The game type that opens this screen (other types open Owner, ProductScreen or BetScreen). */
	public static final int TAI_XIU_TYPE = 6;
	/**
	 * The list types FootballBetScreen asks for ("code|type", FBG 0): first, second and third
	 * list, bets by result and by score. Their values are not in the tree (a guess, named in the
	 * README); they differ from the other game types.
	 */
	public static final int FIRST_LIST_TYPE = 1;
	public static final int SECOND_LIST_TYPE = 2;
	public static final int THIRD_LIST_TYPE = 3;
	public static final int RESULT_TYPE = 4;
	public static final int SCORE_TYPE = 5;

	protected MainScreen parentScreen;
	protected GameData gameData;
	protected TitleBar titleBar;
	protected ItemList itemList;
	/** The bet screen's commands: send the bet, and change the stake of the option under the cursor. */
	protected SelectItem betCommand = new SelectItem("Đặt cược");
	protected SelectItem stakeCommand = new SelectItem("Mức cược");

	protected PrizeScreen() {
		this.clockEnabled = false;
		this.getStyle().setBackground(new ColorStyle(0x181818));
	}

	public PrizeScreen(MainScreen parent, GameData gameData) {
		this();
		this.parentScreen = parent;
		this.gameData = gameData;
		this.titleBar = new TitleBar(gameData.getTitle(), this.getWidth());
		this.titleBar.setVisible(true);
		this.addChild(this.titleBar);
		this.itemList = new ItemList(this.getWidth(), this.getHeight() - this.titleBar.getHeight() - TaskbarMenu.barHeight, this.secondaryFont);
		this.itemList.setPosition(0, this.titleBar.getHeight());
		this.addChild(this.itemList);
		String[] games = gameData.getListGames();
		String[] lines = new String[(games == null ? 0 : games.length) + 1];
		lines[0] = "\u0109ffffff" + gameData.getGameInfo();
		for (int i = 1; i < lines.length; i++) {
			lines[i] = "\u0109cccccc" + games[i - 1];
		}
		this.itemList.setItems(lines);
		this.showCommandMenu(this.closeButton);
		this.getToolbar().setRightText("Trở lại");
	}

	public void handleSoftKey(int key) {
		if (key == ScreenManager.keySoftRight) {
			this.parentScreen.show();
			ScreenManager.getScreenStack().removeElement(this);
		} else if (key == ScreenManager.keySoftLeft) {
			super.handleSoftKey(key);
		} else if (this.itemList != null) {
			this.itemList.handleKey(key);
		}
	}

	public void onSelect(CommandEvent event) {
		if (event.getCommand() == this.stakeCommand) {
			this.handleSoftKey(ScreenManager.keyFire);
		} else {
			super.onSelect(event);
		}
	}

	public void onClose() {
		this.handleSoftKey(ScreenManager.keySoftRight);
	}
}
