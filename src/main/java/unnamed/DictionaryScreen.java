/*
 * Lays out a dictionary lookup screen from top to bottom: a query field, an option bar, the word
 * and dictionary labels side by side, and a result view that fills the remaining height above the
 * taskbar. Keys go through handleSoftKey. Fire or the lookup command calls lookup, which sends a
 * "DIC" command with the text "code|word" and sets querying. onBinary fills the view and the
 * option bar, update runs the timeout, and paintContent splits the word header out of the
 * translation. querying blocks a second lookup until a reply, a status or a timeout arrives. A
 * "LUS" request goes out with 0 when the screen opens and with 1 on each way of leaving.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

import sms.AppConfig;
import sms.SearchBar;
import sms.ScreenManager;
import sms.SMS;

/**
 * The screen has a query field, an option bar, word and dictionary labels, and a result view.
 * Lookups go out through ChatSession.current, and replies arrive in onMessage.
 */
public final class DictionaryScreen extends MainScreen {
	/**
	 * Reset on each lookup and counted down by update while querying is set.
	 */
	private int lookupTimeout = AppConfig.requestTimeout;
	private SearchBar queryField;
	private ColoredLabel wordLabel;
	private AlignedLabel dictionaryLabel;
	private OptionBar optionList;
	private ScrollingTextView translationView;
	private String translation = "Set";
	private byte dictionaryIndex = 0;
	/**
	 * Parallel to dictionaryNames, and dictionaryIndex selects from both. The entry with code 1 is
	 * the one whose label can gain a second name in parentheses.
	 */
	private final byte[] dictionaryCodes = new byte[]{1, 2, 3, 6};
	private static String[] dictionaryNames = new String[]{"T\u1ef1 \u0110\u1ed9ng", "Anh-Vi\u1ec7t", "Vi\u1ec7t-Anh", "Anh-Anh"};
	private String responseText = null;
	private boolean noResult = false;
	/**
	 * Stays true until the first reply or timeout, so paintContent shows no header before then.
	 */
	private boolean idle = true;
	private boolean querying = false;
	private SelectItem lookupCommand = new SelectItem("Tra từ", null);
	private SelectItem menuCommand = new SelectItem("Về menu chính", null);
	private SelectItem dictionaryCommand;
	private SelectItem chatCommand;
	/**
	 * The screen shown again when the user leaves; with a null parent the leave actions do
	 * nothing.
	 */
	private MainScreen parent;

