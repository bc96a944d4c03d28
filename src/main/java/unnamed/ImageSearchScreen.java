package unnamed;

import java.io.UnsupportedEncodingException;

import sms.AppConfig;

public final class ImageSearchScreen extends MediaListScreen {
    private SelectItem pathItem = new SelectItem("Chọn đường dẫn lưu nhạc");

    public ImageSearchScreen(MainScreen midlet) {
        super(midlet, "HÌNH ẢNH", (byte)6, "IMG", true);
    }

    /**
     * Marks the item opened and saves it only the first time. Then, if results are on screen, it
     * swaps them for this item; otherwise it saves the picture at the row's offset in the list
     * (the page's start plus the row) through a SearchRequest.
     */
    protected final void onItemSelected(FileItem item) {
        if(!item.isLoaded()) {
            item.load();
            this.repaint();
        }

        if(this.showingCategories) {
            this.resetSelection();
            this.selectTrack(item);
        } else {
            SearchRequest request;
            (request = new SearchRequest(this, this.category)).setQuery(this.query);
            request.setRange(AppConfig.layoutIndex * this.pageIndex + this.getSelectedIndex(), AppConfig.layoutIndex, this.filter);
            request.start();
        }

    }

    protected final void updateMenu() {
        super.updateMenu();
        if(!this.showingCategories) {
            this.showCommandMenu(this.pathItem);
        }

        // Each updateMenu call overwrites the label set in the field initializer. Screens narrower
        // than 160 px get the short label.
        if(this.getWidth() >= 160) {
            this.pathItem.setText("Chọn đường dẫn lưu ảnh");
        } else {
            this.pathItem.setText("Chọn đường dẫn");
        }

        if(this.getSelected() instanceof FileItem) {
            FileItem item;
            // Only kind 2 items relabel the view action.
            if((item = (FileItem)this.getSelected()).getKind() == 2) {
                this.viewItem.setText("Xem ảnh");
            }
        }

    }

    public final void onSelect(CommandEvent event) {
        if(event.getCommand() == this.pathItem) {
            (new FileBrowser(this, (byte)2)).show();
        } else {
            super.onSelect(event);
        }
    }

    /**
     * The progress of a picture being saved, in percent, on the soft-key bar.
     */
    public final void onPresence(int percent) {
        this.setToolbarLevel(percent);
    }

    protected final void sendSearchRequest() {
        // While a request is in flight, further searches are dropped rather than queued.
        if(!this.isBusy()) {
            Object response = null;
            // Pipe-separated fields: query|filter|layoutIndex*scale|layoutIndex. For example,
            // query "cat", filter 0, layoutIndex 2 and scale 3 give "cat|0|6|2". A "|" inside the
            // query shifts every later field.
            String params = this.query + "|" + this.filter + "|" + AppConfig.layoutIndex * this.pageIndex + "|" + AppConfig.layoutIndex;
            StringBuffer log = (new StringBuffer("search:")).append(this.target).append("|");
            log.append(params);
            log.toString();
            try {
                this.sendRequest(this, this.target, (byte)0, params.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            this.setLoading(true);
        }
    }
}
