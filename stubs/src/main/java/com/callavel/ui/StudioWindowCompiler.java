package com.callavel.ui;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the studio's W compiler, which ships with the studio and is not rebuilt here. It
 * only reads each *.w file under the target as XML and reports it; it writes no files.
 */
public class StudioWindowCompiler {

	/**
	 * args[4] is the UIServer context path (may be null), args[5] is base/runtime/UIServer and
	 * args[6] the target, e.g. "/UI2/system". One message a W file is added to messages and printed.
	 */
	public static void compile(String[] args, List messages) {
		File base = new File(args[5]).getParentFile().getParentFile();
		File modelDir = new File(base, "model");
		LinkedList<File> files = new LinkedList<File>();
		files.add(new File(modelDir, args[6]));
		while (!files.isEmpty()) {
			File file = files.removeLast();
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					files.add(child);
				}
			} else if (file.getName().endsWith(".w")) {
				String modelPath = file.getAbsolutePath().substring(modelDir.getAbsolutePath().length()).replace("\\", "/");
				String message;
				try {
					new SAXReader().read(file);
					message = "W: " + modelPath + " context: " + args[4];
				} catch (DocumentException e) {
					message = "W: " + modelPath + " error: " + e.getMessage();
				}
				messages.add(message);
				System.out.println(message);
			}
		}
	}
}