	public DictionaryScreen(MainScreen previous) {
		this.dictionaryCommand = new SelectItem("Loại từ điển", dictionaryNames);
		this.chatCommand = new SelectItem("Nimbo Chat");
		this.parent = null;
		this.parent = previous;
		this.getStyle().setBackground(new ColorStyle(16777215));
		int screenWidth = ScreenManager.getCanvas().getWidth();
		this.queryField = new SearchBar(this);
		this.queryField.setPosition(this.getX(), this.getY());
		this.addChild(this.queryField);
		// Widths up to 176, 240 and 320 give size 1, 2 and 3 (200 gives 2); anything wider keeps
		// -1, which passes to OptionBar as byte -1.
		int sizeIndex = -1;
		screenWidth = this.getWidth();
		if(screenWidth <= 176) {
			sizeIndex = 1;
		} else if(screenWidth <= 240) {
			sizeIndex = 2;
		} else if(screenWidth <= 320) {
			sizeIndex = 3;
		}

		this.optionList = new OptionBar(TaskbarMenu.barHeight + 4, (byte)sizeIndex);
		this.optionList.setPosition(this.getX(), this.queryField.getY() + this.queryField.getHeight());
		this.optionList.setVisible(false);
		this.optionList.setBackgroundColor(7237230);
		this.optionList.setForegroundColor(16777215);
		this.optionList.setHighlightColor(16777215);
		this.optionList.setBorderColor(0);
		this.addChild(this.optionList);
		// The word label takes the left half of the screen directly under the option bar, and the
		// dictionary label takes the right half, 2 pixels taller.
		this.wordLabel = new ColoredLabel("wordLabel", this.getX(), this.optionList.getY() + this.optionList.getHeight(), screenWidth / 2, this.optionList.getHeight());
		this.wordLabel.setAlignment(1);
		this.wordLabel.setVisible(false);
		this.addChild(this.wordLabel);
		this.dictionaryLabel = new AlignedLabel("dicNameLabel", this.wordLabel.getX() + this.wordLabel.getWidth(), this.optionList.getY() + this.optionList.getHeight(), screenWidth / 2, this.optionList.getHeight() + 2);
		this.dictionaryLabel.setAlignment(3);
		this.dictionaryLabel.setVisible(false);
		this.addChild(this.dictionaryLabel);
		// From here the variables are reused: screenWidth holds the screen height and sizeIndex
		// the query field height. The result view gets what is left after the query field, option
		// bar, word label and taskbar; for example 320 - 30 - 24 - 24 - 20 = 222.
		int width = screenWidth;
		screenWidth = this.getHeight();
		sizeIndex = this.queryField.getHeight();
		int translationHeight = this.optionList.getHeight();
		int translationWidth = this.wordLabel.getHeight();
		int translationSize = TaskbarMenu.barHeight;
		this.translationView = new ScrollingTextView(width, screenWidth - sizeIndex - translationHeight - translationWidth - translationSize, 20);
		this.translationView.setPosition(this.getX(), this.wordLabel.getY() + this.wordLabel.getHeight());
		this.translationView.setVisible(false);
		this.addChild(this.translationView);
		// AppConfig.currentMode (the dictionary type) must be 0 to 3. Any other value makes the array lookups below
		// throw.
		this.dictionaryIndex = AppConfig.currentMode;
		// The commands are added in order: lookup, dictionary, chat, then main menu.
		this.showCommandMenu(this.lookupCommand);
		// Screens 176 pixels wide or less get the shorter dictionary caption.
		if(width <= 176) {
			this.dictionaryCommand.setText("T\u1eeb \u0111i\u1ec3n");
		}

		this.dictionaryCommand.setSelectedIndex(this.dictionaryIndex);
		this.showCommandMenu(this.dictionaryCommand);
		this.showCommandMenu(this.chatCommand);
		this.showCommandMenu(this.menuCommand);
		this.queryField.setFocused(true);
		String dictionaryString = dictionaryNames[this.dictionaryIndex];
		// For code 1, the first of the other codes that equals LookupState.detectedDictionary adds
		// its name in parentheses, for example "name0 (name1)".
		if(this.dictionaryCodes[this.dictionaryIndex] == 1) {
			for(int dictionaryIndex = 1; dictionaryIndex < this.dictionaryCodes.length; ++dictionaryIndex) {
				if(LookupState.detectedDictionary == this.dictionaryCodes[dictionaryIndex]) {
					dictionaryString = new StringBuffer().append(dictionaryString).append(" (").append(dictionaryNames[dictionaryIndex]).append(")").toString();
					break;
				}
			}
		}

		this.dictionaryLabel.setText(dictionaryString);
		sendRequest(this, "LUS", (byte)0, "10|".getBytes());
	}

