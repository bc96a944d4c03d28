package unnamed;

/**
 * A list page that SearchScreen goes back to (restoreState): the query, its type, the user id and
 * token it was asked with, the page and the last page.
 */
final class PageState {
	private final String query;
	private final int type;
	private final String userId;
	private final String token;
	private final int pageIndex;
	private final int lastPage;

	PageState(String query, int type, String userId, String token, int pageIndex, int lastPage) {
		this.query = query;
		this.type = type;
		this.userId = userId;
		this.token = token;
		this.pageIndex = pageIndex;
		this.lastPage = lastPage;
	}

	final String getQuery() {
		return this.query;
	}

	final int getType() {
		return this.type;
	}

	final String getUserId() {
		return this.userId;
	}

	final String getToken() {
		return this.token;
	}

	final int getPageIndex() {
		return this.pageIndex;
	}

	final int getLastPage() {
		return this.lastPage;
	}
}
