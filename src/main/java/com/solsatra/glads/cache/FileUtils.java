/*
 * Static file helpers used by the cache: existence checks, whole-file text reads, overwriting
 * writes of bytes or strings, and deletes that spare a named set of entries. Most errors are
 * swallowed, so callers check results through `fileExists` or a null from `readText`.
 * `getCacheDirPath` reads the app cache directory through the stored view's Context. It therefore
 * needs `setHostView` to have run first.
 */
package com.solsatra.glads.cache;

import android.view.ViewGroup;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public final class FileUtils {
	/**
	 * Used only to reach a Context; null until `setHostView` runs.
	 */
	private static ViewGroup hostView;

	public static String getCacheDirPath() {
		return hostView.getContext().getCacheDir().getAbsolutePath();
	}
	
	public static void setHostView(ViewGroup glview) {
		hostView = glview;
	}

	/**
	 * `mkdirs` also creates missing parents; a failure is not reported.
	 */
	public static void ensureDirectory(String dirPath) {
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static Boolean fileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

    /**
     * Reads in chunks of up to 1024000 chars and appends only the chars actually read. Returns ""
     * for an empty file, and null when the file is missing or a read fails.
     */
    public static String readText(String path) {
        String result = "";
        try {
            FileReader fr = new FileReader(new File(path));
            try {
                char[] b = new char[1024000];
                int read;
                while ((read = fr.read(b)) != -1) {
                    if (read == b.length) {
                        result += new String(b);
                    } else {
                        result += new String(b).substring(0, read);
                    }
                }
            } finally {
                fr.close();
            }
        } catch (FileNotFoundException e) {
            result = null;
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

	/**
	 * Overwrites the file. Null bytes do nothing, and write errors are ignored, so the file may
	 * end up absent or partial.
	 */
	public static void writeBytes(byte[] bytes, String filename) {
        if (bytes != null) {
            try {
                File file = new File(filename);
                BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    stream.write(bytes);
                    stream.flush();
                } finally {
                    stream.close();
                }
            } catch (IOException ex) {
            }
            return;
        }
    }

	/**
	 * Replaces the file's contents; null content deletes the file instead. Errors are ignored.
	 */
	public static void writeString(String content, String filename) {
        try {
            File file = new File(filename);
            if (content != null) {
                FileWriter writer = new FileWriter(file, false);
                try {
                    writer.write(content);
                    writer.flush();
                } finally {
                    writer.close();
                }
            } else {
                file.delete();
            }
        } catch (IOException ex) {
        }
    }

	public static long getTimeMillis() {
		return java.lang.System.currentTimeMillis();
	}

	/**
	 * Deletes each direct subdirectory, with its contents, whose name is not in `excluded`. Plain
	 * files are left alone, and a missing directory (null from `list()`) deletes nothing.
	 */
	public static void deleteSubdirectories(String directory, Vector excluded) {
		String[] dir = new File(directory).list();
		if (dir == null)
			dir = new String[0];
		Vector subdirs = new Vector();
		for (int i = 0; i < dir.length; i++) {
			String filename = dir[i];
			if (new File(directory + "/" + filename).isDirectory()) {
				subdirs.add(filename);
			}
		}
		Iterator iterator = subdirs.iterator();
		while (iterator.hasNext()) {
			String subdir = (String) iterator.next();
			if (!excluded.contains(subdir)) {
				String path = directory + "/" + subdir;
				File file = new File(path);
				deleteRecursively(file);
			}
		}
	}

	/**
	 * Children are deleted first, so a directory is empty when its own turn comes. Each item is
	 * renamed to its path plus the current millis, and that new path is deleted. If the rename
	 * fails, the temp path does not exist and the item stays. Exceptions are ignored.
	 */
	private static void deleteRecursively(File file) {
		try {
			if (file.isDirectory()) {
				String[] files = file.list();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						deleteRecursively(new File(file, files[i]));
					}
				}
			}
			File temp = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(temp);
			temp.delete();
		} catch (Exception e) {

		}
	}

	/**
	 * The plain-file counterpart of `deleteSubdirectories`. Each top-level non-directory whose
	 * name is not in `excluded` is renamed and deleted, and directories are kept.
	 */
	public static void deleteFiles(String directory, Vector excluded) {
		String[] dir = new File(directory).list();
		if (dir == null)
			dir = new String[0];
		Vector subdirs = new Vector();
		for (int i = 0; i < dir.length; i++) {
			String filename = dir[i];
			if (!new File(directory + "/" + filename).isDirectory()) {
				subdirs.add(filename);
			}
		}
		Iterator iterator = subdirs.iterator();
		while (iterator.hasNext()) {
			String subdir = (String) iterator.next();
			if (!excluded.contains(subdir)) {
				String path = directory + "/" + subdir;
				try {
					File file = new File(path);
					if (file.isDirectory() == false) {
						File temp = new File(file.getAbsolutePath() + System.currentTimeMillis());
						file.renameTo(temp);
						temp.delete();
					}
				} catch (Exception e) {

				}
			}
		}
	}

}
