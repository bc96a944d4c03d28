package unnamed;

/**
 * An invitation to a group chat room: "Đồng ý" joins and opens the room's tab, "Không" declines.
 */
final class FriendActionCommand extends ConfirmScreen {
    private final ChatMidlet owner;
    private final RoomInvite room;

    FriendActionCommand(ChatMidlet parent, int type, Dialog parentDialog, String title, String leftLabel, String rightLabel, RoomInvite room) {
        super(1, parentDialog, title, leftLabel, rightLabel);
        this.owner = parent;
        this.room = room;
    }

    public final void onPrimary() {
        owner.uiManager.getCurrent().hideDialog();
        owner.session.joinConference(room.name, true);
        owner.uiManager.openChat(room.name, room.name);
    }

    public final void onSecondary() {
        owner.uiManager.getCurrent().hideDialog();
        owner.session.joinConference(room.name, false);
    }
}
