/*
 * Concatenates a list of files into one output file, optionally writing a formatted separator
 * before each input. A constructor joins the base directory to every input name and to the output
 * name by plain concatenation. run then deletes any old output and streams each input into it in
 * list order.
 */
package com.callavel.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * File的merge类，可以把files中的所有的文件合并到oFile。
 * separator的作用是，合并到oFile中的文件之间插入一段内容，比如一个注释或者其它
 * 注意separator中的%s将会被输入文件名替换，最终效果是合并后的文件可段落分明。
 */
public class FileMerger {
	private String dir = null;
	private String oFileName = null;
	private String[] files;
	private String separator;

	public FileMerger(String dir, ArrayList<String> files, String oFileName, String separator) {
		this.dir = dir;
		this.separator = separator;
		this.files = new String[files.size()];
		this.oFileName = this.dir + oFileName;
		for (int i = 0; i < files.size(); i++) {
			this.files[i] = this.dir + files.get(i);
		}
	}

	/**
	 * Leaves separator null, so run writes no separators; the caller's array entries are
	 * overwritten with their prefixed forms.
	 */
	public FileMerger(String dir, String[] files, String oFileName) {
		this.dir = dir;
		this.oFileName = this.dir + oFileName;
		for (int i = 0; i < files.length; i++) {
			files[i] = this.dir + files[i];
		}
		this.files = files;
	}

	public void run() throws IOException {
		FileInputStream fis = null;
		RandomAccessFile raf = null;
		try {
			File file = new File(oFileName);
			// RandomAccessFile in "rw" mode keeps existing content, so without this delete a
			// shorter result would keep the old file's trailing bytes.
			if (file.exists()) {
				file.delete();
			}
			raf = new RandomAccessFile(this.oFileName, "rw");
			for (int i = 0; i < files.length; i++) {
				fis = new FileInputStream(files[i]);
				int len = 0;
				byte[] bt = new byte[1024];
				if (separator != null) {
					// %s receives the prefixed input path; bytes use the platform default charset.
					raf.write(String.format(separator, files[i]).getBytes());
				}
				while ((len = fis.read(bt)) > 0) {
					raf.write(bt, 0, len);
				}
				// The CRLF keeps the next separator or file off the previous file's last line.
				raf.write("\r\n".getBytes());
				fis.close();
			}
			raf.close();
		} finally {
			try {
				if (raf != null) {
					raf.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		String default_dir = args[0]; //默认路径，以/或者\结尾
		String[] files = args[1].split(" ");  //要合并的文件，相对于默认路径
		String target_file = args[2]; //合并的目标文件名，相对于默认路径
		try {
			new FileMerger(default_dir, files, target_file).run();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
