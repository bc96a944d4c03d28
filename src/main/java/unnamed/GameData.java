/*
 * Mutable holder of one game's settings, filled through setters and read by BetScreen: type,
 * title, info text, serve time, the game entry strings, and the default and maximum stake. Fields
 * start empty or zero, except maxStake, which starts at 1000, and listGames, which stays null
 * until it is set.
 */
package unnamed;

public final class GameData {

	private int gameType = 0;

	private String title = "";

	private String gameInfo = "";

	private String serveTime = "";

	/**
	 * getListGames returns this array itself, so changes made through either reference are shared;
	 * BetScreen parses its first entry.
	 */
	private String[] listGames;// array of games

	private int stake = 0;

	private int maxStake = 1000;

	public final int getStake() {
		return stake;
	}

	public final void setStake(final int stake) {
		this.stake = stake;
	}

	public final int getMaxStake() {
		return maxStake;
	}

	public final void setMaxStake(final int maxStake) {
		this.maxStake = maxStake;
	}

	public final int getGameType() {
		return gameType;
	}

	public final void setGameType(final int gameType) {
		this.gameType = gameType;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getGameInfo() {
		return gameInfo;
	}

	public final void setGameInfo(final String info) {
		gameInfo = info;
	}

	public final String getServeTime() {
		return serveTime;
	}

	public final void setServeTime(final String serveTime) {
		this.serveTime = serveTime;
	}

	public final String[] getListGames() {
		return listGames;
	}

	public final void setListGames(final String[] listGames) {
		this.listGames = listGames;
	}

	public final String toString() {
		final StringBuffer sb = new StringBuffer();
		sb.append("GameType: " + this.gameType + "\n");
		sb.append("Title: " + title + "\n");
		sb.append("GameInfo: " + gameInfo + "\n");
		sb.append("ListGames:\n");
		// A null listGames is skipped, so toString works even before setListGames is called.
		if (listGames != null) {
			for (int i = 0; i < listGames.length; i++) {
				sb.append(listGames[i] + "\n");
			}
		}
		sb.append("ServeTime: " + serveTime + "\n");
		return sb.toString();
	}
}
