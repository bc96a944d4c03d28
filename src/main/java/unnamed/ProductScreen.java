package unnamed;

/**
 * The game form view for the large (variant 2) and extra (variant 3) game types.
 */
public final class ProductScreen extends PrizeScreen {
	private int variant;

	public ProductScreen(MainScreen parent, GameData gameData, int variant) {
		super(parent, gameData);
		this.variant = variant;
	}
}
