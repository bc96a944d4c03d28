package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import sms.Config;
import sms.InputField;
import sms.MainCanvas;
import sms.SMS;

/**
 * The screen has a query field, an option bar, word and dictionary labels, and a result view.
 * Lookups go out through Network.instance, and replies arrive in onMessage.
 */
public final class DictionaryScreen extends BaseScreen {
	private int lookupTimeout = Config.defaultTimeout;
	private InputField queryField;
	private RichLabel wordLabel;
	private TextLabel dictionaryLabel;
	private OptionBar optionList;
	private ResultView translationView;
	private String translation = "Set";
	private byte dictionaryIndex = 0;
	/**
	 * The codes run parallel to dictionaryNames and are indexed by dictionaryIndex, so both arrays
	 * must keep the same length and order. Code 1 is the entry whose label gets the detected
	 * dictionary added to it.
	 */
	private final byte[] dictionaryCodes = new byte[]{1, 2, 3, 6};
	private static String[] dictionaryNames = new String[]{"T\u1ef1 \u0110\u1ed9ng", "Anh-Vi\u1ec7t", "Vi\u1ec7t-Anh", "Anh-Anh"};
	private String responseText = null;
	private boolean noResult = false;
	private boolean idle = true;
	private boolean querying = false;
	private MenuItem lookupCommand = new MenuItem("Tra từ", null);
	private MenuItem menuCommand = new MenuItem("Về menu chính", null);
	private MenuItem dictionaryCommand;
	private MenuItem chatCommand;
	private BaseScreen parent;

	public DictionaryScreen(BaseScreen previous) {
		this.dictionaryCommand = new MenuItem("Loại từ điển", dictionaryNames);
		this.chatCommand = new MenuItem("Nimbo Chat");
		this.parent = null;
		this.parent = previous;
		this.getBody().setBackground(new SolidBackground(16777215));
		int screenWidth = ((Displayable)MainCanvas.getDisplayable()).getWidth();
		this.queryField = new InputField(this);
		this.queryField.setPosition(this.getX(), this.getY());
		this.add(this.queryField);
		int sizeIndex = -1;
		screenWidth = this.getWidth();
		// Widths up to 176 give size 1, up to 240 give 2, and up to 320 give 3. Wider screens keep
		// -1.
		if(screenWidth <= 176) {
			sizeIndex = 1;
		} else if(screenWidth <= 240) {
			sizeIndex = 2;
		} else if(screenWidth <= 320) {
			sizeIndex = 3;
		}

		this.optionList = new OptionBar(Metrics.barHeight + 4, (byte)sizeIndex);
		this.optionList.setPosition(this.getX(), this.queryField.getY() + this.queryField.getHeight());
		this.optionList.setVisible(false);
		this.optionList.setBackgroundColor(7237230);
		this.optionList.setForegroundColor(16777215);
		this.optionList.setHighlightColor(16777215);
		this.optionList.setBorderColor(0);
		this.add(this.optionList);
		// The word label and the dictionary label share the row under the option bar, each taking
		// half the width.
		this.wordLabel = new RichLabel("wordLabel", this.getX(), this.optionList.getY() + this.optionList.getHeight(), screenWidth / 2, this.optionList.getHeight());
		this.wordLabel.setAlignment(1);
		this.wordLabel.setVisible(false);
		this.add(this.wordLabel);
		this.dictionaryLabel = new TextLabel("dicNameLabel", this.wordLabel.getX() + this.wordLabel.getWidth(), this.optionList.getY() + this.optionList.getHeight(), screenWidth / 2, this.optionList.getHeight() + 2);
		this.dictionaryLabel.setAlignment(3);
		this.dictionaryLabel.setVisible(false);
		this.add(this.dictionaryLabel);
		// From here, screenWidth holds the screen height, sizeIndex holds the query field height,
		// and translationWidth holds the word label height.
		int width = screenWidth;
		screenWidth = this.getHeight();
		sizeIndex = this.queryField.getHeight();
		int translationHeight = this.optionList.getHeight();
		int translationWidth = this.wordLabel.getHeight();
		int translationSize = Metrics.barHeight;
		// The result view fills what is left. For example, 320 - 30 - 24 - 24 - 20 leaves 222
		// pixels.
		this.translationView = new ResultView(width, screenWidth - sizeIndex - translationHeight - translationWidth - translationSize, 20);
		this.translationView.setPosition(this.getX(), this.wordLabel.getY() + this.wordLabel.getHeight());
		this.translationView.setVisible(false);
		this.add(this.translationView);
		// Config.dictionaryType must be 0 to 3. Any other value makes the array lookups below
		// throw.
		this.dictionaryIndex = Config.dictionaryType;
		this.addCommand(this.lookupCommand);
		// Narrow screens (176 or less) get the shorter menu label.
		if(width <= 176) {
			this.dictionaryCommand.setLabel("T\u1eeb \u0111i\u1ec3n");
		}

		this.dictionaryCommand.setSelectedIndex(this.dictionaryIndex);
		this.addCommand(this.dictionaryCommand);
		this.addCommand(this.chatCommand);
		this.addCommand(this.menuCommand);
		this.queryField.setFocused(true);
		String dictionaryString = dictionaryNames[this.dictionaryIndex];
		// For code 1, the first of the first three codes that equals
		// LookupState.detectedDictionary adds its name in parentheses, for example "name0
		// (name1)".
		if(this.dictionaryCodes[this.dictionaryIndex] == 1) {
			for(int dictionaryIndex = 0; dictionaryIndex < this.dictionaryCodes.length - 1; ++dictionaryIndex) {
				if(LookupState.detectedDictionary == this.dictionaryCodes[dictionaryIndex]) {
					dictionaryString = new StringBuffer().append(dictionaryString).append(" (").append(dictionaryNames[dictionaryIndex]).append(")").toString();
					break;
				}
			}
		}

		this.dictionaryLabel.setText(dictionaryString);
		// The open message uses byte 0. Each way of leaving the screen sends the same message with
		// byte 1 before dispose.
		sendCommand(this, "LUS", (byte)0, "10|".getBytes());
	}

