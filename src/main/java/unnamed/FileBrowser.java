/*
 * Lets the user walk the device file system through FileConnection and pick a directory, for tones
 * in mode 1 or images in mode 2. The chosen URL is stored in AppConfig. It is then either handed
 * to a SettingsScreen parent or saved through SMS.saveSetting. Navigation state is currentUrl,
 * depth and a history stack of list snapshots. The fire key descends one level and pushes a
 * snapshot, then loadEntries lists the new level and rolls the step back if the level is empty or
 * unreadable. The right soft key pops a snapshot to go up.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.SMS;

public final class FileBrowser extends MainScreen {

    /**
     * Screen shown again on leaving; it is set to null afterwards.
     */
    private MainScreen parentScreen;
    private TitleBar pathLabel;
    private ItemList fileList;
    /**
     * Names in the current listing: root names at depth 0, subdirectory names below that.
     */
    private Vector entries;	
    private Enumeration rootsEnumeration = null;
    private SelectItem selectCommand = new SelectItem("Chọn", null);
    private SelectItem backCommand = new SelectItem("Trở lại");
    /**
     * Number of levels below the roots. It stays equal to history.size(), because every descent
     * pushes one entry and every step back pops one.
     */
    private int depth;

    private String currentUrl = "";
    private Vector history = new Vector();    

    /**
     * -1 until set by the public constructor; 1 picks the tone directory and 2 picks the image
     * directory.
     */
    private byte pickMode = -1;

    /**
     * Lays out the path label on top and the list below it, then lists the roots. The list height
     * is what remains after the label and the taskbar: for example 320 - 20 - 30 = 270.
     */
    private FileBrowser(MainScreen parent) {
        parentScreen = parent;
        currentUrl = "file:///";
        entries = new Vector();
        depth = 0;

        pathLabel = new TiledBackground(this, "", width);
        pathLabel.setAlignment(1);
        pathLabel.setPosition(0, 0);
        pathLabel.setFont(font);
        pathLabel.setBackgroundColor(0x6e6e6e);
        pathLabel.setTextColor(0xffffff);

        int listHeight = height - pathLabel.getHeight() - TaskbarMenu.barHeight;
        fileList = new ItemList(width, listHeight, font);
        fileList.setPosition(0, pathLabel.getHeight());
        fileList.setBackgroundColor(0x181818);

        addChild(pathLabel);
        addChild(fileList);
        fileList.setFocused(true);
        showCommandMenu(selectCommand);
        getToolbar().setLeftText("Chọn");
        getToolbar().setRightText(backCommand.getText());
        loadEntries();
    }

    /**
     * pickMode is set after this(parent) has already listed the roots, because listing does not
     * depend on the mode.
     */
    public FileBrowser(MainScreen parent, byte mode) {
        this(parent);
        pickMode = mode;
    }	

    protected final void paintChildren(Graphics g) {
        super.paintChildren(g);
    }
    
    private String buildSelectedUrl() {
        String dirUrl = "file:///";
        dirUrl += currentUrl.substring(8, currentUrl.length());
        dirUrl += ((FileItem) fileList.getSelectedItem()).getLabel();
        return dirUrl;
    }

    private String parentPath(String path) {
        if (depth > 0) {
            for (int i = path.length() - 2; i > 0; i--) {
                if (path.charAt(i) == '/') {
                    path = path.substring(0, i + 1);
                    return path;
                }
            }
        }
        return "file:///";
    }

    /**
     * Refreshes entries for the current level. Below the roots, a level that is empty or that
     * fails to open undoes the descent: currentUrl goes to its parent, depth drops and the
     * snapshot pushed by the fire key is popped.
     */
    private void loadEntries() {
        if ( depth > 0 ) {
           entries.removeAllElements(); 

            FileConnection fileConn = null;
            try {
                fileConn = 
                (FileConnection)Connector.open(currentUrl, Connector.READ);

                // The second argument also asks for hidden entries.
                Enumeration files = fileConn.list("*", true);
                while (files.hasMoreElements()) {
                    String nextFile = files.nextElement().toString();
                    // Only names ending in '/' (directories) are kept, so a folder holding only
                    // files counts as empty.
                    if (nextFile.charAt(nextFile.length() - 1) == '/')
                        entries.addElement(nextFile);
                }
                fileConn.close();

                // In this case the list is not refilled below, so it keeps showing the parent
                // level and stays consistent with the rolled-back URL.
                if (entries.size() == 0) {
                    currentUrl = parentPath(currentUrl);
                    depth--;
                    history.removeElementAt(history.size() - 1);
                } 

            } catch (SecurityException e) {
                currentUrl = parentPath(currentUrl);
                if (depth > 0) {
                    depth--;
                }
                history.removeElementAt(history.size() - 1);
            } catch (IOException e) {
                currentUrl = parentPath(currentUrl);
                if (depth > 0) {
                    depth--;
                }
                history.removeElementAt(history.size() - 1);
            } catch (Exception e) {
                e.printStackTrace();
                currentUrl = parentPath(currentUrl);
                if (depth > 0) {
                    depth--;
                }
                history.removeElementAt(history.size() - 1);
            }
            finally {
                // A listing that failed leaves the connection open; closing it again does nothing.
                try {
                    if (fileConn != null) {
                        fileConn.close();
                    }
                } catch (IOException e) {
                }
            }
            
        } else {
            try {    
                
                try {
                    if(entries.size() != 0)
                        entries.removeAllElements(); 
                    
                    // At depth 0 the list is the file system roots.
                    rootsEnumeration = FileSystemRegistry.listRoots(); 
                }
                catch (NullPointerException ex) {
                }
                
                if(rootsEnumeration != null) {
                    while (rootsEnumeration.hasMoreElements()) { 
                        String nextRoot = rootsEnumeration.nextElement().toString(); 
                        entries.addElement(nextRoot); 
                    } 
                }
                
            } catch (SecurityException e) {
                // If the roots cannot be read, the browser returns to the parent screen.
                parentScreen.show();
            } catch (NullPointerException ex) {
                parentScreen.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list is replaced only when something was found; otherwise the previous items and
        // selection stay.
        if (entries.size() != 0) {
            FileItem[] files = new FileItem[entries.size()];

            for (int i = 0; i < entries.size(); i++) {
                // Each item gets its index as its id and the entry name as its label.
                files[i] = new FileItem(String.valueOf(i),(String)entries.elementAt(i));
            }

            fileList.setItems(files);
            fileList.setSelection(0, 0);
            
            // At the roots the path part is empty, so the label keeps its previous text.
            if (!currentUrl.substring(8).equals("")) {
                pathLabel.setText(currentUrl.substring(8));
                pathLabel.requestRepaint();
            }
        }
    }  
    
    /**
     * Handles a tap on the first visible child under the point. Only the active widget or the
     * toolbar reacts, and each gets coordinates relative to itself. Toolbar taps in the left or
     * right area act as the matching soft key. A tap on an item of the focused list acts as the
     * fire key.
     */
    public final void handlePointerReleased(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            Widget2 widget = getChild(i);

            if (widget.isVisible()
                    && widget.getBounds().contains(x, y)) {
                if (widget == activeWidget
                        || (getToolbar() != null && widget == getToolbar())){
                    widget.handlePointerReleased(x - widget.getX(), y - widget.getY());

                    if (widget != getToolbar()) {
                        widget.setFocused(true);
                    }

                    if (getToolbar() != null && widget == getToolbar()) {
                        if (x < getToolbar().getLeftWidth()) {
                            handleSoftKey(sms.ScreenManager.keySoftLeft);
                        } else if (x > 
                                ((Displayable) sms.ScreenManager.getCanvas()).getWidth() - getToolbar().getRightWidth()) {
                            handleSoftKey(sms.ScreenManager.keySoftRight);
                        }
                    } else if (fileList != null 
                            && fileList.isFocused() 
                            && fileList.hitItem(y - fileList.getY())) {
                        handleSoftKey(sms.ScreenManager.keyFire);
                    }
                }
                // The search stops at the first child hit, even if that child does not react.
                break;
            }
        }
    }

    public final void close() {
        show();
    }

    /**
     * The left soft key confirms the selected directory, the fire key descends into it, the right
     * soft key goes up a level, and up and down move the selection.
     */
    public final void handleSoftKey(int direction) {
        if (direction == sms.ScreenManager.keySoftLeft) {

            if (parentScreen instanceof SettingsScreen) {
                if (pickMode == 1) {
                    sms.AppConfig.toneDirectoryUrl = buildSelectedUrl();
                    ((SettingsScreen) parentScreen).setMusicPath(sms.AppConfig.toneDirectoryUrl.substring(8));
                    parentScreen.show();
                    return;
                } else if (pickMode == 2) {
                    sms.AppConfig.imageDirectoryUrl = buildSelectedUrl();
                    ((SettingsScreen) parentScreen).setImagePath(sms.AppConfig.imageDirectoryUrl.substring(8));
                    parentScreen.show();
                    return;
                }
                
            } else {
                // Other parents get the URL saved in the "Setting" store under the record id for
                // that mode, as UTF-8.
                if (pickMode == 1) {
                    sms.AppConfig.toneDirectoryUrl = buildSelectedUrl();
                    SMS.saveSetting("Setting", sms.AppConfig.toneDirRecordId, sms.AppConfig.toneDirectoryUrl, "UTF-8");
                }
                if (pickMode == 2) {
                    sms.AppConfig.imageDirectoryUrl = buildSelectedUrl();
                    SMS.saveSetting("Setting", sms.AppConfig.imageDirRecordId, sms.AppConfig.imageDirectoryUrl, "UTF-8");
                }
                parentScreen.show();
            }
            parentScreen = null;

        } else if (direction == sms.ScreenManager.keyFire) {

            if (fileList.isFocused()) {
                // depth is at least 1 after this increment, so a snapshot is pushed on every
                // descent. It matches the pop done by loadEntries on failure and by the right soft
                // key.
                depth++;
                FileItem item = (FileItem) fileList.getSelectedItem();
                currentUrl += item.getLabel();
                if (depth != 0) {
                    // Only the list items, selection and scroll offset come from the screen; the
                    // remaining arguments are fixed values.
                    HistoryEntry hi = new HistoryEntry(
                    fileList.getItems(), 
                    fileList.getSelectedIndex(),
                    fileList.getScrollOffset(), 
                    "", "", "", 0, 0, " ", -1);

                    history.addElement(hi);
                }
                // This may undo the descent if the directory has no subdirectories or cannot be
                // opened.
                loadEntries();
                fileList.repaint();
            }

        } else if (direction == sms.ScreenManager.keySoftRight) {
            // Pops one level back from the snapshot. With no history left, the parent is shown
            // instead.
            if (history.size() > 0) {
                // The last snapshot restores the parent's items, selection and scroll position
                // without reading the file system again.
                HistoryEntry hi = (HistoryEntry) history.elementAt(history.size() - 1);
                history.removeElementAt(history.size() - 1);
                depth--;
                currentUrl = parentPath(currentUrl);
                fileList.setItems(hi.getItems());
                fileList.setSelection(hi.getSelectedIndex(), hi.getScrollOffset());

                if (currentUrl == null) {
                    pathLabel.setText("");
                    pathLabel.requestRepaint();
                } else {
                    pathLabel.setText(currentUrl.substring(8));
                    pathLabel.requestRepaint();
                }
            } else {
                // With no history left, the browser returns to its parent and drops its
                // references; later key repeats check fileList for null.
                parentScreen.show();
                parentScreen = null;
                fileList = null;
            }

        } else if (direction == sms.ScreenManager.keyRight) {

        } else if (direction == sms.ScreenManager.keyUp) { 
            // Up and down only move the list selection.
            fileList.handleKey(direction);
        } else if (direction == sms.ScreenManager.keyDown) {
            fileList.handleKey(direction);
        }
    }

    public final void onKeyRepeat(int key) {
        if (fileList != null) {
            fileList.onKeyRepeat(key);
        }
    }

    /**
     * Only the back command is handled here.
     */
    public final void onSelect(CommandEvent e) {
        if (e.getCommand() == backCommand) {
            parentScreen.show(); 
            parentScreen = null;
        }
    }
}
