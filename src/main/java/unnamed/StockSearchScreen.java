/*
 * Searches stock symbols within one exchange category. The screen has a search bar, a title header
 * and a paged result list: a coloured table when the canvas is wider than 176 pixels, and a plain
 * list otherwise. Each search sends a pipe-separated "STK" type-11 request. onBinary parses the
 * reply into the list and works out the page count. Up and down move focus between the search bar
 * and the list ends, left and right change page, and fire either searches or opens the selected
 * symbol's detail screen. searchPending marks an outstanding request and is cleared by a reply, a
 * status or a timeout counted down in update.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Displayable;

import sms.SMS;

public final class StockSearchScreen extends MainScreen {
    private MainScreen parentScreen = null;
    private sms.SearchBar searchBox; 
    private TitleBar header; 
    private PagedList resultList;
    /**
     * Its id is sent as the third field of every search.
     */
    private FileItem account;  
    
    /**
     * pageIndex is 0-based; pageCount is computed from each reply.
     */
    private int pageCount, pageIndex;
    
    private String title;
    private String category = null;

    /**
     * While true, new searches are ignored.
     */
    private boolean searchPending = false;
    /**
     * Remaining wait, counted down by update's deltaTime.
     */
    private int pendingTimeout;
    
    private SelectItem menuCommand = new SelectItem("Về menu chính", null);
    private SelectItem okCommand = new SelectItem("Chọn", null);
    private SelectItem chatCommand = new SelectItem("Socbay Chat");
    
    public StockSearchScreen( MainScreen screen, FileItem account, String title, String category, short type ) {
        this.parentScreen = screen;
        this.title = title;
        this.category = category;
        this.account = account;
        ((Displayable) sms.ScreenManager.getCanvas()).getWidth();
        this.searchBox = new sms.SearchBar(this);
        this.searchBox.setPosition(getX(), getY());
        addChild(this.searchBox);
        this.header = new TiledHeaderBar(this, title, width);
        this.header.setTextColor(0);
        this.header.setAlignment(1);
        this.header.setPosition(getX(), getY() + this.searchBox.getHeight());
        addChild(this.header);
        addChild(this.okCommand);
        addChild(this.chatCommand);
        addChild(this.menuCommand);
        pageIndex = 0;
        // The first search uses an empty code, all items and the type given by the caller.
        this.sendSearch(this.category, "", 0, Integer.MAX_VALUE, type);
        Vector items = new Vector();
        PagedList list;
        // For example, a 240-pixel canvas gets the StockTable and a 176-pixel one gets the
        // ItemListView. Both fill the height left under the search bar and header, above the
        // taskbar.
        if (((Displayable) sms.ScreenManager.getCanvas()).getWidth() > 176) {
            StockTable table;
            (table = new StockTable(items, getWidth(), getHeight() - this.searchBox.getHeight() - this.header.getHeight() - TaskbarMenu.barHeight)).setHeaderColor(0x579dda);
            table.setRowColor(0xfeffff);
            table.setRiseColor(0x329900);
            table.setFallColor(0xcd0000);
            list = table;
        } else {
            list = new ItemListView(items, getWidth(), getHeight() - this.searchBox.getHeight() - this.header.getHeight() - TaskbarMenu.barHeight);
        }
        resultList = list;
        resultList.setPosition(getX(), getY() + this.searchBox.getHeight() + this.header.getHeight());
        addChild(resultList);
        // The list is marked not ready until onBinary fills it.
        resultList.setReady(false);
        resultList.setFocused(true);
    }
    
    public final TitleBar getHeader() {
        return header;
    }
            
    
    /**
     * The press point is kept so the release can tell a tap from a swipe.
     */
    public final void handlePointerPressed( int x, int y ) {
        super.handlePointerPressed(x, y);
        pressX = x;  
        pressY = y;
    }
        
    /**
     * Acts on the first visible child under the point, and the toolbar sees every such release
     * first. In the list, a release while AppConfig.isBusy is false fires at once. Otherwise it is
     * a gesture: within 10 pixels on both axes it is a tap (fire). With at most 30 pixels of
     * vertical drift, a drag of more than 40 pixels to the right is keyLeft and one to the left is
     * keyRight. For example, press (100,50) and release (160,60) give keyLeft.
     */
    public final void handlePointerReleased( int x, int y ) {
        for (int i = 0; i < getChildCount(); i++) {
            Widget2 widget = getChild(i);

            if (widget.isVisible() && 
                widget.getBounds().contains( x, y ) ) {
                
                getToolbar().handlePointerReleased(x, y);
                
                if (widget == activeWidget || (getToolbar() != null && widget == getToolbar())){
                    if (widget != getToolbar()) {
                        widget.setFocused(true);
                    }

                    if (getToolbar() != null && widget == getToolbar()) {
                        if (x < getToolbar().getLeftWidth()) {
                            widget.handlePointerReleased(x - widget.getX(), y - widget.getY());
                            handleSoftKey(sms.ScreenManager.keySoftLeft);
                        }
                        if (x > ((Displayable) sms.ScreenManager.getCanvas()).getWidth() - getToolbar().getRightWidth()) {
                            widget.handlePointerReleased(x - widget.getX(), y - widget.getY());
                            handleSoftKey(sms.ScreenManager.keySoftRight);
                        }
                    } else {
                        widget.handlePointerReleased(x - widget.getX(), y - widget.getY());

                        if (this.resultList.isFocused()) {
                            if (!sms.AppConfig.isBusy) {
                                handleSoftKey(sms.ScreenManager.keyFire);
                            } else {                                                         
                                if ( Math.abs( x - pressX ) <= 10 && Math.abs( y - pressY ) <= 10 ) {
                                    handleSoftKey(sms.ScreenManager.keyFire);
                                } else if ( Math.abs( y - pressY ) <= 30 ) {
                                    if ((x - pressX) > 40) {
                                        handleSoftKey(sms.ScreenManager.keyLeft);
                                    } 
                                    if ((pressX - x) > 40) {
                                        handleSoftKey(sms.ScreenManager.keyRight);
                                    }                        
                                }          
                            }
                        }

                        // A tap on the focused search bar opens the text input box.
                        if (searchBox != null 
                            && searchBox.isFocused()) {
                            sms.ScreenManager.getInstance().showInputBox("", 0);
                        }
                    }
                }
                break;
            }
        }
        // The busy flag is cleared after every release.
        sms.AppConfig.isBusy = false;
    }
    
    /**
     * Text from the input box reaches the search bar only while it has focus.
     */
    public final void setInputText(String text) {
        super.setInputText(text);
        if (searchBox != null 
            && searchBox.isFocused()) {
            searchBox.setText(text);
        }
    }

    /**
     * Up and down move focus between the search bar and the list: up from the top row and down
     * from the bottom row go to the search bar, and the OK label changes to match. Down at the
     * bottom also resets selection and scroll to 0. Left and right change page within 0 to
     * pageCount - 1. Fire searches or opens details, the right soft key goes back, and other keys
     * go to a focused search bar.
     */
    public final void handleSoftKey(int direction) {
        super.handleSoftKey(direction);
        
        if (direction == sms.ScreenManager.keyUp) {
            if (this.searchBox != null && searchBox.isFocused()) {
                if (resultList != null) {
                    searchBox.setFocused(false);
                    resultList.setFocused(true);
                    this.okCommand.setText("Chọn");
                }
            } else if (this.resultList != null && this.resultList.isFocused()) {
                if (resultList.isAtTop() && searchBox != null) {                    
                    resultList.setFocused(false);
                    searchBox.setFocused(true);
                    this.okCommand.setText("Tìm kiếm");
                } else {
                    resultList.handleSoftKey( direction );
                }
            }
            return;
        } else if (direction == sms.ScreenManager.keyDown) {
            if (this.searchBox != null && searchBox.isFocused()) {
                if (resultList != null) {
                    searchBox.setFocused(false);
                    resultList.setFocused(true);
                    this.okCommand.setText("Chọn");
                }
            } else if (this.resultList != null && this.resultList.isFocused()) {
                if (resultList.isAtBottom() && searchBox != null) {               
                    resultList.setSelectedIndex(0);
                    resultList.setScrollOffset(0);
                    resultList.setFocused(false);
                    searchBox.setFocused(true);
                    this.okCommand.setText("Tìm kiếm");
                } else {
                    resultList.handleSoftKey( direction );
                }
            }
            return;
        } else if (direction == sms.ScreenManager.keyRight) {
            if (this.resultList != null && this.resultList.isFocused()) {
                if (pageIndex == pageCount - 1) {
                    return;
                } else {
                    ++pageIndex;   
                    // The toolbar shows the page 1-based.
                    setToolbarStyle(pageIndex + 1);
                    this.resultList.setPage(pageIndex);
                }
            }
            return;
        } else if (direction == sms.ScreenManager.keyLeft) {
            if (this.resultList != null && this.resultList.isFocused()) {
                if (pageIndex + 1 == 1) {
                    return;
                }

                --this.pageIndex;
                setToolbarStyle(pageIndex + 1);
                this.resultList.setPage(pageIndex);
            }
            return;
            
        } else if (direction == sms.ScreenManager.keyFire) {
            if (searchBox.isFocused()) {
                // A blank or whitespace-only query does nothing.
                if (searchBox.getText().trim().length() == 0) {
                    return;
                } else {
                    // A typed search always uses search type 0 and retitles the header with the
                    // category and the query.
                    sendSearch(this.category, this.searchBox.getText().trim(), 0, Integer.MAX_VALUE, (short) 0);
                    this.title = new StringBuffer()
                                    .append("Sàn ")
                                    .append(this.category)
                                    .append(" - kết quả tìm với từ '")
                                    .append(this.searchBox.getText().trim())
                                    .append("'")
                                    .toString();
                    this.header.setText(this.title);
                }
            } else if (resultList.isFocused()) {
                // The selected row's symbol opens the detail screen with the same account and
                // category.
                String symbol = ((StockRow) resultList.getModel().getItem(this.resultList.getSelectedIndex())).getSymbol();
                new StockDetailScreen(this, account, category, symbol).show();
            }
            return;
        } else if (direction == sms.ScreenManager.keySoftRight) {
            // Shows the parent again and removes this screen from the stack.
            parentScreen.show();
            sms.ScreenManager.removeScreen(this);
            return;
        } 
        if (searchBox.isFocused()) {
            searchBox.handleKey( direction );
        }
    }
    
    public final void scrollItem(int direction) {
        if (resultList.isFocused()) {
            resultList.scrollItem( direction );
        }
    }
    
    public final void onKeyPressed(int key) {
        if (searchBox.isFocused()) {
            searchBox.handleKey(key);
        }
    }

    /**
     * Sends at most one search at a time and restarts the timeout. For example, category "X",
     * empty code, account id "5", all items and type 0 give "X||5|0|2147483647|0".
     */
    private void sendSearch(
        String category, 
        String stockCode, 
        int start, 
        int numOfItems, 
        short searchType) {
        if (searchPending) {
            return;
        }

        searchPending = true;
 
        pendingTimeout = sms.AppConfig.requestTimeout;

        // category|stockCode|exchFloor|start|numOfItems|searchType; the start sent is always 0
        String data = new StringBuffer()
                        .append(category)
                        .append("|")
                        .append(stockCode)
                        .append("|")
                        .append(account.getId())
                        .append("|")
                        .append(0)
                        .append("|")
                        .append(numOfItems)
                        .append("|")
                        .append(searchType)
                        .toString();
        
        new StringBuffer()
                .append("Stock search QUERY (serviceCode|requestType|exchFloor|stockCode|start|numOfItems|searchType): STK|11|")
                .append(data).toString();
        // The toolbar stays hidden while the request is out.
        hideToolbar();
        try {
            sendRequest( this, "STK", (byte) 11, data.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the UTF-8 reply, parses it into entries and installs them as the list model. The
     * page count is rounded up, so (count - 1) / pageSize + 1 gives 3 for 25 items of 10. Java
     * truncates -1 / 10 to 0, so an empty reply gives 1.
     */
    public final void onBinary(String serviceCode, int requestType, byte[] data) {
        try {
            String entries = new String(data, "UTF-8");

            Vector items = MessageParser.parseMenuEntries( entries );

            ItemList2 list = new ItemList2(items);
            resultList.setModel(list); 
            // A new result list starts again at its first page, as setModel does.
            pageIndex = 0;
            resultList.setReady(true);
            pageCount = (resultList.getItemCount() - 1) / resultList.getPageSize() + 1;
            setToolbarLevel( pageCount );
            setToolbarStyle(pageIndex + 1);
            // searchPending is cleared only when the reply decodes.
            searchPending = false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } 
    }
    
    public final void onPresence(int status) {
        setToolbarLevel(status);
    }

    /**
     * Once the deltas add up past the timeout, a failure is shown and new searches are allowed
     * again.
     */
    public final void update(int deltaTime) {
        super.update(deltaTime);

        if (searchPending) {
            pendingTimeout -= deltaTime;

            if (pendingTimeout < 0) {
                showRequestFailed();
                searchPending = false;
            }
        }
    }

    /**
     * A status reply also ends the pending search.
     */
    public final void onStatus(String serviceCode, int code) {
        super.onStatus(serviceCode, code);
        searchPending = false;
        showLoading();
    }  

    /**
     * OK acts like the fire key. The menu command goes to the main menu through a MediaListScreen
     * parent; with any other parent it sends "LUS" type 1 with "7|" and opens a StartScreen. Chat
     * sends an empty "YIP" type-0 request and opens the chat.
     */
    public final void onSelect(CommandEvent event) {
        super.onSelect(event);
        if (event.getCommand() == okCommand) {
            handleSoftKey(sms.ScreenManager.keyFire);
        } else if (event.getCommand() == menuCommand) {
            if (parentScreen instanceof MediaListScreen) {
                ((MediaListScreen) parentScreen).goToMainMenu();
                sms.ScreenManager.getScreenStack().removeElement(this);
            } else {
                sendRequest(this, "LUS", (byte) 1, "7|".getBytes());
                (new sms.StartScreen()).show();
            }
        } else if (event.getCommand() == chatCommand) {
            sendRequest(this, "YIP", (byte) 0, "".getBytes());
            SMS.getInstance().openChat();
        }
    }
}