	/**
	 * Only the first visible child that contains the point is considered, and the loop stops
	 * there. It acts only when that child is the active widget or the toolbar, and it passes
	 * coordinates relative to the child.
	 */
	public final void handlePointerReleased(int x, int y) {
		for(int index = 0; index < this.getChildCount(); ++index) {
			Widget2 component;
			if((component = this.getChild(index)).isVisible() && component.getBounds().contains(x, y)) {
				if(component == this.activeWidget || this.getToolbar() != null && component == this.getToolbar()) {
					if(component != this.getToolbar()) {
						component.setFocused(true);
					}

					if(this.getToolbar() != null && component == this.getToolbar()) {
						// On the toolbar, a tap left of getLeftWidth acts as the left soft key and
						// a tap within getRightWidth of the right edge acts as the right soft key;
						// a tap between them does nothing.
						if(x < this.getToolbar().getLeftWidth()) {
							component.handlePointerReleased(x - component.getX(), y - component.getY());
							this.handleSoftKey(ScreenManager.keySoftLeft);
						}

						if(x > ScreenManager.getCanvas().getWidth() - this.getToolbar().getRightWidth()) {
							component.handlePointerReleased(x - component.getX(), y - component.getY());
							this.handleSoftKey(ScreenManager.keySoftRight);
						}
					} else {
						component.handlePointerReleased(x - component.getX(), y - component.getY());
						// Tapping the focused query field opens the input box with empty text.
						if(this.queryField != null && this.queryField.isFocused()) {
							ScreenManager.getInstance().showInputBox("", 0);
						}
					}
				}
				break;
			}
		}

      // The flag is cleared after every release, even when the tap hit nothing.
      AppConfig.isBusy = false;
   }

	/**
	 * Text that arrives while the query field has focus is also inserted into the field.
	 * The field reports its own typing here too; that text is already in it.
	 */
	public final void setInputText(String text) {
		super.setInputText(text);
		if(this.queryField != null && this.queryField.isFocused() && !text.equals(this.queryField.getText())) {
			this.queryField.setText(text);
		}

	}

	public final void handleSoftKey(int key) {
		if(key == ScreenManager.keySoftLeft) {
			super.handleSoftKey(key);
		} else if(key == ScreenManager.keySoftRight && !this.queryField.isFocused()) {
			if(this.parent != null) {
				sendRequest(this, "LUS", (byte)1, "10|".getBytes());
				ScreenManager.removeScreen(this);
				this.parent.show();
			}

		} else if(key == ScreenManager.keySoftRight && this.queryField.isFocused()) {
			if(this.queryField.getText().length() > 0) {
				this.queryField.clearInput(ScreenManager.keyClear);
			} else {
				if(this.parent != null) {
					sendRequest(this, "LUS", (byte)1, "10|".getBytes());
					ScreenManager.removeScreen(this);
					this.parent.show();
				}
			}
		} else if(key == ScreenManager.keyLeft || key == ScreenManager.keyRight) {
			// Left and right edit the text while the field has focus; otherwise they step the
			// option bar, and the result view jumps to that part only when there is more than one
			// part.
			if(this.queryField.isFocused()) {
				this.queryField.handleKey(key);
			} else if(this.optionList.isFocused() || this.translationView.isFocused()) {
				this.optionList.handleCommand(key);
				if(this.optionList.getCount() > 1) {
					this.translationView.showPart(this.optionList.getSelected());
					this.translationView.repaint();
				}
			}
		} else if(key == ScreenManager.keyDown) {
			// Down moves focus from the field to the result view only once the view is visible;
			// after that, down scrolls the view.
			if(this.queryField.isFocused() && this.translationView.isVisible()) {
				this.queryField.setFocused(false);
				this.translationView.setFocused(true);
			} else if(this.translationView.isFocused()) {
				this.translationView.handleKeyPressed(key);
			} else if(this.queryField.isFocused()) {
				this.querying = false;
				this.queryField.handleKey(key);
			}
		} else if(key == ScreenManager.keyUp) {
			// Up returns to the field only when the result view is scrolled to its top; otherwise
			// it scrolls the view.
			if(this.translationView.isFocused() && this.translationView.isAtTop()) {
				this.translationView.setFocused(false);
				this.queryField.setFocused(true);
			} else if(this.optionList.isFocused()) {
				this.optionList.setFocused(false);
				this.queryField.setFocused(true);
			} else if(this.translationView.isFocused()) {
				this.translationView.handleKeyPressed(key);
			}
		} else if(key == ScreenManager.keyFire && this.queryField.isFocused() && !this.querying) {
			// Fire looks up the trimmed text only when it is not blank.
			if(this.queryField.getText() != null && this.queryField.getText().trim().length() != 0) {
				this.lookup(this.queryField.getText().trim());
			}
		} else if(this.queryField.isFocused()) {
			// Typing clears querying, so after an edit a new lookup can be sent while an earlier
			// reply is still pending.
			this.querying = false;
			this.queryField.handleKey(key);
		}
	}

