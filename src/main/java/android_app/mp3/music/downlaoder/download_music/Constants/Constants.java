package android_app.mp3.music.downlaoder.download_music.Constants;

import java.util.Random;

// Main interface for the App, Here you can specify your Number of API keys
// as well as your Download directory for your Songs. 

public interface Constants {
// One of the first range2 client ids is picked at random.
	public static final String DOWNLOAD_DIRECTORY = "Mp3 Songs Downloader";
	/**
	 * CLIENT_ID is chosen once, when this interface is initialized, so it stays the same for the
	 * life of the process.
	 */
	public static final String[] YOUTUNES_CLIENT_ID = { "YOUR_CLIENT_ID",
			"YOUR_CLIENT_ID", "YOUR_CLIENT_ID" };
	public static Random rn = new Random();
	public static final int range2 = 2;
	public static int randomNum2 = rn.nextInt(range2);
	public static final String CLIENT_ID = YOUTUNES_CLIENT_ID[randomNum2];

}
