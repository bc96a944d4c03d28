/*
 * Callback interface for the events an implementer reacts to: catalogue rows, acknowledgements,
 * notices, invitations, game data, status and presence changes, messages in text, raw and binary
 * form, icons, media ads, retries and failed requests. Most carry a sender or command plus a
 * numeric type or code, and addListener and removeListener let one implementer hold others.
 */
package unnamed;

public interface ChatListener {
	public void onCategory(CatPacketInfo category);

	public void onListRow(String command, byte type, SplitItemInfo row);

	public void onAck(String to, byte code);

	public void onNotice(String info, int code);

	public void onConnected();

	public void onRename(String from, int code);

	public void onInvite(String from, byte code, Message message);

	public void onGameData(String command, byte type, GameData gameData);

	public void onStatus(String user, int status);

	public void onEvent(byte type, String txt);

	public void onBinary(String from, int code, byte[] data);

	public void onSystemMessage(String from, String message, byte pm);

	public void onRawMessage(String from, byte pm, byte[] data);

	public void onRetry(int attempt);

	public void onIcon(sms.IconRecord icon);

	public void onMediaAd(String from, byte code, MediaAd ad);

	public void onPresence(int code);

	public void showRequestFailed();

	public void addListener(ChatListener listener);

	public void removeListener(ChatListener listener);
}