	private void lookup(String word) {
		// The timeout is reset even when a lookup is already running and no new request goes out.
		this.lookupTimeout = AppConfig.requestTimeout;
		if(!this.querying) {
			this.querying = true;
			this.hideToolbar();
			// The query is the dictionary code, a bar and the word; index 1 with "hello" gives
			// "2|hello".
			String query = new StringBuffer().append(this.dictionaryCodes[this.dictionaryIndex]).append("|").append(word).toString();
			new StringBuffer().append("DIC LOOKUP query: ").append(query).toString();

			try {
				ChatSession.current.sendCommand(this, "DIC", (byte)10, query.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				ChatSession.current.sendCommand(this, "DIC", (byte)10, query.getBytes());
				e.printStackTrace();
			}

		}
	}

	public final void onBinary(String command, int status, byte[] data) {
		try {
			// A reply of 4 characters or fewer counts as no result.
			this.responseText = new String(data, "UTF-8");
			if(this.responseText.length() > 4) {
				this.noResult = false;
				// When characters 4 to 6 read "art" in any case and the text has at least 8
				// characters, the last 8 characters are cut off; a 20-character reply keeps its
				// first 12.
				if(this.responseText.length() >= 8 && this.responseText.substring(4, 7).equalsIgnoreCase("art")) {
					this.responseText = this.responseText.substring(0, this.responseText.length() - 8);
				}

				this.translationView.setText(this.responseText);
				this.translation = this.translationView.getText();
				if(!this.optionList.isVisible()) {
					this.optionList.setVisible(true);
				}

				if(!this.translationView.isVisible()) {
					this.translationView.setVisible(true);
				}

				// In suggestion mode the option bar holds a single suggestion entry; otherwise it
				// holds one entry per line of the result view.
				if(LookupState.suggestionMode) {
					String[] options = new String[]{"T\u1eeb g\u1ee3i \u00fd"};
					this.optionList.setItems(options);
				} else {
					this.optionList.setItems(this.translationView.getLines());
				}

				this.querying = false;
				this.idle = false;
			} else {
				this.noResult = true;
				this.idle = false;
				this.querying = false;
			}

			this.showLoading();
			this.repaint();
		} catch (Exception e) {
			this.querying = false;
			e.printStackTrace();
		}
	}

	public final void update(int delta) {
		super.update(delta);
		// With a timeout of 1000 and a delta of 100, the 11th update takes it below zero and ends
		// the lookup as no result.
		if(this.querying) {
			this.lookupTimeout -= delta;
			if(this.lookupTimeout < 0) {
				this.idle = false;
				this.noResult = true;
				this.querying = false;
				this.showLoading();
				this.queryField.setFocused(true);
				this.showRequestError();
			}
		}

	}

	protected final void paintContent(Graphics gc) {
		if(!this.idle && !this.noResult && this.translation != null) {
			// Text before the first " /" becomes the word in color 3315968, and the rest, starting
			// with " /", becomes a suffix in color 0; "cat /kat/ ..." shows "cat" and then " /kat/
			// ...".
			if(this.translation.indexOf(" /") != -1) {
				String wordText = this.translation;
				this.wordLabel.setText(wordText.substring(0, wordText.indexOf(" /")));
				this.wordLabel.setTextColor(3315968);
				this.wordLabel.setFont(this.font);
				this.wordLabel.setSuffix(wordText.substring(wordText.indexOf(" /")));
				this.wordLabel.setSuffixColor(0);
				this.wordLabel.setFont(this.font);
			} else {
				this.wordLabel.setText(this.translation);
				this.wordLabel.setTextColor(3315968);
				this.wordLabel.setFont(this.font);
				this.wordLabel.setSuffix((String)null);
			}

			if(!this.optionList.isVisible()) {
				this.optionList.setVisible(true);
			}

			if(!this.translationView.isVisible()) {
				this.translationView.setVisible(true);
			}

			if(!this.wordLabel.isVisible()) {
				this.wordLabel.setVisible(true);
			}

			if(!this.dictionaryLabel.isVisible()) {
				this.dictionaryLabel.setVisible(true);
			}
		}

		super.paintContent(gc);
		// The separator line under the labels is drawn on every paint, even before the labels are
		// shown.
		gc.setColor(15066597);
		gc.drawLine(0, this.wordLabel.getY() + this.wordLabel.getHeight(), this.getWidth(), this.wordLabel.getY() + this.wordLabel.getHeight());
	}

	/**
	 * Held keys scroll the result view while it has focus; otherwise they repeat into the query
	 * field.
	 */
	public final void onKeyRepeat(int key) {
		if(this.translationView.isFocused()) {
			this.translationView.handleKeyRepeated(key);
		} else if(this.queryField.isFocused()) {
			this.queryField.handleKey(key);
		}

	}

	/**
	 * Commands from the menu are matched against the four SelectItems created for this screen; any
	 * other command is ignored.
	 */
	public final void onSelect(CommandEvent entry) {
		SelectItem command;
		if((command = entry.getCommand()) == this.lookupCommand) {
			if(this.queryField.isFocused() & !this.querying) {
				if(this.queryField.getText().trim().length() == 0) {
					return;
				}

				this.lookup(this.queryField.getText().trim());
				return;
			} else {
				return;
			}
		} else {
			// The chat command sends "YIP" with an empty payload before opening chat.
			if(command == this.chatCommand) {
				sendRequest(this, "YIP", (byte)0, "".getBytes());
				SMS.getInstance().openChat();
				return;
			}

			if(command == this.dictionaryCommand) {
				if(!this.querying) {
					// A dictionary change is taken only while no lookup is running. The dictionary
					// label below is refreshed in both cases, keeping the old index while
					// querying.
					this.dictionaryIndex = (byte)command.getSelectedIndex();
					// The index is saved as its decimal string under AppConfig.dictionaryRecordId. The
					// current text is then looked up again in the new dictionary.
					SMS.saveSetting("Setting", AppConfig.dictionaryRecordId, String.valueOf(this.dictionaryIndex));
					if(this.queryField.getText() != null && this.queryField.getText().trim().length() > 0) {
						this.lookup(this.queryField.getText().trim());
					}
				}
			} else if(command != this.menuCommand) {
				return;
			} else {
				if(this.parent != null) {
					sendRequest(this, "LUS", (byte)1, "10|".getBytes());
					ScreenManager.removeScreen(this);
					this.parent.show();
				}

				return;
			}
		}

		// This builds the same label as the constructor, with the detected dictionary's name in
		// parentheses for the code-1 entry.
		String dictionaryString = dictionaryNames[this.dictionaryIndex];
		if(this.dictionaryCodes[this.dictionaryIndex] == 1) {
			for(int dictionaryId = 1; dictionaryId < this.dictionaryCodes.length; ++dictionaryId) {
				if(LookupState.detectedDictionary == this.dictionaryCodes[dictionaryId]) {
					dictionaryString = new StringBuffer().append(dictionaryString).append(" (").append(dictionaryNames[dictionaryId]).append(")").toString();
					break;
				}
			}
		}

		this.dictionaryLabel.setText(dictionaryString);
	}

	/**
	 * Every key press goes through handleSoftKey, which handles both soft keys and ordinary keys.
	 */
	public final void onKeyPressed(int key) {
		this.handleSoftKey(key);
	}

	/**
	 * Scroll requests reach the result view only while it has focus.
	 */
	public final void scrollResult(int amount) {
		if(this.translationView != null && this.translationView.isFocused()) {
			this.translationView.tickScroll(amount);
		}

	}

	/**
	 * Any status for a command ends the wait, the same way a reply or a timeout does.
	 */
	public final void onStatus(String command, int status) {
		super.onStatus(command, status);
		this.querying = false;
		this.showLoading();
	}
}
