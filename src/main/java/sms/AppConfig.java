/*
 * Holds the program's shared settings and state as public static fields that other classes read
 * and overwrite directly, with no accessors or locking. Static initializers run in source order,
 * so fields built from other fields, such as the three separators built from space, depend on that
 * order. initLayout must run once the ScreenManager canvas exists. It resets the request codes and
 * config URL, then sets key codes, padding, maxWidth, layoutIndex and columnCount from the canvas
 * size. The record id fields name slots for saved settings, and the MENU_ID fields give numeric
 * ids to menu entries.
 */
package sms;

import unnamed.Clock;
import unnamed.Config;
import unnamed.MediaAd;
import unnamed.Widget;

public final class AppConfig {
	
	public static MediaAd currentHandler = null;
	
	public static long timeoutMillis = 300000;
	
	public static String phoneNumber = "";
	
	public static int selectedIndex = 0;
	public static int pointerX = 0;
	public static int pointerY =0;
	public static boolean isBusy = false;
	
	public static int maxWidth;
	public static byte iconSizeCode = 4;
	public static byte layoutIndex;
	public static byte columnCount = 5;
	public static byte lineSpacing = 5;
	public static String imagePath = "/large1";
	
	public static int requestTimeout = 20000;

	public static String separator = "&&";
	
	public static final String[] onOffLabels = new String[]{"Bật", "Tắt"};
	public static final String[] contentDisplayOptions = new String[]{"Chỉ hiển thị nội dung", "Nội dung và ảnh đại diện", "Đầy đủ"};
	
	public static final String[] downloadModeLabels = new String[]{"Tiết kiệm", "Đầy đủ", "Tự động"};
	
	public static final String[] displayModeLabels = new String[]{"Bình thường", "Không hiển thị", "Đánh dấu"};
	
	static {
		byte[] dictionaryModeCodes = new byte[]{1, 2, 3, 6};
		String[] dictionaryModeLabels = new String[]{"Tự Động", "Anh-Việt", "Việt-Anh", "Anh-Anh"};
		byte[] onOffCodes = new byte[]{0, 1};
		byte[] contentDisplayCodes = new byte[]{0, 1, 2};
		byte[] downloadModeCodes = new byte[]{0, 1, 2};
		byte[] iconSizeCodes = new byte[]{0, 1, 2};
		String[] iconSizeLabels = new String[]{"Nhỏ", "Vừa", "Lớn"};
		byte[] downloadChannelCodes = new byte[]{0, 1};
		String[] downloadChannelLabels = new String[]{"GPRS", "Wifi"};
		String[] menuNames = new String[]{"Tin tức", "Nhạc mp3", "Hình ảnh", "Truyện",
				"Cẩm nang - tư vấn", "Địa điểm", "Từ điển"};
	}
	
	/*
	 * MENU'S CODE
	 */
	public static byte MENU_ID_TIN_TUC 			= 1;
	/**
	 * The menu ids are not listed in value order: 7 is followed by 15, 16 and 22, and then 8
	 * through 14 resume. Every value, up to 29, fits in a byte.
	 */
	public static byte MENU_ID_NHAC_MP3 			= 2;
	public static byte MENU_ID_HINH_ANH 			= 3;
	public static byte MENU_ID_TRUYEN 			= 4;
	public static byte MENU_ID_CAM_NANG 			= 5;
	public static byte MENU_ID_DIA_DIEM	 		= 6;
	public static byte MENU_ID_YOUR_KISS 			= 7;
	public static byte MENU_ID_DO_VUI 			= 15;
	public static byte MENU_ID_TU_DIEN 			= 16;
	public static byte MENU_ID_CHAT_NGAU_NHIEN 	= 22;
	public static byte MENU_ID_TINH_CACH 			= 8;
	public static byte MENU_ID_DIEM_BAO 			= 9;
	public static byte MENU_ID_MUA_SAM 			= 10;
	public static byte MENU_ID_HOAN_HON 			= 11;
	public static byte MENU_ID_TOP10 				= 12;
	public static byte MENU_ID_GAMES 				= 13;
	public static byte MENU_ID_RAP_PHIM 			= 14;
	public static byte MENU_ID_VIDEO 				= 17;
	public static byte MENU_ID_SO_TU_VI 			= 18;
	public static byte MENU_ID_XO_SO 				= 19;
	public static byte MENU_ID_BONG_DA 			= 20;
	public static byte MENU_ID_CHUNG_KHOAN 		= 21;
	public static byte MENU_ID_LUAN_LY_NGU_HANH 	= 23;
	public static byte MENU_ID_LICH_VAN_NIEN 		= 24;
	public static byte MENU_ID_TUONG_SO 			= 25;
	public static byte MENU_ID_NGAY_TAM_NGUYEN 	= 26;
	public static byte MENU_ID_THIEN_THU_CAN_KHON = 27;
	public static byte MENU_ID_CHONG_GA_HUONG 	= 28;
	public static byte MENU_ID_THO_DOAN 			= 29;
	
	
	