	/**
	 * The loop stops at the first visible component under the point. If that component is neither
	 * the menu bar nor the soft key bar, the tap is ignored.
	 */
	public final void handlePointer(int x, int y) {
		for(int index = 0; index < this.getComponentCount(); ++index) {
			Component component;
			if((component = this.getComponent(index)).isVisible() && component.getBounds().contains(x, y)) {
				if(component == this.menuBar || this.getSoftKeyBar() != null && component == this.getSoftKeyBar()) {
					if(component != this.getSoftKeyBar()) {
						component.setFocused(true);
					}

					if(this.getSoftKeyBar() != null && component == this.getSoftKeyBar()) {
						// Taps between the left and right soft key areas do nothing.
						if(x < this.getSoftKeyBar().getLeftWidth()) {
							component.handlePointer(x - component.getX(), y - component.getY());
							this.handleCommand(MainCanvas.KEY_LEFT_SOFT);
						}

						if(x > ((Displayable)MainCanvas.getDisplayable()).getWidth() - this.getSoftKeyBar().getRightWidth()) {
							component.handlePointer(x - component.getX(), y - component.getY());
							this.handleCommand(MainCanvas.KEY_RIGHT_SOFT);
						}
					} else {
						component.handlePointer(x - component.getX(), y - component.getY());
						if(this.queryField != null && this.queryField.isFocused()) {
							// A tap that leaves the query field focused opens text input with an
							// empty string.
							MainCanvas.getTextInput().open("", 0);
						}
					}
				}
				break;
			}
		}

      // pointerActive is cleared on every tap, whether or not anything was hit.
      Config.pointerActive = false;
   }

	/**
	 * Text that arrives while the query field has focus is also inserted into the field.
	 */
	public final void appendText(String text) {
		super.appendText(text);
		if(this.queryField != null && this.queryField.isFocused()) {
			this.queryField.insertText(text);
		}

	}

