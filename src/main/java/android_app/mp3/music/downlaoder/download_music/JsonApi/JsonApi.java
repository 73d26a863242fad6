/*
 * Downloads JSON from the URL given at construction and flattens it into parallel string lists of
 * ids, names, links, license values and images, or, for a single track, into file_link and
 * pic_huge. CoolStuffJSON, fetchJSON and fetchTrack each start a new thread that reads the whole
 * response body into the shared data field and hands it to one parse method. The Jamendo parse
 * methods are not called by any fetch here, so a caller feeds them text directly. parsingComplete
 * going from true to false signals that work ended, on success and on every caught failure alike,
 * so the lists and count_limit are read after it drops. A parse that runs to its end adds one
 * entry per item to each list it fills, using a placeholder string for a missing or empty field,
 * so index i in those lists refers to the same item.
 */
package android_app.mp3.music.downlaoder.download_music.JsonApi;

import android.annotation.SuppressLint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one URL, and its parse methods append to the same lists, so results from
 * repeated parses on one instance pile up after each other.
 */
@SuppressLint("NewApi")
public class JsonApi {

	/**
	 * Set only by the constructor and read by each fetch thread as the request address.
	 */
	private String urlString = null;
	private String search_type = null;

	/**
	 * Set by this instance's own parse, so a fetch running at the same time cannot change it.
	 */
	public int count_limit;

	/**
	 * True means a fetch is still pending and false means it ended, whether or not it succeeded.
	 * It is volatile so a thread polling it sees the write made by the worker thread.
	 */
	public volatile boolean parsingComplete = true;
	/**
	 * The getters return these list objects themselves, not copies, so a caller sees later appends
	 * and any change it makes shows here too.
	 */
	ArrayList<String> allids = new ArrayList<String>();
	ArrayList<String> allNames = new ArrayList<String>();
	ArrayList<String> allccUrls = new ArrayList<String>();
	ArrayList<String> allimages = new ArrayList<String>();
	ArrayList<String> allurls = new ArrayList<String>();
	/**
	 * Holds the last fetched response body, but the Jamendo parsers also overwrite it with each
	 * album's or playlist's "tracks" text while they loop.
	 */
	String data;
	/**
	 * file_link and pic_huge are written only by baiduTrack; both stay null until it sets them.
	 */
	public String file_link;
	public String pic_huge;

	public ArrayList<String> get_ids() {
		return allids;
	}

	public ArrayList<String> get_names() {
		return allNames;
	}

	/**
	 * Stays 0 until a parse reaches its end, because a failed parse leaves it unchanged.
	 */
	public int getCountValue() {
		return count_limit;
	}

	public JsonApi(String url) {
		this.urlString = url;
	}

	/**
	 * What this list holds depends on the parser: "description" text, Jamendo "audio" links, or
	 * Baidu "song_id" values.
	 */
	public ArrayList<String> Listurls() {
		return allurls;
	}

	public ArrayList<String> get_ccurl() {
		return allccUrls;
	}

	public ArrayList<String> get_images() {
		return allimages;
	}