	/*
	 * RECORD IDS IN THE "Setting" STORE
	 */
	public static byte toneDirRecordId = 3;
	/**
	 * These record ids are not contiguous. Ids 3 to 14, 19 to 21 and 26 to 28 have fields, and ids
	 * 1, 2, 15 to 18 and 22 to 25 have none here.
	 */
	public static byte imageDirRecordId = 4;
	public static byte maxLengthRecordId = 5;
	public static byte columnModeRecordId = 6;
	public static byte autoUpdateRecordId = 7;
	public static byte sortOrderRecordId = 8;
	public static byte defaultModeRecordId = 9;
	public static byte pageModeRecordId = 10;
	public static byte debugModeRecordId = 11;
	public static byte dictionaryRecordId = 12;
	public static byte passwordRecordId = 13;
	public static byte serverListRecordId = 14;
	public static byte configUrlRecordId = 19;
	public static byte locationNameRecordId = 20;
	public static byte locationIdRecordId = 21;
	public static byte usernameRecordId = 26;
	public static byte autoLoginRecordId = 27;
	public static byte savePasswordRecordId = 28;
	
	public static String space = " ";
	public static boolean autoUpdateEnabled = true;
	public static boolean savePassword = true;
	public static boolean debugMode = false;
	
	public static int smallSize = 7;
	public static int mediumSize = 8;
	public static int largeSize = 9;
	public static int extraSize = 10;
	
	public static String emptyText = "";
	
	public static byte maxLength = 8;
	/**
	 * The news code that the other version's SearchScreen adds to a list request of type 12;
	 * nothing in this tree sets it.
	 */
	public static String newsCode = "";
	public static byte defaultSelection = 1;
	
	public static String imageDirectoryUrl = "file:///Phone memory/Images/";
	public static String toneDirectoryUrl = "file:///Phone memory/Tones/";
	
	public static byte columnMode = 2;
	
	public static boolean checkUpdateOnStart = true;
	public static boolean showSplash = true;
	
	public static byte defaultSelected = 0;
	public static byte noSelection = -1;
	
	/**
	 * These three read space during class initialization, which works only because space is
	 * declared above them. Each keeps its own reference afterwards, so assigning a new string to
	 * space later does not change them.
	 */
	public static String titleSeparator = AppConfig.space;
	public static String labelSeparator = AppConfig.space;
	public static String valueSeparator = AppConfig.space;
	
	public static byte currentMode = 0;
	public static byte defaultMode = 2;
	public static byte sortOrder = 1;
	public static byte pageMode = 1;
	
	public static byte[] defaultIconCodes = new byte[]{3, 1, 9};
	/**
	 * Starts as {0, 11}, and initLayout replaces it with {0, 3}, so code that reads it before
	 * initLayout runs sees the first pair.
	 */
	public static byte[]requestCodes = new byte[]{0, 11};
	
	public static String headerText = " ";
	public static String footerText = " ";
	public static String subtitleText = " ";
	
	public static String activationText = " ";
	
	public static int retryCount = 0;
	
	public static int loadedCount = 0;
	
	public static String menuIdsConfig = "";
	
	public static String userName = "";
	public static String smsNumber = "";
	public static String smsKeyword = "";
	
	public static String configUrl = "http://m.vendor.example/config/imedia/ips";
	public static String[] serverAddresses = new String[]{"203.0.113.25:35011"};
	
	
	public static String pendingText;
	
