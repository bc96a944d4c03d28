package unnamed;

final class ItemDescriptor implements Measurable
{
	private String text;
	private TextRenderer info;
	private int code;
	/**
	 * The code argument is not kept; see the next assignments.
	 */
	public ItemDescriptor(int code, String str, int unreadCount, TextRenderer fontInformation)
	{
		text = str;
		// The code field holds unreadCount, so getCode returns that count.
		this.code = unreadCount;
		info = fontInformation;
	}
	/** Returns the width. */
	public final int getWidth()
	{
		// The width comes from the renderer's baseline, not from the text.
		return info.getBaseline();
	}

	/** Returns the height. */
	public final int getHeight()
	{
		return info.getHeight();
	}

	/** Returns item code. */
	public final int getCode()
	{
		return code;
	}

	//return item text
	public final String getText()
	{
		return text;
	}

	/** Returns the text renderer. */
	public final TextRenderer getInfo()
	{
		return info;
	}}
