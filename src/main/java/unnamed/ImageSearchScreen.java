package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppConfig;

public final class ImageSearchScreen extends GameScreen {
    private SelectItem pathItem = new SelectItem("Chọn đường dẫn lưu nhạc");

    public ImageSearchScreen(GameMidlet midlet) {
        super(midlet, "HÌNH ẢNH", (byte)6, "IMG", true);
    }

    /**
     * Marks the item opened and saves it only the first time. Then, if results are on screen, it
     * swaps them for this item; otherwise it starts a new search at the session's current offset
     * and limit.
     */
    protected final void handleResponse(FileItem item) {
        if(!item.isOpened()) {
            item.markOpened();
            this.session.saveItem(item);
        }

        if(this.resultsShown) {
            this.clearResults();
            this.showResponse(item);
        } else {
            SearchRequest request;
            (request = new SearchRequest(this, this.category)).setQuery(this.query);
            request.setRange(this.session.getOffset(), this.session.getLimit(), this.filter);
            request.start();
        }

    }

    protected final void updateMenu() {
        super.updateMenu();
        if(!this.resultsShown) {
            this.addItem(this.pathItem);
        }

        // Each updateMenu call overwrites the label set in the field initializer. Screens narrower
        // than 160 px get the short label.
        if(this.screenWidth >= 160) {
            this.pathItem.setText("Chọn đường dẫn lưu ảnh");
        } else {
            this.pathItem.setText("Chọn đường dẫn");
        }

        if(this.session.hasData() && this.session.getCurrent() instanceof FileItem) {
            FileItem item;
            // Only kind 2 items relabel the view action.
            if((item = (FileItem)this.session.getCurrent()).getKind() == 2) {
                this.viewItem.setText("Xem ảnh");
            }
        }

    }

    public final void onCommand(UiEvent event) {
        if(event.getSource() == this.pathItem) {
            (new FileBrowser(this, (byte)2)).start();
        } else {
            super.onCommand(event);
        }
    }

    protected final void sendSearchRequest() {
        // While a request is in flight, further searches are dropped rather than queued.
        if(!this.isBusy()) {
            Object response = null;
            // Pipe-separated fields: query|filter|layoutIndex*scale|layoutIndex. For example,
            // query "cat", filter 0, layoutIndex 2 and scale 3 give "cat|0|6|2". A "|" inside the
            // query shifts every later field.
            String params = this.query + "|" + this.filter + "|" + AppConfig.layoutIndex * this.scale + "|" + AppConfig.layoutIndex;
            StringBuffer log = (new StringBuffer("search:")).append(this.target).append("|");
            log.append(params);
            log.toString();
            try {
                this.sendRequest(this, this.target, (byte)0, params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            this.session.setLoading(true);
        }
    }
}