	/**
	 * Expects a top-level JSON array. "description" is stored as the url. allccUrls is not filled
	 * here. If any exception occurs, the lists may be partly filled and parsingComplete turns
	 * false with count_limit unchanged.
	 */
	public void readAndParseCoolStuffJSON(String in) {
		try {
			JSONArray jsonarray = new JSONArray(in);
			
			// Each element must be a JSON object; any other value makes getJSONObject throw, which
			// ends the parse through the catch.
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject obj = jsonarray.getJSONObject(i);
				if (obj.has("id")) {
					allids.add(obj.getString("id"));
				} else {
					allids.add("No id Found");
				}
				
				
				if (obj.has("name")) {
					allNames.add(obj.getString("name"));
				} else {
					allNames.add("No Name Found");
				}

				if (obj.has("description")) {
					allurls.add(obj.getString("description"));
				} else {
					allurls.add("No Url Found");
				}
				if (obj.has("app_img")) {
					allimages.add(obj.getString("app_img"));
				} else {
					allimages.add("noimagefound");

				}

			}
			// Each element adds exactly one id, so this equals the array length; for 4 elements it
			// is 4.
			count_limit = allids.size();
			parsingComplete = false;
		} catch (Exception e) {
			parsingComplete = false;
			e.printStackTrace();

		}
	}

	/**
	 * Gives each track its album's image, so all five lists grow in step: 2 albums of 3 tracks
	 * give 6 images and 6 ids.
	 */
	public void readAndParseJamendoAlbumTracks(String in) {
		try {

			JSONObject reader = new JSONObject(in);
			// "results" is read as text and then parsed again as an array, so it must hold an
			// array or the parse fails.
			String results = reader.getString("results");

			JSONArray array = new JSONArray(results);
			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.getJSONObject(j);
				String image;

				// A missing or empty album image becomes "noimagefound", and that one value is
				// given to every track of the album.
				if (obj.has("image")) {
					if (!obj.getString("image").isEmpty()
							&& !obj.getString("image").equals("")
							&& obj.getString("image") != null) {
						image = obj.getString("image");
					} else {
						image = "noimagefound";

					}
				} else {
					image = "noimagefound";

				}

				if (obj.has("tracks")) {
					data = obj.getString("tracks");
				}

				// Each track here adds one entry to all five lists, keeping them aligned.
				JSONArray array2 = new JSONArray(data);
				for (int i = 0; i < array2.length(); i++) {
					JSONObject obj2 = array2.getJSONObject(i);
					allimages.add(image);
					if (obj2.has("id")) {
						allids.add(obj2.getString("id"));
					} else {
						allids.add("No id Found");
					}

					if (obj2.has("name")) {
						if (!obj2.getString("name").isEmpty()
								&& !obj2.getString("name").equals("")
								&& obj2.getString("name") != null) {
							allNames.add(obj2.getString("name"));
						} else {
							allNames.add("No Name Found");
						}

					} else {
						allNames.add("No Name Found");
					}

					if (obj2.has("audio")) {
						if (!obj2.getString("audio").isEmpty()
								&& !obj2.getString("audio").equals("")
								&& obj2.getString("audio") != null) {
							allurls.add(obj2.getString("audio"));
						} else {
							allurls.add("No Url Found");
						}
					} else {
						allurls.add("No Url Found");
					}
					if (obj2.has("license_ccurl")) {
						if (!obj2.getString("license_ccurl").isEmpty()
								&& !obj2.getString("license_ccurl").equals("")
								&& obj2.getString("license_ccurl") != null) {
							allccUrls.add(obj2.getString("license_ccurl"));
						} else {
							allccUrls.add("No CC URL Found");
						}

					} else {
						allccUrls.add("No CC URL Found");
					}
				}
			}

			count_limit = allids.size();
			parsingComplete = false;
		} catch (Exception e) {
			parsingComplete = false;
			e.printStackTrace();

		}
	}

	/**
	 * Unlike the album-tracks parser, each track keeps its own "image". One entry goes into each
	 * of the five lists per track, and a missing link becomes "No Url FOUND", spelled with
	 * different capitals from the other parsers' placeholder.
	 */
	public void readAndParseJamendoPlaylistTracks(String in) {
		try {
			JSONObject reader = new JSONObject(in);
			String results = reader.getString("results");
			JSONArray array = new JSONArray(results);

			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.getJSONObject(j);
				if (obj.has("tracks")) {
					data = obj.getString("tracks");
				}
				JSONArray array2 = new JSONArray(data);
				for (int i = 0; i < array2.length(); i++) {
					JSONObject obj2 = array2.getJSONObject(i);
					if (obj2.has("id")) {
						allids.add(obj2.getString("id"));
					} else {
						allids.add("No id Found");
					}

					if (obj2.has("image")) {
						if (!obj2.getString("image").isEmpty()
								&& !obj2.getString("image").equals("")
								&& obj2.getString("image") != null) {
							allimages.add(obj2.getString("image"));
						} else {
							allimages.add("noimagefound");

						}
					} else {
						allimages.add("noimagefound");
					}
					if (obj2.has("name")) {
						if (!obj2.getString("name").isEmpty()
								&& !obj2.getString("name").equals("")
								&& obj2.getString("name") != null) {
							allNames.add(obj2.getString("name"));
						} else {
							allNames.add("No Name Found");

						}
					} else {
						allNames.add("No Name Found");

					}
					if (obj2.has("audio")) {
						if (!obj2.getString("audio").isEmpty()
								&& !obj2.getString("audio").equals("")
								&& obj2.getString("audio") != null) {
							allurls.add(obj2.getString("audio"));
						} else {
							allurls.add("No Url FOUND");

						}
					} else {
						allurls.add("No Url FOUND");
					}
					if (obj2.has("license_ccurl")) {
						if (!obj2.getString("license_ccurl").isEmpty()
								&& !obj2.getString("license_ccurl").equals("")
								&& obj2.getString("license_ccurl") != null) {
							allccUrls.add(obj2.getString("license_ccurl"));
						} else {
							allccUrls.add("No CC URL Found");
						}

					} else {
						allccUrls.add("No CC URL Found");

					}

				}

			}

			count_limit = allids.size();
			parsingComplete = false;
		} catch (final Exception e) {
			parsingComplete = false;
			e.printStackTrace();

		}

	}

	/**
	 * Reads only album-level fields, so allurls and allccUrls are left as they were and only ids,
	 * images and names grow, one entry per album.
	 */
	public void readAndParseJamendoAlbum(String in) {
		try {

			JSONObject reader = new JSONObject(in);
			String results = reader.getString("results");

			JSONArray array = new JSONArray(results);
			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.getJSONObject(j);

				if (obj.has("id")) {
					allids.add(obj.getString("id"));
				} else {
					allids.add("No id Found");
				}

				if (obj.has("image")) {
					if (!obj.getString("image").isEmpty()
							&& !obj.getString("image").equals("")
							&& obj.getString("image") != null) {
						allimages.add(obj.getString("image"));
					} else {
						allimages.add("noimagefound");

					}
				} else {
					allimages.add("noimagefound");

				}

				if (obj.has("name")) {
					if (!obj.getString("name").isEmpty()
							&& !obj.getString("name").equals("")
							&& obj.getString("name") != null) {
						allNames.add(obj.getString("name"));
					} else {
						allNames.add("No Name Found");

					}

				} else {
					allNames.add("No Name Found");
				}
			}

			count_limit = allids.size();
			parsingComplete = false;
		} catch (Exception e) {
			parsingComplete = false;
			e.printStackTrace();

		}
	}

	/**
	 * Tracks sit directly in the "results" array; each one adds one entry to all five lists.
	 */
	public void readAndParseJamendoTracks(String in) {
		try {
			JSONObject reader = new JSONObject(in);
			String results = reader.getString("results");
			JSONArray array = new JSONArray(results);

			for (int j = 0; j < array.length(); j++) {
				JSONObject obj = array.getJSONObject(j);
				if (obj.has("id")) {
					allids.add(obj.getString("id"));
				} else {
					allids.add("No id Found");
				}

				if (obj.has("image")) {
					if (!obj.getString("image").isEmpty()
							&& !obj.getString("image").equals("")
							&& obj.getString("image") != null) {
						allimages.add(obj.getString("image"));
					} else {
						allimages.add("noimagefound");

					}
				} else {
					allimages.add("noimagefound");

				}
				if (obj.has("audio")) {

					if (!obj.getString("audio").isEmpty()
							&& !obj.getString("audio").equals("")
							&& obj.getString("audio") != null) {
						allurls.add(obj.getString("audio"));
					} else {
						allurls.add("No Url Found");

					}

				} else {
					allurls.add("No Url Found");

				}
				if (obj.has("name")) {
					if (!obj.getString("name").isEmpty()
							&& !obj.getString("name").equals("")
							&& obj.getString("name") != null) {
						allNames.add(obj.getString("name"));
					} else {
						allNames.add("No Name Found");
					}

				} else {
					allNames.add("No Name Found");
				}
				if (obj.has("license_ccurl")) {
					if (!obj.getString("license_ccurl").isEmpty()
							&& !obj.getString("license_ccurl").equals("")
							&& obj.getString("license_ccurl") != null) {
						allccUrls.add(obj.getString("license_ccurl"));
					} else {
						allccUrls.add("No CC URL Found");
					}

				} else {
					allccUrls.add("No CC URL Found");

				}
			}

			count_limit = allids.size();
			parsingComplete = false;
		} catch (Exception e) {
			parsingComplete = false;
			e.printStackTrace();

		}
	}

	/**
	 * Walks result, then song_info, then song_list. "song_id" is stored in allurls and "all_rate"
	 * in allccUrls, and no ids are added.
	 */
	public void baidauapi(String in) {
		try {

			JSONObject reader = new JSONObject(in);
			String results1 = reader.getString("result");

			JSONObject reader2 = new JSONObject(results1);
			JSONObject reader3 = reader2.getJSONObject("song_info");

			JSONArray array = reader3.getJSONArray("song_list");

			for (int j = 0; j < array.length(); j++) {

				JSONObject obj = array.getJSONObject(j);

				if (obj.has("pic_small")) {
					if (!obj.getString("pic_small").isEmpty()
							&& !obj.getString("pic_small").equals("")
							&& obj.getString("pic_small") != null) {
						allimages.add(obj.getString("pic_small"));
					} else {
						allimages.add("noimagefound");

					}
				} else {
					allimages.add("noimagefound");

				}
				if (obj.has("song_id")) {

					if (!obj.getString("song_id").isEmpty()
							&& !obj.getString("song_id").equals("")
							&& obj.getString("song_id") != null) {
						allurls.add(obj.getString("song_id"));
					} else {
						allurls.add("No Url Found");

					}

				} else {
					allurls.add("No Url Found");

				}
				if (obj.has("title")) {
					if (!obj.getString("title").isEmpty()
							&& !obj.getString("title").equals("")
							&& obj.getString("title") != null) {
						allNames.add(obj.getString("title"));
					} else {
						allNames.add("No Name Found");
					}

				} else {
					allNames.add("No Name Found");
				}
				if (obj.has("all_rate")) {
					if (!obj.getString("all_rate").isEmpty()
							&& !obj.getString("all_rate").equals("")
							&& obj.getString("all_rate") != null) {
						allccUrls.add(obj.getString("all_rate"));
					} else {
						allccUrls.add("No CC URL Found");
					}

				} else {
					allccUrls.add("No CC URL Found");

				}
			}

			// allids is not filled by this parser, so the count comes from allurls, which gains
			// one entry per song.
			count_limit = allurls.size();
			System.out.println("Array Size is " + count_limit);
			parsingComplete = false;
		} catch (final Exception e) {
			parsingComplete = false;
			e.printStackTrace();

		}

	}

	/**
	 * Fills file_link and pic_huge instead of the lists. The "bitrate" and "songinfo" values are
	 * read as text and parsed again as objects, and a missing key throws into the catch. pic_huge
	 * falls back to "pic_premium" and then to "noimagefound", but without a "pic_huge" key it
	 * keeps its previous value.
	 */
	public void baiduTrack(String in) {
		try {
			JSONObject reader = new JSONObject(in);
			String results = reader.getString("bitrate");
			JSONObject reader2 = new JSONObject(results);
			if (reader2.has("file_link")) {
				file_link = reader2.getString("file_link");
			} else {
				file_link = "no url found";
			}
			String results2 = reader.getString("songinfo");
			JSONObject reader3 = new JSONObject(results2);
			if (reader3.has("pic_huge")) {
				if (!reader3.getString("pic_huge").isEmpty()
						&& !reader3.getString("pic_huge").equals("")
						&& reader3.getString("pic_huge") != null) {
					pic_huge = reader3.getString("pic_huge");
				} else {
					if (reader3.has("pic_premium")) {
						if (!reader3.getString("pic_premium").isEmpty()
								&& !reader3.getString("pic_premium").equals("")
								&& reader3.getString("pic_premium") != null) {
							pic_huge = reader3.getString("pic_premium");
						} else {
							pic_huge = "noimagefound";
						}
					} else {
						pic_huge = "noimagefound";
					}

				}

			}
			System.out.println("Song Link  " + file_link);
			parsingComplete = false;

		} catch (Exception e) {
			parsingComplete = false;
			e.printStackTrace();

		}
	}

	/**
	 * Does not check the status code. HttpURLConnection throws on error statuses, and a failed
	 * fetch lowers parsingComplete like a finished parse.
	 */
	public void CoolStuffJSON() {
		// Every call starts its own thread, so two calls on one instance parse into the same lists
		// at the same time.
		new Thread(new Runnable() {
			public void run() {
				try {

					URL url = new URL(urlString);
					HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
					// Allows 15 seconds to connect and 10 seconds between reads before an
					// exception lowers the flag.
					httpConn.setReadTimeout(10000 /* milliseconds */);
					httpConn.setConnectTimeout(15000 /* milliseconds */);
					httpConn.setRequestMethod("GET");
					httpConn.setDoInput(true);

					httpConn.connect();

					InputStream in = httpConn.getInputStream();
					data = convertStreamToString(in);
					// The parse runs before the stream is closed; it catches its own errors, so
					// the close is still reached afterwards.
					readAndParseCoolStuffJSON(data);
					in.close();

				} catch (Exception e) {
					parsingComplete = false;
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void fetchTrack() {

		// Raised before the thread starts so that a caller checking right after this call sees the
		// work as pending.
		parsingComplete = true;

		// Creating a thread to do the background work of downloading JSON
		// data from the URL.

		Thread thread = new Thread(new Runnable() {
			public void run() {
				// This local stream hides the field of the same name, so JsonApi.this.data is used
				// below to reach the field.
				InputStream data = null;
				try {
					// Cleared before the request so a failed fetch leaves null instead of an older
					// body.
					JsonApi.this.data = null;
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(urlString);
					// calling execute method to get data.
					HttpResponse response = httpclient.execute(httpget);
					int responseCode = response.getStatusLine().getStatusCode();
					System.out.println("URL STRING " + urlString);
					// Only status 200 is parsed; for any other status the flag is lowered and
					// file_link and pic_huge keep their old values.
					if (responseCode == 200) {
						data = response.getEntity().getContent();
						JsonApi.this.data = convertStreamToString(data);
						// An empty body lowers the flag, but the parse still runs, fails on the
						// empty text and lowers it again in its own catch.
						if (JsonApi.this.data == null
								|| JsonApi.this.data.isEmpty()) {
							parsingComplete = false;
						}
						System.out.println("Json Data  " + JsonApi.this.data);
						baiduTrack(JsonApi.this.data);

						data.close();
					} else {
						parsingComplete = false;

					}
				} catch (Exception e) {
					parsingComplete = false;
					e.printStackTrace();
				}
			}
		});
		// Maximum priority only asks the scheduler to favour this download thread over others.
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Same request flow as fetchTrack, but the body goes to baidauapi, which fills the lists and
	 * count_limit.
	 */
	public void fetchJSON() {

		parsingComplete = true;

		// Creating a thread to do the background work of downloading JSON
		// data from the URL.

		Thread thread = new Thread(new Runnable() {
			public void run() {
				InputStream data = null;
				try {
					JsonApi.this.data = null;
					DefaultHttpClient httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(urlString);
					// calling execute method to get data.
					HttpResponse response = httpclient.execute(httpget);
					int responseCode = response.getStatusLine().getStatusCode();
					System.out.println("URL STRING " + urlString);
					if (responseCode == 200) {
						data = response.getEntity().getContent();
						JsonApi.this.data = convertStreamToString(data);
						if (JsonApi.this.data == null
								|| JsonApi.this.data.isEmpty()) {
							parsingComplete = false;
						}
						System.out.println("Json Data  " + JsonApi.this.data);
						baidauapi(JsonApi.this.data);

						data.close();
					} else {
						parsingComplete = false;

					}
				} catch (Exception e) {
					parsingComplete = false;
					e.printStackTrace();
				}
			}
		});
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	// Converting Stream to String.
	static String convertStreamToString(InputStream inputStream) {

		// The delimiter "\\A" matches only at the start of input, so one next() returns the whole
		// stream, and an empty stream gives "".
		Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

}
