package unnamed;

/**
 * The thread that SearchScreen.onRefreshData starts: it asks for the detail of the row chosen
 * last, off the calling thread. SearchScreen's static getCurrentEntry and showDetail are there
 * for it; the listener is the screen itself.
 */
final class Loader extends Thread {
	private final SearchScreen screen;

	Loader(SearchScreen screen, ChatListener listener) {
		this.screen = screen;
	}

	public final void run() {
		SearchScreen.showDetail(this.screen, SearchScreen.getCurrentEntry(this.screen));
	}
}