	public static int screenWidth;
	public static int screenHeight;
	
	public static String protocolVersion = "2";
	public static String sessionToken = "";
	
	/**
	 * 51200 is 50 × 1024 and chunkSize 30720 is 30 × 1024, so one chunk is three fifths of this
	 * limit.
	 */
	public static int maxFileSize = 51200;
	public static int chunkSize = 30720;
	
	public static int retryLimit = 5;
	
	public static int appId = 3612;
	
	public static String appName = "Vendor iMedia";
	
	/**
	 * Calls ScreenManager.getCanvas() several times, so the canvas must already exist. Until this
	 * runs, maxWidth and layoutIndex are 0 and columnCount is 5, so layout code should run after
	 * it.
	 */
	public static void initLayout() {
		requestCodes = new byte[]{0, 3};
		configUrl = "http://m.vendor.example/config/imedia/ips";
		Clock.updateTime();
				
		// The size is cached here for other code, but the height branches below read the canvas
		// again rather than using screenHeight.
		screenWidth = ScreenManager.getCanvas().getWidth();
		screenHeight = ScreenManager.getCanvas().getHeight();
		
		// Only widths up to 176 set Widget.padding to 5; wider screens keep whatever value it
		// already has.
		if(screenWidth <= 176) {
			Widget.padding = 5;
		}
		
		// The clear key defaults to -8. A width of 320 or more, or a successful class probe below,
		// changes it to 8. Example: a width of 360 sets enabled, keyEnter 10, keyClear 8 and
		// Config.version 1.
		ScreenManager.keyClear = -8;
		if(screenWidth >= 320) {
			ScreenManager.enabled = true;
			ScreenManager.keyEnter = 10;
			ScreenManager.keyClear = 8;
			Config.version = 1;
		}
		
		
		try{
			// Class.forName throws ClassNotFoundException when the class is absent. That exception
			// is swallowed, so on other devices the clear key keeps its earlier value.
			Class.forName("net.rim.device.api.system.Application");
			ScreenManager.keyClear = 8;
		}
		catch(ClassNotFoundException ex) {
		}
		
		
		// The height tests run in ascending order, so the first match wins and every branch
		// returns. Example: a height of 200 fails the 160 test and matches 208, giving maxWidth =
		// width - 20 (220 on a 240-wide screen), layoutIndex 3 and columnCount 6.
		if(ScreenManager.getCanvas().getHeight() <= 160) {
			AppConfig.maxWidth = 114;
			layoutIndex = 2;
			columnCount = 5;
			return;
		}
		else if(ScreenManager.getCanvas().getHeight() <= 208){
			AppConfig.maxWidth = screenWidth - 20;
			layoutIndex = 3;
			columnCount = 6;
			return;
		}
		else if(ScreenManager.getCanvas().getHeight() <= 220) {
			AppConfig.maxWidth = screenWidth - 20;
			layoutIndex = 4;
			columnCount = 2;
			return;
		}
		else if(ScreenManager.getCanvas().getHeight() <= 240) {
			// Here maxWidth is fixed at 280 whatever the width, unlike the other branches, which
			// subtract from screenWidth.
			AppConfig.maxWidth = 200 + 80;
			layoutIndex = 4;
			columnCount = 1;
			return;
		}
		else if(ScreenManager.getCanvas().getHeight() <= 260) {
			AppConfig.maxWidth = screenWidth - 30;
			layoutIndex = 4;
			columnCount = 3;
			return;
		}	
		else if(ScreenManager.getCanvas().getHeight() <= 300) {
			AppConfig.maxWidth = screenWidth - 30;
			layoutIndex = 5;
			columnCount = 3;
			return;
		}
		else if(ScreenManager.getCanvas().getHeight() <= 320) {
			AppConfig.maxWidth = screenWidth - 20;
			layoutIndex = 5;
			columnCount = 5;
			return;
		}
		else {
			// Heights above 320 all land here.
			AppConfig.maxWidth = screenWidth - 30;
			layoutIndex = 6;
			columnCount = 5;
			return;
		}
	}
	
	/** The chat server tried after the portal's (YIP); the JAD's Portal-Chat-Host replaces it. */
	public static String chatHost = "scs.msg.yahoo.com";

}
