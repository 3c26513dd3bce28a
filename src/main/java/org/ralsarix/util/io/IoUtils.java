/*
 * Static helpers for files and streams: property files merged or chained through a parentfile key,
 * stream copying, download and comparison, relative paths, recursive file search and recursive
 * delete. The stream helpers wrap their arguments in buffered streams unless they are already
 * buffered, and close the input when done.
 */
package org.ralsarix.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

public class IoUtils {

	/**
	 * Loads source if it exists and overlays every key of append, so new values win. It stores the
	 * result into target, or back into source when target is null. head becomes the comment line
	 * of the stored file, and null gives an empty comment.
	 */
	public static void copyProperties(File source, File target, Properties append, String head) throws IOException {
		Properties oldAppend = new Properties();
		if (source != null && source.exists()) {
			InputStream in = new FileInputStream(source);
			oldAppend.load(in);
			in.close();
		}
		if (append != null) {
			Enumeration<Object> propList = append.keys();
			while (propList.hasMoreElements()) {
				String s = (String) propList.nextElement();
				oldAppend.setProperty(s, append.getProperty(s));
			}
		}
		if (target == null) {
			target = source;
		}
		OutputStream out = new FileOutputStream(target);
		oldAppend.store(out, head==null?"":head);
		out.flush();
		out.close();
	}
	
	/**
	 * Returns an empty Properties for a null or missing file. If the file sets parentfile, the
	 * parent is loaded the same way and becomes the defaults, and then the file is read again on
	 * top. Its own keys therefore override inherited ones, while getProperty falls back through
	 * the chain.
	 */
	public static Properties loadProperties(File file ) throws IOException {
		Properties p = new Properties();
		
		if (file != null && file.exists()) {
			InputStream in  = new FileInputStream(file);
			p.load(in);
			in.close();
		
			String parentFileName = p.getProperty("parentfile");
			if (parentFileName!=null) {
				p = new Properties(loadProperties(new File(parentFileName)));
				in  = new FileInputStream(file);
				p.load(in);
				in.close();
			}
		}
		
		return p;
	}
	
	/**
	 * Both the URL stream and out are closed when the copy ends.
	 */
	public static void download(URL url, OutputStream out) throws IOException {
		InputStream in = url.openStream();
		copyStream(in, out);
	}
	
	public static void copyStream(InputStream source, OutputStream target) throws IOException {
		copyStream(source,target,1024,true);
	}

	public static void copyStream(InputStream source, OutputStream target, int BS) throws IOException {
		copyStream(source,target,BS,true);
	}

	/**
	 * Copies in chunks of BS bytes until end of input. The input is always closed; the output is
	 * flushed, and closed only when close is true.
	 */
	public static void copyStream(InputStream source, OutputStream target, int BS, boolean close) throws IOException {
		BufferedInputStream in;
		if (source instanceof BufferedInputStream) {
			in = (BufferedInputStream) source;
		} else {
			in = new BufferedInputStream(source);
		}
		BufferedOutputStream out;
		if (target instanceof BufferedOutputStream) {
			out = (BufferedOutputStream) target;
		} else {
			out = new BufferedOutputStream(target);
		}
		byte[] buf = new byte[BS];
		while(true) {
			int len = in.read(buf,0,BS);
			if (len <0) {
				break;
			}
			out.write(buf,0,len);
		}
		in.close();
		out.flush();
		if (close) {
			out.close();
		}
	}

	public static boolean diffStream(InputStream is1, InputStream is2) throws IOException {
		return diffStream(is1, is2, 4096);
	}

