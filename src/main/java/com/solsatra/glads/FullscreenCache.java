/*
 * Caches fullscreen ad HTML per id under /glads/offline/fullscreen/, with the same html/tag
 * layout, ETag download, pruning, loading flag and cancel as the banner cache. It also gives two
 * sources of HTML to show. randomCachedHtml picks a random cached id for the current
 * offlineVersion. randomAssetHtml picks a random bundled asset under ads/interstitials/<size
 * bucket>/. offlineVersion also indexes AdManager.languageCodes there, and it stays 0 until
 * updateFullscreen first sets it.
 */
package com.solsatra.glads;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FullscreenCache {
	private static int offlineVersion;
	private static boolean loading = false;
	private static boolean cancelled = false;
	private static String fullscreenDir = "/glads/offline/fullscreen/";
	/**
	 * A relative path, as AssetManager paths take no leading slash.
	 */
	private static String interstitialDir = "ads/interstitials/";

	private static void deleteRecursive(File file) {
		try {
			if (file.isDirectory()) {
				String[] list = file.list();
				for (int i = 0; i < list.length; i++)
					deleteRecursive(new File(file, list[i]));
			}

			File new_file = new File(file.getAbsolutePath()
					+ System.currentTimeMillis());
			file.renameTo(new_file);
			new_file.delete();
		} catch (Exception e) {
		}
	}

	private static void writeFile(String subdir, String filename, String data) {
		try {

			File log_dir = new File(DeviceInfo.getContext().getFilesDir()
					.getAbsolutePath() + subdir);
			log_dir.mkdirs();

			File log_file = new File(log_dir, filename);

			if (data != null) {
				FileWriter file_writer = new FileWriter(log_file, false);
				try {
					file_writer.write(data);
					file_writer.flush();
				} finally {
					file_writer.close();
				}
			} else {
				log_file.delete();
			}

		} catch (IOException e) {

		}
	}

	private static void downloadFullscreen(JSONArray fullscreen) {
		if (fullscreen.length() > 0) {
			// Resetting here means a cancel() that comes before the loop starts is lost.
			cancelled = false;
			for (int i = 0; i < fullscreen.length(); i++) {
				// check for cancellation
				if (cancelled) {
					loading = false;
					return;
				}
				JSONObject fs = fullscreen.optJSONObject(i);
				String id = fs.optString("id");
				String uri = fs.optString("URL");

				File base_dir = new File(DeviceInfo.getContext().getFilesDir()
						.getAbsolutePath() + fullscreenDir);
				// Ids whose file path would resolve outside the fullscreen directory are skipped.
				if (!isInsideDir(base_dir, new File(base_dir, id + "/" + id
						+ "_" + offlineVersion + ".html")))
					continue;

				String stored_etag = null;
				try {
					stored_etag = readFile(DeviceInfo
							.getContext()
							.getFilesDir()
							.getAbsolutePath()
							+ fullscreenDir
							+ id
							+ "/"
							+ id
							+ "_"
							+ offlineVersion
							+ ".tag");
				} catch (Exception e) {
				}

				String fullscreen_html = null;
				String etag = null;

				// Create a new HttpClient and a conditional GET request
				HttpClient httpclient = new DefaultHttpClient();
				try {

					HttpGet httpget = new HttpGet(uri);
					if (stored_etag != null)
						httpget.addHeader("If-None-Match", stored_etag);

					// Execute HTTP GET Request
					HttpResponse response = httpclient.execute(httpget);

					int response_code = response.getStatusLine().getStatusCode();

					// only accept 200 for downloading new fullscreen html and etag
					if (response_code != 200) {
						fullscreen_html = null;
						etag = null;
					} else {
						Header etag_hdr = response.getFirstHeader("Etag");

						if (etag_hdr != null) {
							etag = etag_hdr.getValue();
						}

						// An empty tag is written rather than null, since null would make
						// writeFile delete the file.
						if (etag == null)
							etag = "";

						BufferedReader in = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent()));
						StringBuffer sb = new StringBuffer("");
						String line = "";
						try {
							while ((line = in.readLine()) != null) {
								sb.append(line + "\n");
							}
						} finally {
							in.close();
						}

						fullscreen_html = sb.toString();
					}
				} catch (Exception e) {
					fullscreen_html = null;
					etag = null;
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

				if (fullscreen_html != null) {
					writeFile(fullscreenDir + id, id + "_" + offlineVersion
							+ ".html", fullscreen_html);
					writeFile(fullscreenDir + id, id + "_" + offlineVersion
							+ ".tag", etag);
				}
			}
		}
		loading = false;
	}

	public static void updateFullscreen(final JSONArray fullscreen,
			final int version) {
		offlineVersion = version;
		if (!loading) {
			loading = true;
			// remove extraneous fullscreen dirs
			String[] stored_fullscreen = listCached();

			String[] arr = stored_fullscreen;
			for (String fsid : arr) {
				boolean exists_in_queue = false;
				for (int i = 0; i < fullscreen.length(); i++) {
					try {
						if (fsid.equals(fullscreen.getJSONObject(i).optString(
								"id")))
							exists_in_queue = true;
					} catch (JSONException e) {
					}
				}
				if (!exists_in_queue) {
					deleteRecursive(new File(DeviceInfo.getContext()
							.getFilesDir().getAbsolutePath()
							+ fullscreenDir
							+ fsid));
				}
			}

			downloadFullscreen(fullscreen);
		}
	}

	private static String readFile(String path) {
		String data = "", temp = "";
		try {
			File infile = new File(path);
			FileReader r = new FileReader(infile);
			try {
				char[] buffer = new char[1024000];
				int i;
				while ((i = r.read(buffer)) != -1) {
					if (i == 1024000)
						temp += new String(buffer);
					else
						temp += new String(buffer).substring(0, i);
				}
				data = temp;
			} finally {
				r.close();
			}
		} catch (FileNotFoundException e) {
			data = null;
		} catch (IOException e) {
			data = null;
		}

		return data;
	}

	/**
	 * True when this id has an html file for the current offlineVersion.
	 */
	private static boolean hasCache(String sub) {
		File cache_file = new File(DeviceInfo.getContext().getFilesDir()
				.getAbsolutePath()
				+ fullscreenDir + sub, sub + "_" + offlineVersion + ".html");
		return cache_file.exists();
	}

	/**
	 * Decodes the asset as UTF-8. Any exception, including a missing asset, yields null, which
	 * triggers the language fallback in randomAssetHtml.
	 */
	private static String readAsset(String path) {
		String data = "", temp = "";
		try {
			InputStream r = DeviceInfo.getContext().getAssets().open(path);
			byte[] buffer = new byte[1024000];
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			int i;
			while ((i = r.read(buffer)) != -1) {
				out.write(buffer, 0, i);
			}
			temp = out.toString("UTF-8");

			data = temp;
			r.close();

		} catch (Exception e) {
			data = null;
		}

		return data;
	}

	public static boolean isAvailable() {
		File cached_dir = new File(DeviceInfo.getContext().getFilesDir()
				.getAbsolutePath()
				+ fullscreenDir);
		// Returns true at the first id with current-version html, and false when the directory is
		// missing or no id qualifies.
		if (cached_dir.exists()) {
			for (String sub : cached_dir.list()) {
				if (hasCache(sub)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public static void cancel() {
		cancelled = true;
	}

	private static boolean isInsideDir(File base, File file) {
		try {
			String base_path = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base_path);
		} catch (IOException e) {
			return false;
		}
	}

	private static String[] listCached() {
		ArrayList<String> stored_fullscreen = new ArrayList<String>();
		File fullscreen_dir = new File(DeviceInfo.getContext().getFilesDir()
				.getAbsolutePath()
				+ fullscreenDir);
		if (fullscreen_dir.exists()) {
			for (String sub : fullscreen_dir.list()) {
				if (hasCache(sub)) {
					stored_fullscreen.add(sub);
				}
			}
		}

		return stored_fullscreen.toArray(new String[0]);
	}

	/**
	 * Returns "" when nothing is cached or the chosen file cannot be read. With three cached ids,
	 * nextInt(3) picks each with equal chance.
	 */
	public static String randomCachedHtml() {
		String html = "";
		String[] cache = listCached();
		if (cache.length == 0)
			return "";
		Random r = new Random();
		int randomIndex = r.nextInt(cache.length);
		String key = cache[randomIndex];
		html = readFile(DeviceInfo.getContext().getFilesDir().getAbsolutePath()
				+ fullscreenDir + key + "/" + key + "_" + offlineVersion
				+ ".html");
		if (html == null)
			html = "";
		return html;
	}

	public static String randomAssetHtml() {
		String html = "";
		String[] assets = listAssets();
		if (assets.length == 0)
			return "";
		Random r = new Random();
		int randomIndex = r.nextInt(assets.length);

		String key = assets[randomIndex];
		// Example path: "ads/interstitials/small/promo/promo_<code>.html". offlineVersion must be
		// a valid index into languageCodes, because it is not range-checked here.
		html = readAsset(interstitialDir + screenSizeBucket() + "/" + key + "/"
				+ key + "_" + AdManager.languageCodes[offlineVersion] + ".html");
		if (html == null) {
			// fall back to the first language code
			html = readAsset(interstitialDir + screenSizeBucket() + "/" + key
					+ "/" + key + "_"
					+ AdManager.languageCodes[0]
					+ ".html");
		}

		if (html == null)
			html = "";
		return html;
	}

	private static String[] listAssets() {
		String[] assets;
		try {
			// Each entry directly under the bucket directory is taken as an asset id. An
			// IOException gives an empty array, so randomAssetHtml returns "".
			assets = DeviceInfo.getContext().getAssets()
					.list(interstitialDir + screenSizeBucket());
		} catch (IOException e) {
			assets = new String[0];
		}
		return assets;
	}

	private static String screenSizeBucket() {
		// bucket the screen size for fullscreen/interstitials
		WindowManager wm = (WindowManager) DeviceInfo.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int w = display.getWidth();
		int h = display.getHeight();
		// Uses the smaller dimension so orientation does not change the bucket. For example,
		// 1080x1920 gives "large", 720x1280 gives "medium", and a 1440 minimum gives "xlarge".
		int min = Math.min(w, h);

		if (min <= 320)
			return "tiny";
		if (min <= 640)
			return "small";
		if (min <= 768)
			return "medium";
		if (min <= 1080)
			return "large";
		return "xlarge";
	}
}
