/*
 * Keeps an on-disk cache of banner HTML under the app files directory. Each banner id gets a
 * subdirectory with <id>_<version>.html and a .tag file holding its ETag. updateBanners first
 * deletes id directories that have an html file for the current version but are missing from the
 * new JSON list. It then fetches each listed banner with a conditional GET and rewrites both files
 * only on a 200. The static loading flag refuses overlapping runs, and cancel() makes the download
 * loop stop before its next banner.
 */
package com.solsatra.glads;

import com.solsatra.android.wrapper.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class BannerCache {
	/**
	 * Set on every updateBanners call, even while loading is true, so a run in progress uses the
	 * new number for banners it has not reached yet.
	 */
	private static int offlineVersion;
	private static boolean loading = false;
	private static boolean cancelled = false;
	private static String bannerDir = "/glads/offline/banners/";

	/**
	 * Children are deleted before their parent. Each entry is renamed with the current
	 * milliseconds appended and then deleted; failures are swallowed.
	 */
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

			// A null data value deletes the target file instead of writing it.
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

	private static void downloadBanners(JSONArray banners) {
		if (banners.length() > 0) {
			// Because cancelled is reset here, only a cancel() that arrives during the loop stops
			// it. An empty list skips the loop but still clears loading below.
			cancelled = false;
			for (int i = 0; i < banners.length(); i++) {
				// check for cancellation
				if (cancelled) {
					loading = false;
					return;
				}
				JSONObject banner = banners.optJSONObject(i);
				String id = banner.optString("id");
				String uri = banner.optString("URL");

				File base_dir = new File(DeviceInfo.getContext().getFilesDir()
						.getAbsolutePath() + bannerDir);
				// Skips ids whose cache file would resolve outside the banner directory, e.g.
				// "../../x".
				if (!isInsideDir(base_dir, new File(base_dir, id + "/" + id
						+ "_" + offlineVersion + ".html")))
					continue;

				String stored_etag = null;
				try {
					// readFile returns null for a missing tag, so the first download of an id
					// sends no If-None-Match header.
					stored_etag = readFile(DeviceInfo
							.getContext()
							.getFilesDir()
							.getAbsolutePath()
							+ bannerDir
							+ id
							+ "/"
							+ id
							+ "_"
							+ offlineVersion + ".tag");
				} catch (Exception e) {
				}

				String banner_html = null;
				String etag = null;
				HttpClient httpclient = null;

				try {

					// Create a new HttpClient and a conditional GET request
					httpclient = new DefaultHttpClient();
					HttpGet httpget = new HttpGet(uri);
					if (stored_etag != null)
						httpget.addHeader("If-None-Match", stored_etag);

					// Execute HTTP GET Request
					HttpResponse response = httpclient.execute(httpget);

					int response_code = response.getStatusLine().getStatusCode();

					// only accept 200 for downloading new banner html and etag
					if (response_code != 200) {
						banner_html = null;
						etag = null;
					} else {
						Header etag_hdr = response.getFirstHeader("Etag");

						if (etag_hdr != null) {
							etag = etag_hdr.getValue();
						}

						if (etag == null)
							etag = "";

						BufferedReader in = new BufferedReader(
								new InputStreamReader(response.getEntity()
										.getContent()));
						StringBuffer sb = new StringBuffer("");
						String line = "";
						try {
							while ((line = in.readLine()) != null) {
								// readLine strips line terminators, so CRLF comes out as LF and
								// the text always ends with a newline.
								sb.append(line + "\n");
							}
						} finally {
							in.close();
						}

						banner_html = sb.toString();
					}
				} catch (Exception e) {
					banner_html = null;
					etag = null;
				} finally {
					if (httpclient != null)
						httpclient.getConnectionManager().shutdown();
				}

				if (banner_html != null) {
					writeFile(bannerDir + id, id + "_" + offlineVersion
							+ ".html", banner_html);
					writeFile(bannerDir + id, id + "_" + offlineVersion
							+ ".tag", etag);
				}
			}
		}
		loading = false;
	}

	public static void updateBanners(final JSONArray banners, final int version) {
		offlineVersion = version;
		// The pruning and download run synchronously on the caller's thread. A call made while
		// loading is true only updates offlineVersion.
		if (!loading) {
			loading = true;
			// remove extraneous banner dirs
			ArrayList<String> stored_banners = new ArrayList<String>();
			File banner_dir = new File(DeviceInfo.getContext().getFilesDir()
					.getAbsolutePath()
					+ bannerDir);
			// Only directories holding an html file for the current version are pruning
			// candidates; directories with only other versions are kept.
			if (banner_dir.exists())
				for (String sub : banner_dir.list()) {
					File f = new File(DeviceInfo.getContext().getFilesDir()
							.getAbsolutePath()
							+ bannerDir
							+ sub
							+ "/"
							+ sub
							+ "_"
							+ offlineVersion + ".html");
					if (f.exists()) {
						stored_banners.add(sub);
					}
				}

			String[] arr = stored_banners.toArray(new String[0]);
			for (String bannerid : arr) {
				boolean exists_in_queue = false;
				for (int i = 0; i < banners.length(); i++) {
					try {
						if (bannerid.equals(banners.getJSONObject(i).optString(
								"id")))
							exists_in_queue = true;
					} catch (JSONException e) {
					}
				}
				if (!exists_in_queue) {
					deleteRecursive(new File(DeviceInfo.getContext()
							.getFilesDir().getAbsolutePath()
							+ bannerDir
							+ bannerid));
				}
			}

			downloadBanners(banners);
		}
	}

	/**
	 * Returns "" for an empty file and null when the file is missing or unreadable.
	 */
	private static String readFile(String path) {
		String data = "", temp = "";
		try {
			File infile = new File(path);
			FileReader r = new FileReader(infile);
			try {
				char[] buffer = new char[1024000];
				int i;
				while ((i = r.read(buffer)) != -1) {
					// A full read appends the whole buffer; a shorter read appends only its first
					// i characters.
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

	public static void cancel() {
		cancelled = true;
	}

	private static boolean isInsideDir(File base, File file) {
		try {
			// The trailing separator stops a sibling such as ".../banners-x" from matching
			// ".../banners".
			String base_path = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base_path);
		} catch (IOException e) {
			return false;
		}
	}
}