	/**
	 * With a null parent, the right soft key never leaves this screen.
	 */
	public final void handleCommand(int key) {
		if(key == MainCanvas.KEY_LEFT_SOFT) {
			super.handleCommand(key);
		} else if(key == MainCanvas.KEY_RIGHT_SOFT && !this.queryField.isFocused()) {
			if(this.parent != null) {
				sendCommand(this, "LUS", (byte)1, "10|".getBytes());
				MainCanvas.dispose(this);
				this.parent.show();
			}

		} else if(key == MainCanvas.KEY_RIGHT_SOFT && this.queryField.isFocused()) {
			// With text present, the right soft key clears it instead of leaving. The screen is
			// left only once the field is empty.
			if(this.queryField.getText().length() > 0) {
				this.queryField.handleCommand(MainCanvas.KEY_CLEAR);
			} else {
				if(this.parent != null) {
					sendCommand(this, "LUS", (byte)1, "10|".getBytes());
					MainCanvas.dispose(this);
					this.parent.show();
				}
			}
		} else if(key == MainCanvas.KEY_LEFT || key == MainCanvas.KEY_RIGHT) {
			if(this.queryField.isFocused()) {
				this.queryField.handleCommand(key);
			} else if(this.optionList.isFocused() || this.translationView.isFocused()) {
				this.optionList.handleCommand(key);
				// The result view shows a different part only when more than one option exists.
				if(this.optionList.getCount() > 1) {
					this.translationView.showPart(this.optionList.getSelected());
					this.translationView.repaint();
				}
			}
		} else if(key == MainCanvas.KEY_DOWN) {
			// DOWN moves focus into the results only once they are visible.
			if(this.queryField.isFocused() && this.translationView.isVisible()) {
				this.queryField.setFocused(false);
				this.translationView.setFocused(true);
			} else if(this.translationView.isFocused()) {
				this.translationView.handleCommand(key);
			} else if(this.queryField.isFocused()) {
				// Any key passed to the query field clears querying, so a new lookup can start
				// while an earlier one is still unanswered.
				this.querying = false;
				this.queryField.handleCommand(key);
			}
		} else if(key == MainCanvas.KEY_UP) {
			if(this.translationView.isFocused() && this.translationView.isAtTop()) {
				this.translationView.setFocused(false);
				this.queryField.setFocused(true);
			} else if(this.optionList.isFocused()) {
				this.optionList.setFocused(false);
				this.queryField.setFocused(true);
			} else if(this.translationView.isFocused()) {
				this.translationView.handleCommand(key);
			}
		} else if(key == MainCanvas.KEY_FIRE && this.queryField.isFocused() && !this.querying) {
			if(this.queryField.getText() != null && this.queryField.getText().trim().length() != 0) {
				this.lookup(this.queryField.getText().trim());
			}
		} else if(this.queryField.isFocused()) {
			this.querying = false;
			this.queryField.handleCommand(key);
		}
	}

