/*
 * Plays and downloads the songs of a FileItem list one at a time, under a logo and a player panel.
 * It does so by sending "MSC" requests with sub-codes 7 (listen), 5 (cancel), 1 (selection) and 3
 * (download). Each item's raw data holds two ids split by '|': the first is used to listen or to
 * get low quality, the second for high quality. busy2 is set while a download runs, and while it
 * is set most keys do nothing. pending is armed by presses and cleared by finishLoad, and
 * onKeyAction acts only while it is set. setItems must run before any command or Fire key that
 * reads items.
 */
package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import sms.AppConfig;
import sms.SMS;
import sms.ScreenManager;

public final class DownloadScreen
  extends MainScreen
{
  /**
   * Screen shown again on the main-menu command, or on the right soft key outside a download.
   */
  private MainScreen parentScreen;
  private PlayerPanel songList;
  /**
   * Index into items; previous and next wrap around at both ends.
   */
  private int selectedIndex = 0;
  private FileItem[] items;
  /**
   * Id taken from the selected item's raw data and sent as the first field of MSC requests.
   */
  private String currentId = "";
  /**
   * True from a quality choice until clearBusy or resetFlags. While it is set, handleSoftKey
   * ignores every key but the right soft key, and onKeyAction ignores all keys.
   */
  private boolean busy2 = false;
  private Image logoImage;
  /**
   * Set by handleSoftKey and by pointer presses, and cleared by finishLoad and finishLoadAlt;
   * onKeyAction ignores keys while it is false.
   */
  private boolean pending = false;
  private SelectItem lowQualityItem = new SelectItem("Tải nhạc chất lượng thấp");
  private SelectItem highQualityItem = new SelectItem("Tải nhạc chất lượng cao");
  private SelectItem listenItem = new SelectItem("Nghe thử");
  private SelectItem chatItem = new SelectItem("Zentrio Chat");
  private SelectItem mainMenuItem = new SelectItem("Về menu chính");
  private SelectItem settingsItem = new SelectItem("Cài đặt");
  /**
   * Agree and skip are never added as commands; they are the two choices of the charge notice
   * shown by showDownloadInfo.
   */
  private SelectItem agreeItem = new SelectItem("Đồng ý");
  private SelectItem cancelItem = new SelectItem("Bỏ qua");
  private LoadingScreen menuList = null;
  private ImageItem logoItem;
  public String songName;
  public String fileName;
  
  public DownloadScreen(MainScreen parent, byte mode)
  {
    this.parentScreen = parent;
    this.state = mode;
    try
    {
      // A current handler that is available supplies the logo; otherwise the bundled logo.png
      // under the image path is used.
      if ((AppConfig.currentHandler != null) && (AppConfig.currentHandler.isAvailable())) {
        this.logoImage = AppConfig.currentHandler.getLogo();
      } else {
        this.logoImage = Image.createImage(AppConfig.imagePath + "/logo.png");
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    this.logoItem = new ImageItem(this.logoImage, this.width, this.logoImage.getHeight());
    this.logoItem.getStyle().setBackground(new ColorStyle(1579032));
    addChild(this.logoItem);
    getStyle().setBackground(new ColorStyle(1579032));
    
    this.menuList = new LoadingScreen(this);
    this.menuList.setPosition(0, 0);
    
    this.songList = new PlayerPanel();
    // The panel sits at the bottom of the screen, just above the taskbar.
    this.songList.setPosition(0, this.height - this.songList.getHeight() - TaskbarMenu.barHeight);
    addChild(this.songList);
    this.songList.setFocused(true);
    
    // Minus binds tighter than the shift, so the logo is centred in the space above the panel: a
    // panel top of 200 and a logo height of 80 give y = 60.
    this.logoItem.setPosition(0, this.songList.getY() - this.logoItem.getHeight() >> 1);
    // A logo taller than that space is cut so that it ends one pixel above the panel.
    if (this.logoItem.getHeight() > this.songList.getY()) {
      this.logoItem.setHeight(this.songList.getY() - 1);
    }
    // Mode 5 offers both download qualities and chat, and mode 12 offers settings and chat; any
    // other mode adds no commands.
    if (this.state == 5)
    {
      showCommandMenu(this.highQualityItem);
      showCommandMenu(this.lowQualityItem);
      showCommandMenu(this.chatItem);
    }
    else if (this.state == 12)
    {
      showCommandMenu(this.settingsItem);
      showCommandMenu(this.chatItem);
    }
  }
  
  public final void onSelect(CommandEvent event)
  {
    super.onSelect(event);
    SelectItem cmd;
    // The answer to the charge notice of showDownloadInfo: agreeing asks for the file.
    if (event.getCommand() == this.agreeItem)
    {
      ChatSession.current.sendEnd();
      show();
      return;
    }
    // Skipping the charge notice drops the download and tells the server to cancel.
    if (event.getCommand() == this.cancelItem)
    {
      clearDownload();
      sendCancel();
      return;
    }
    if ((cmd = event.getCommand()) == this.mainMenuItem)
    {
      sendCancel();
      clearDownload();
      this.parentScreen.show();
      return;
    }
    if (cmd == this.listenItem)
    {
      sendCancel();
      startFetch();
      return;
    }
    // Raw data "a|b" gives "a" for low quality and "b" for high quality. The raw data must hold a
    // '|', since with none substring(0, -1) throws.
    if (cmd == this.lowQualityItem)
    {
      String rawData = this.items[this.selectedIndex].getDescriptor().getRawData();
      this.currentId = rawData.substring(0, rawData.indexOf('|'));
    }
    else if (cmd == this.highQualityItem)
    {
      String rawData = this.items[this.selectedIndex].getDescriptor().getRawData();
      this.currentId = rawData.substring(rawData.indexOf('|') + 1);
    }
    else if (cmd == this.chatItem)
    {
      // Chat sends YIP 0 with an empty payload before the chat screen opens.
      sendRequest(this, "YIP", (byte)0, "".getBytes());
      SMS.getInstance().openChat();
    }
    else if (cmd == this.settingsItem)
    {
      FileItem handler = this.items[this.selectedIndex];
      SettingsTask task = new SettingsTask(this, handler, this);
      task.start();
    }
    // Either quality stops playback, marks the download busy, hides the toolbar and resets the
    // panel before sending MSC 3.
    if ((cmd == this.highQualityItem) || (cmd == this.lowQualityItem))
    {
      sendCancel();
      this.busy2 = true;
      hideToolbar();
      resetState();
      requestDownload();
    }
  }
  
  /**
   * index must lie inside items; the panel then shows "name - owner" for that item.
   */
  public final void setItems(FileItem[] items, int index)
  {
    this.items = items;
    this.selectedIndex = index;
    refreshCurrentItem();
  }
  
  private void refreshCurrentItem()
  {
    FileItem item = this.items[this.selectedIndex];
    this.songList.setSong(item.getName() + " - " + item.getDescriptor().getOwner());
    repaint();
  }
  
  protected final void paintContent(Graphics g)
  {
    g.setColor(1579032);
    g.fillRect(0, 0, this.width, this.height);
    super.paintContent(g);
    g.setColor(1579032);
    g.fillRoundRect(0, 0, 1, 1, 0, 0);
  }
  
  public final void scrollTo(int index)
  {
    this.songList.setProgress(index);
  }
  
  public final void scrollBy(int delta)
  {
    this.songList.setPage(delta);
  }
  
  public final void scrollMenu(int delta)
  {
    this.menuList.setProgressTotal(delta);
  }
  
  public final void handleSoftKey(int key)
  {
    String log = "DOWNLOADING:" + this.busy2;
    // Any key arms pending, so the onKeyAction that follows is acted on.
    this.pending = true;
    // The right soft key always cancels. During a download it only clears the download and stays;
    // otherwise it returns to the parent and removes this screen from the screen stack.
    if (key == ScreenManager.keySoftRight)
    {
      sendCancel();
      if (this.busy2)
      {
        clearDownload();
      }
      else
      {
        this.parentScreen.show();
        ScreenManager.getScreenStack().removeElement(this);
      }
      return;
    }
    if (this.busy2) {
      return;
    }
    if (key == ScreenManager.keySoftLeft)
    {
      if (this.state == 12) {
        super.handleSoftKey(key);
      } else {
        super.handleSoftKey(ScreenManager.keySoftLeft);
      }
      return;
    }
    // Down on the panel passes through only in mode 1 with a selection, and then applies the
    // panel's new volume to the player. Otherwise it is swallowed.
    if ((key == ScreenManager.keyDown) && 
      (this.songList.isFocused()))
    {
      if ((this.songList.getMode() == 1) && (this.songList.isSelected()))
      {
        this.songList.handleKey(key);
        ChatSession.current.applyVolume();
        return;
      }
      return;
    }
    // Down on the logo moves focus to the panel. Since the key is not Up, it then also reaches the
    // panel and the base handler below.
    if ((key == ScreenManager.keyDown) && 
      (this.logoItem.isFocused()))
    {
      this.logoItem.setFocused(false);
      this.songList.setFocused(true);
    }
    // Up stays in the panel in mode 1 with a selection, where it applies the panel's new volume.
    // Otherwise focus moves to the logo.
    if (key == ScreenManager.keyUp)
    {
      if (this.songList.isFocused())
      {
        if ((this.songList.getMode() == 1) && 
          (this.songList.isSelected()))
        {
          this.songList.handleKey(key);
          ChatSession.current.restoreVolume();
          return;
        }
        this.songList.setFocused(false);
        this.logoItem.setFocused(true);
      }
      return;
    }
    // Keys not handled above go to the panel first, then to the base screen.
    this.songList.handleKey(key);
    super.handleSoftKey(key);
  }
  
  public final void onKeyAction(int key)
  {
    super.onKeyAction(key);
    // Acts only after a press has armed pending, and never during a download.
    if (!this.pending) {
      return;
    }
    if (this.busy2) {
      return;
    }
    if (key == ScreenManager.keyFire)
    {
      if (this.logoItem.isFocused())
      {
        // Fire on the logo opens the handler's primary URL, and tries the fallback URL if the
        // first request throws ConnectionNotFoundException.
        if ((AppConfig.currentHandler != null) && (AppConfig.currentHandler.isAvailable())) {
          try
          {
            SMS.getInstance().platformRequest(AppConfig.currentHandler.getPrimaryUrl());
          }
          catch (ConnectionNotFoundException e1)
          {
            try
            {
              ((MIDlet)SMS.getInstance())
                .platformRequest(AppConfig.currentHandler.getFallbackUrl());
            }
            catch (ConnectionNotFoundException e2)
            {
              e2.printStackTrace();
            }
          }
        }
        return;
      }
      if (!this.songList.isFocused()) {
        return;
      }
      // Previous and next wrap around: with 3 items, previous from 0 goes to 2 and next from 2
      // goes to 0. Each one stops playback first.
      if (this.songList.hasPrevious())
      {
        sendCancel();
        if (this.selectedIndex > 0) {
          this.selectedIndex -= 1;
        } else {
          this.selectedIndex = this.items.length - 1;
        }
        refreshCurrentItem();
        this.songList.onKey(key);
        return;
      }
      if (this.songList.hasNext())
      {
        sendCancel();
        if (this.selectedIndex < this.items.length - 1) {
          this.selectedIndex += 1;
        } else {
          this.selectedIndex = 0;
        }
        refreshCurrentItem();
        this.songList.onKey(key);
        return;
      }
      // In the panel's main or sub mode, Fire stops playback when canDelete holds; otherwise it
      // starts listening.
      if ((this.songList.isMainMode()) || (this.songList.isSubMode()))
      {
        if (this.songList.canDelete())
        {
          this.songList.onKey(key);
          sendCancel();
        }
        else
        {
          this.songList.onKey(key);
          startFetch();
        }
        return;
      }
      if (this.songList.isSelected()) {
        this.songList.onKey(key);
      }
      return;
    }
    // Keys other than Fire go straight to the panel.
    this.songList.onKey(key);
  }
  
  public final void handlePointerPressed(int x, int y)
  {
    super.handlePointerPressed(x, y);
    this.pending = true;
  }
  
  public final void handlePointerReleased(int x, int y)
  {
    super.handlePointerReleased(x, y);
    // Taps are made relative to the panel: a panel at (0, 200) and a tap at (30, 215) give (30,
    // 15). A hit on any of the four controls acts as Fire, and the press before it has already
    // armed pending.
    int localX = x - this.songList.getX();
    int localY = y - this.songList.getY();
    if (this.songList.hitTestPlay(localX, localY))
    {
      onKeyAction(ScreenManager.keyFire);
      return;
    }
    if (this.songList.hitTestVolume(localX, localY))
    {
      onKeyAction(ScreenManager.keyFire);
      return;
    }
    if (this.songList.hitTestPrevious(localX, localY))
    {
      onKeyAction(ScreenManager.keyFire);
      return;
    }
    if (this.songList.hitTestNext(localX, localY))
    {
      onKeyAction(ScreenManager.keyFire);
      return;
    }
  }
  
  public final void onPaintStart()
  {
    this.menuList.resetText();
  }
  
  public final void onPaintEnd()
  {
    this.menuList.finishLoading();
  }
  
  /**
   * Puts the panel back to mode 0, not editable, at page 0, then shows the screen through the base
   * class.
   */
  private void resetState()
  {
    this.songList.setMode((byte)0);
    this.songList.setEditable(false);
    this.songList.setPage(0);
    super.show();
  }
  
  public final void onShow()
  {
    this.songList.show();
  }
  
  public final void onHide()
  {
    this.songList.hide();
  }
  
  /**
   * Clears the download flag and recording, then redisplays the screen.
   */
  private void clearBusy()
  {
    this.busy2 = false;
    ChatSession.current.recording = false;
    showLoading();
    resetState();
  }
  
  /**
   * Listening always uses the first id of the raw data and sends it as MSC 7 in the platform's
   * default encoding. Before that, the panel is made editable and the session is marked as
   * playing.
   */
  private void startFetch()
  {
    clearBusy();
    this.menuList.resetText();
    this.songList.setMode((byte)0);
    this.songList.setEditable(true);
    ChatSession.current.playing = true;
    String rawData = this.items[this.selectedIndex].getDescriptor().getRawData();
    this.currentId = rawData.substring(0, rawData.indexOf('|'));
    sendRequest(this, "MSC", (byte)7, this.currentId.getBytes());
  }
  
  public final void sendCancel()
  {
    sendRequest(this, "MSC", (byte)5, new byte[0]);
    // resetList also clears busy2 and recording, so every cancel ends the download flag as well.
    resetList();
    ChatSession.current.stopPlayback();
  }
  
  public final void clearDownload()
  {
    clearBusy();
    ChatSession.current.recording = false;
  }
  
  public final void resetList()
  {
    clearBusy();
    resetState();
    showLoading();
    // The panel restarts at index 1 and progress 1, with selection 0.
    this.songList.setCurrentIndex(1);
    scrollTo(1);
    this.songList.setSelectedIndex(0);
  }
  
  public final void show()
  {
    super.show();
  }
  
  /**
   * Both finishers show the screen and disarm pending, so keys are ignored until the next press.
   */
  public final void finishLoad()
  {
    super.show();
    this.pending = false;
  }
  
  public final void finishLoadAlt()
  {
    super.show();
    this.pending = false;
  }
  
  public final void sendSelection()
  {
    String rawData = this.items[this.selectedIndex].getDescriptor().getRawData();
    this.currentId = rawData.substring(0, rawData.indexOf('|'));
    // The payload is "id|timeoutMs|key", for example "a|30000|k7".
    String path = 
      this.currentId + "|" + ChatSession.current.timeoutMs + "|" + this.items[this.selectedIndex].getKey();
    sendRequest(this, "MSC", (byte)1, path.getBytes());
  }
  
  /**
   * The payload is "currentId|itemId|chunkSize|key|detail"; onSelect has already set currentId to
   * the low or high id.
   */
  private void requestDownload()
  {
    byte[] data;
    try
    {
      data = (this.currentId + "|" + this.items[this.selectedIndex].getId() + "|" + 
        AppConfig.chunkSize + "|" + this.items[this.selectedIndex].getKey() + "|" + 
        this.items[this.selectedIndex]
        .getDescriptor().getDetail()).getBytes("UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // Without UTF-8 support, the same text is sent in the default encoding.
      data = (this.currentId + "|" + this.items[this.selectedIndex].getId() + "|" + 
        AppConfig.chunkSize + "|" + this.items[this.selectedIndex].getKey() + "|" + 
        this.items[this.selectedIndex]
        .getDescriptor().getDetail()).getBytes();
    }
    sendRequest(this, "MSC", (byte)3, data);
  }
  
  /**
   * The server's charge notice for the song (MSC 3 reply); agreeing asks for the first chunk.
   */
  public final void showDownloadInfo(String message, int price, String code)
  {
    AlertDialog.display(this, message, (byte)102, this.agreeItem, this.cancelItem);
  }
  
  public final void onPresence(int state)
  {
    setToolbarLevel(state);
  }
  
  /**
   * Always cancels first. The list is reset again for a non-blank message or for status codes 115
   * and 116. msg must not be null.
   */
  public final void onStatus(String msg, int code)
  {
    sendCancel();
    if (!msg.trim().equals("")) {
      resetList();
    }
    if ((code == 115) || (code == 116)) {
      resetList();
    }
    super.onStatus(msg, code);
  }
  
  /**
   * Clears the download and cancels before the base class shows the folder error.
   */
  public final void onResume(int status)
  {
    clearDownload();
    sendCancel();
    super.showFolderError(status, (byte)1);
  }
  
  public final void showNoWritePermission()
  {
    clearDownload();
    sendCancel();
    super.showNoWritePermission();
  }
  
  /**
   * Unlike clearBusy, this leaves recording and the panel as they are.
   */
  public final void resetFlags()
  {
    showLoading();
    this.busy2 = false;
  }
  
  public final void startWorker()
  {
    WorkerThread thread = new WorkerThread(this);
    thread.start();
  }
}