	/**
	 * Returns true when both streams have the same content. The read lengths must match chunk by
	 * chunk, and afterwards is2 must also be at its end. Both streams are closed before returning.
	 */
	public static boolean diffStream(InputStream is1, InputStream is2,
			int BS) throws IOException {
		BufferedInputStream in1;
		if (is1 instanceof BufferedInputStream) {
			in1 = (BufferedInputStream) is1;
		} else {
			in1 = new BufferedInputStream(is1);
		}
		BufferedInputStream in2;
		if (is2 instanceof BufferedInputStream) {
			in2 = (BufferedInputStream) is2;
		} else {
			in2 = new BufferedInputStream(is2);
		}
		byte[] buf1 = new byte[BS];
		byte[] buf2 = new byte[BS];
		boolean same = true;
			while(true) {
				int len = in1.read(buf1,0,BS);
				if (len <0) {
					break;
				}
				if (len!=in2.read(buf2,0,BS)) {
					same = false;
					break;
				}
				if (!Arrays.equals(buf1, buf2)) {
					same = false;
					break;
				}
			}
			if (same) {
				if (in2.read()==-1) {
					same = true;
				} else {
					same = false;
				}
			}
	
		in1.close();
		in2.close();
		return same;
	}

	/**
	 * Builds the path of to as seen from file taken as a directory. Both paths are split into name
	 * lists from the root and the common leading names are dropped; each remaining name of file
	 * gives ../, and the remaining folders of to's parent follow. Example: file /a/b and to
	 * /a/c/d.txt give ../c/d.txt.
	 */
	public static String makeRelative(File file, File to) {
		File absFile = file.getAbsoluteFile();
		File absTo = to.getAbsoluteFile();
		absTo = absTo.getParentFile();
		List<String> fileList = new LinkedList<String>();
		List<String> toList = new LinkedList<String>();
		while (absFile != null) {
			fileList.add(0, absFile.getName());
			absFile = absFile.getParentFile();
		}
		while (absTo!=null) {
			toList.add(0,absTo.getName());
			absTo = absTo.getParentFile();
		}
		// strip the common leading path
		while (fileList.size()>0 && (toList.size() == 0 || toList.get(0).equals(fileList.get(0)))) {
			// When the folders of to run out first, a . entry ends the stripping, so file /a/b and
			// to /a/x.txt give .././x.txt.
			if (toList.size() == 0) {
				toList.add(".");
				break;
			}
			toList.remove(0);
			fileList.remove(0);
		}
		StringBuilder rt = new StringBuilder();
		for(String folder : fileList) {
			rt.append("../");
		}
		for(String folder : toList) {
			rt.append(folder+"/");
		}
		rt.append(to.getName());
		return rt.toString();
	}

	/**
	 * Walks the tree under directory depth first. Without a filter the result holds every regular
	 * file; with a filter it holds every entry the filter accepts, the starting directory
	 * included. Directories are always descended into, whether they are kept or not.
	 */
	public static List<File> find(File directory, FileFilter filter) {
		List<File> rt = new LinkedList<File>();
		rt.add(directory);
		find(rt, filter);
		return rt;
		
	}

	private static void find(List<File> files, FileFilter filter) {
	
		ListIterator<File> fileIterator = files.listIterator();
	
		while (fileIterator.hasNext()) {
			File file = fileIterator.next();
			// Entries that are not kept are removed from the list in place, and their children are
			// still searched.
			if (filter == null ? !file.isFile() : !filter.accept(file)) {
				fileIterator.remove();
			}
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				// insert children so that they are visited next; an unreadable directory gives none
				for (File childFile : children != null ? children : new File[0]) {
					fileIterator.add(childFile);
					fileIterator.previous();
				}
			}
		}
	}

	public static List<File> find(File dir) {
		return find(dir, null);
	}

	public static void deleteRecursive(File f) {
		// Children go first, since File.delete does not remove a non-empty directory. A link to a
		// directory is deleted itself, not what it points to.
		if (f.isDirectory() && !Files.isSymbolicLink(f.toPath())) {
			File[] children = f.listFiles();
			for(File child : children != null ? children : new File[0]) {
				deleteRecursive(child);
			}
		}
		f.delete();
	}

}