	/**
	 * The timeout is reset even when a query is already pending, which stretches the wait for that
	 * query.
	 */
	private void lookup(String word) {
		this.lookupTimeout = Config.defaultTimeout;
		if(!this.querying) {
			this.querying = true;
			this.showLoading();
			// The query is "<code>|<word>". For example, dictionary index 1 with word "cat" gives
			// "2|cat".
			String query = new StringBuffer().append(this.dictionaryCodes[this.dictionaryIndex]).append("|").append(word).toString();
			new StringBuffer().append("DIC LOOKUP query: ").append(query).toString();

			try {
				// The query is sent as UTF-8, falling back to the platform default encoding if
				// UTF-8 is unsupported.
				Network.instance.send(this, "DIC", (byte)10, query.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				Network.instance.send(this, "DIC", (byte)10, query.getBytes());
				e.printStackTrace();
			}

		}
	}

	public final void onMessage(String command, int status, byte[] data) {
		try {
			this.responseText = new String(data, "UTF-8");
			// A reply of 4 characters or fewer counts as no result.
			if(this.responseText.length() > 4) {
				this.noResult = false;
				// When characters 4 to 6 read "art" (ignoring case), the last 8 characters are
				// dropped before display.
				if(this.responseText.substring(4, 7).equalsIgnoreCase("art")) {
					this.responseText = this.responseText.substring(0, this.responseText.length() - 8);
				}

				this.translationView.setContent(this.responseText);
				this.translation = this.translationView.getHeadword();
				if(!this.optionList.isVisible()) {
					this.optionList.setVisible(true);
				}

				if(!this.translationView.isVisible()) {
					this.translationView.setVisible(true);
				}

				// In suggestion mode, the option bar shows one fixed entry instead of the reply's
				// suggestions.
				if(LookupState.suggestionMode) {
					String[] options = new String[]{"T\u1eeb g\u1ee3i \u00fd"};
					this.optionList.setItems(options);
				} else {
					this.optionList.setItems(this.translationView.getSuggestions());
				}

				this.querying = false;
				this.idle = false;
			} else {
				this.noResult = true;
				this.idle = false;
				this.querying = false;
			}

			this.hideLoading();
			this.repaint();
		} catch (Exception e) {
			this.querying = false;
			e.printStackTrace();
		}
	}

	/**
	 * While querying, lookupTimeout counts down by delta. Once it drops below zero, the lookup is
	 * treated as having no result.
	 */
	public final void onTick(int delta) {
		super.onTick(delta);
		if(this.querying) {
			this.lookupTimeout -= delta;
			if(this.lookupTimeout < 0) {
				this.idle = false;
				this.noResult = true;
				this.querying = false;
				this.hideLoading();
				this.queryField.setFocused(true);
				this.showError();
			}
		}

	}

	/**
	 * The labels are rebuilt from translation on every paint while a result is shown.
	 */
	protected final void paintContent(Graphics gc) {
		if(!this.idle && !this.noResult && this.translation != null) {
			// Text before " /" goes in the label and the rest becomes the suffix. For example,
			// "cat /kæt/" splits into "cat" and " /kæt/".
			if(this.translation.indexOf(" /") != -1) {
				String wordText = this.translation;
				this.wordLabel.setText(wordText.substring(0, wordText.indexOf(" /")));
				this.wordLabel.setTextColor(3315968);
				this.wordLabel.setFont(this.boldFont);
				this.wordLabel.setSuffix(wordText.substring(wordText.indexOf(" /")));
				this.wordLabel.setSuffixColor(0);
				this.wordLabel.setFont(this.normalFont);
			} else {
				this.wordLabel.setText(this.translation);
				this.wordLabel.setTextColor(3315968);
				this.wordLabel.setFont(this.normalFont);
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

		// The separator under the word label is drawn after the children so it stays on top.
		super.paintContent(gc);
		gc.setColor(15066597);
		gc.drawLine(0, this.wordLabel.getY() + this.wordLabel.getHeight(), this.getWidth(), this.wordLabel.getY() + this.wordLabel.getHeight());
	}

	public final void handleKeyRepeat(int key) {
		if(this.translationView.isFocused()) {
			this.translationView.handleKeyRepeat(key);
		} else if(this.queryField.isFocused()) {
			this.queryField.handleKeyRepeat(key);
		}

	}

	/**
	 * The lookup, chat and main-menu commands return early. Only a dictionary change reaches the
	 * label update at the end.
	 */
	public final void onMenuSelect(MenuEntry entry) {
		MenuItem command;
		if((command = entry.getItem2()) == this.lookupCommand) {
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
			if(command == this.chatCommand) {
				// A "YIP" message with an empty payload is sent before chat opens.
				sendCommand(this, "YIP", (byte)0, "".getBytes());
				SMS.getInstance().openChat();
				return;
			}

			// While a query is pending, the choice is neither stored nor saved, but the label
			// below is still refreshed.
			if(command == this.dictionaryCommand) {
				if(!this.querying) {
					this.dictionaryIndex = (byte)command.getSelectedIndex();
					// The index is saved as its decimal string under Config.settingKey. The
					// current text is then looked up again in the new dictionary.
					SMS.saveSetting("Setting", Config.settingKey, String.valueOf(this.dictionaryIndex));
					if(this.queryField.getText() != null && this.queryField.getText().trim().length() > 0) {
						this.lookup(this.queryField.getText().trim());
					}
				}
			} else if(command != this.menuCommand) {
				return;
			} else {
				if(this.parent != null) {
					sendCommand(this, "LUS", (byte)1, "10|".getBytes());
					MainCanvas.dispose(this);
					this.parent.show();
				}

				return;
			}
		}

		// This must stay the same as the label logic in the constructor.
		String dictionaryString = dictionaryNames[this.dictionaryIndex];
		if(this.dictionaryCodes[this.dictionaryIndex] == 1) {
			for(int dictionaryId = 0; dictionaryId < this.dictionaryCodes.length - 1; ++dictionaryId) {
				if(LookupState.detectedDictionary == this.dictionaryCodes[dictionaryId]) {
					dictionaryString = new StringBuffer().append(dictionaryString).append(" (").append(dictionaryNames[dictionaryId]).append(")").toString();
					break;
				}
			}
		}

		this.dictionaryLabel.setText(dictionaryString);
	}

	public final void handleKeyEvent(int key) {
		this.processKey(key);
	}

	public final void scrollResult(int amount) {
		if(this.translationView != null && this.translationView.isFocused()) {
			this.translationView.scroll(amount);
		}

	}

	/**
	 * A finished command always ends the pending query and hides the loading view.
	 */
	public final void onFinished(String command, int status) {
		super.onFinished(command, status);
		this.querying = false;
		this.hideLoading();
	}
}
