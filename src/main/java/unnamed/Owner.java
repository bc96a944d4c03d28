package unnamed;

/**
 * The game form view for the small and medium game types.
 */
public final class Owner extends PrizeScreen {
	public Owner(MainScreen parent, GameData gameData) {
		super(parent, gameData);
	}
}
