/*
 * Walks a BIZ model directory tree and compiles each model's src directories, and on a second pass
 * its dsrc directories, in place with the in-process javac. main normalizes the three directory
 * arguments and then runs parseCompiler twice. Both passes share modelMap and compiledMap, so no
 * source directory is compiled twice. For each directory visited, compiler gets an ordered list of
 * {source dir, classpath} pairs from traverseModelCfg. That list puts dependencies before
 * dependents, so each entry's classpath chains in the previous entry's classes directory. Any
 * failure sets the shared exitFlag to -1, which becomes the process exit code, but processing
 * continues.
 */
package com.callavel.tools;

import com.callavel.common.SystemUtils;
import com.callavel.design.model.ModelCfg;
import com.callavel.design.model.ModelParser;
import com.sun.tools.javac.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CompileBIZ {

	static String bizUrl; // biz模型根目录
	static String bizLibUrl; // biz中lib文件根目录
	static String tomcatLibUrl; // tomcat的lib根目录
	/**
	 * Set in main before any other method runs; getLib, getClassPath and getTomcatClasspath prefix
	 * every jar with it, so their results begin with a separator.
	 */
	static String cutSign; // jar之间的路径分割符
	/**
	 * Failures only record -1 here and do not stop the run; main passes the final value to
	 * System.exit.
	 */
	static int exitFlag = 0; // 程序退出标志 0表示正常 -1表示异常

	/**程序入口，参数1模型根目录，参数2lib根目录，参数3tomcat的lib根目录
	*/
	public static void main(String[] args) {

		exitFlag = 0; // 程序退出标志 0表示正常 -1表示异常

		// 获取操作系统版本，分割符window与linux不一样
		String osName = System.getProperty("os.name");
		// Windows classpaths separate entries with ";", other systems with ":".
		if (osName.contains("Windows")) {
			// 是windows系统
			System.out.println("当前操作系统：" + osName);
			cutSign = ";";
		} else {
			System.out.println("当前操作系统：=" + osName);
			cutSign = ":";
		}

		// All three arguments are required; a missing one throws before any compilation starts.
		bizUrl = args[0];
		bizLibUrl = args[1];
		tomcatLibUrl=args[2];

		File f = new File(bizUrl);
		File l = new File(bizLibUrl);
		File t = new File(tomcatLibUrl);

		try {
			// Paths are turned into forward-slash canonical form because later code slices and
			// string-replaces paths against bizUrl; if canonicalization fails, the raw arguments
			// stay in use.
			bizUrl = f.getCanonicalPath().replace("\\","/").replace("\\\\","/");
			bizLibUrl  = l.getCanonicalPath().replace("\\","/").replace("\\\\","/");
			tomcatLibUrl=t.getCanonicalPath().replace("\\","/").replace("\\\\","/");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 设置系统路径
		SystemUtils.setAppHome(new File(bizUrl).getParentFile().getParent() + "/runtime/BusinessServer/WEB-INF");

		// 已解析模型的缓存，避免重复的递归进行解析
		Map<String, ModelCfg> modelMap = new HashMap<String, ModelCfg>();		
		// Keys are model-relative source directories such as "/a/src"; a key present here is never
		// compiled again.
		Map<String, String> compiledMap = new HashMap<String, String>();
		
		// 开始执行
		System.out.println("开始编译......");
		long time1 = System.currentTimeMillis();		
		// 编译模型及依赖模型的java源文件的输出路径及类库
		parseCompiler(f, modelMap, compiledMap, true);
		parseCompiler(f, modelMap, compiledMap, false);
		long time2 = System.currentTimeMillis();
		System.out.println("编译结束......");
		// Integer division truncates, e.g. 2500 ms prints 2.
		System.out.println("编译用时：  " + (time2 - time1) / 1000 + " 秒");
		//退出程序
		System.exit(exitFlag);
	}

	/**
	 * 遍历模型目录并编译src源文件
	 * 
	 * @param f(模型根目录)
	 * @param modelMap(已解析模型集合)
	 * @param compiledMap(已编译集合)
	 * @param bSrc(为true时不处理dsrc目录)
	 */
	private static void parseCompiler(File f, Map<String, ModelCfg> modelMap, Map<String, String> compiledMap, boolean bSrc) {
		try {
			// Used as a stack through removeLast, giving a depth-first walk.
			LinkedList<File> list = new LinkedList<File>();
			list.add(f);
			while (!list.isEmpty()) {
				File tmp = list.removeLast();
				String path = ModelParser.rewriteFilePath(tmp.getCanonicalPath());
				// 相对路径，无需BIZ根目录
				String relativePath = path.substring(bizUrl.length());
				compiler(relativePath,modelMap, compiledMap, bizUrl, bSrc);//主模型
				if(relativePath.length()>0){
					// Example: relativePath "/a/b" gives cur "a/b", sub "a" and subx "/a_X/b";
					// that sibling tree is compiled too when it exists as a directory.
					String cur = relativePath.substring(1, relativePath.length());
					String sub = cur.indexOf("/") != -1 ? cur.substring(0, cur.indexOf("/")) : cur;
					if(!sub.endsWith("_X")){
						String subx = "/" + sub + "_X" +(cur.indexOf("/") != -1 ? cur.substring(cur.indexOf("/"), cur.length()) : "");
						File subxFile = new File(bizUrl+subx);
						if(subxFile.isDirectory()&&subxFile.exists()){//子模型
							compiler(subx,modelMap, compiledMap, bizUrl, bSrc);
						}
					}
				}
						
				//遍历子目录
				for (File child : tmp.listFiles()) {
					if (isModelFile(child)) {
						list.add(child);
					}
				}
			}
		} catch (Exception e) {
			exitFlag = -1; // 程序退出标志 0表示正常 -1表示异常
			e.printStackTrace();
		}
	}

	/**
	 * 判断是否为模型文件
	 * 
	 * @param f
	 * @return
	 */
	public static boolean isModelFile(File f) {
		if (f.isDirectory()) {
			String n = f.getName();
			// Hidden directories and the source, output, lib and bin folders are not models.
			return !n.startsWith(".") && !n.equals("src") && !n.equals("dsrc") && !n.equals("classes") && !n.equals("dclasses") && !n.equals("lib") && !n.equals("bin");
		} else {
			return false;
		}
	}

	/**
	 * 编译模型及其依赖模型的java源文件，已编译的目录记录在compiledMap中
	 */
	public static void compiler(String currentPath, Map<String, ModelCfg> modelMap, Map<String, String> compiledMap, String bizUrl, boolean bSrc) {
		ModelCfg m = ModelParser.parseModelCfg(bizUrl, currentPath, modelMap, true, true, true, false);
		List<String[]> allModelList = new ArrayList<String[]>();
		// The list is in dependency order; the same model reached twice appears twice, and
		// compiledMap skips the repeat.
		traverseModelCfg(m, allModelList, bizUrl, bSrc);

		for (String[] strs : allModelList) {
			// Entries with a null source only carry a lib classpath forward and have nothing to
			// compile.
			if (strs[0] == null || compiledMap.containsKey(strs[0])) {
				continue;
			}
			String modelPath = bizUrl + strs[0];
			List<String> result = new ArrayList<String>();
			List<String> otherPath = new ArrayList<String>();// 放置非java文件的文件

			// 编译java源代码
			getJavaFilePathList(new File(modelPath), result, otherPath);
			System.out.println("开始编译Java源文件目录: /BIZ" + strs[0]);

			// 构造入参
			boolean isModify=false;
			String bizPath=modelPath.replace(bizUrl,"");
			String orgPath=ModelParser.getOrgFileName(bizPath);
			// When getOrgFileName maps the path elsewhere, the existing output directory is kept
			// instead of cleared.
			if(!orgPath.equals(bizPath)) isModify=true;
			String sourcePath = bizUrl+ orgPath;
			// Dropping the last three characters maps "/m/src" to "/m/classes" and "/m/dsrc" to
			// "/m/dclasses".
			String destPath = sourcePath.substring(0, sourcePath.length() - 3) + "classes";
			File destFile = new File(destPath);
			if (!destFile.exists()){
				// 当编译目录不存在时，则将编译目录创建
				destFile.mkdirs();
			}else{
				//已存在编译目录时，则清空编译目录
				if(!isModify) {
					// deleteDirectFiles also removes the directory itself, hence the mkdirs right
					// after.
					deleteDirectFiles(destFile);
					destFile.mkdirs();
				}
			}
			
			// javac runs only when Java files exist; the output directory is still created or
			// cleared.
			if (result.size() > 0) {
				List<String> args = new ArrayList<String>();
				args.add("-encoding");
				args.add("utf-8");
				args.add("-sourcepath");
				args.add(sourcePath);
				args.add("-d");
				args.add(destPath);
				args.add("-cp");
				// Order on the classpath: shared BIZ lib jars, Tomcat jars, then the entry's
				// chained model classpath.
				args.add(getClassPath() + cutSign + getTomcatClasspath() + cutSign + strs[1]);
				args.addAll(result);

				try {
					compilerThrowError(args.toArray(new String[args.size()]));
				} catch (Exception e) {
					// A compile failure is reported and the loop continues; the directory is still
					// recorded as compiled below.
					exitFlag = -1; // 程序退出标志 0表示正常 -1表示异常
					System.out.println(e.getMessage());
				}

			}

			// 复制非java文件到class生成目录
			String sPath = bizUrl + strs[0];
			for (String filePath : otherPath) {
				String dPath = "";
				// 根据模型目录和文件路径,得出class生成路径目录
				if (sPath.endsWith("/src")) {
					// 处理src下文件
					dPath = sPath.substring(0, sPath.lastIndexOf("/")) + "/classes";
				} else {
					// 处理dsrc下文件
					dPath = sPath.substring(0, sPath.lastIndexOf("/")) + "/dclasses";
				}
				// Resources go to the sibling classes or dclasses directory, mapped through
				// getOrgFileName like the compile target.
				String dFilePath = getSourceCompileTarget(filePath.replace(sPath, dPath), bizUrl);
				// copyfile takes the target directory; the source file name is kept.
				copyfile(filePath, dFilePath.substring(0, dFilePath.lastIndexOf("/")));
			}
			compiledMap.put(strs[0], sPath);
		}
	}

	/**
	 * 将目标路径换算为原始模型下的路径
	 */
	private static String getSourceCompileTarget(String target, String bizUrl) {
		// Strips bizUrl, maps the relative path to its original model location, then re-prefixes
		// bizUrl.
		String orgPath=ModelParser.getOrgFileName(target.replace(bizUrl, ""));
		return bizUrl+orgPath;
	}

	/**
	 * 复制指定目录下的文件
	 */
	public static void copyfile(String sourceFilePath, String targetFilePath) {
		File src = new File(sourceFilePath);
		// Missing files and directories are silently skipped.
		if (!src.exists() || src.isDirectory()) {
			return;
		}
		copyfile(sourceFilePath, targetFilePath, src.getName());
	}

	public static void copyfile(String sourceFilePath, String targetFilePath, String filename) {
		try {
			File src = new File(sourceFilePath);
			if (!src.exists()) {
				return;
			}

			File targetDirectory = new File(targetFilePath);
			if (!targetDirectory.exists()) {
				// The target directory is created even when the source turns out to be a
				// directory.
				targetDirectory.mkdirs();
			}

			if (src.isDirectory()) {
				return;
			}

			try (FileInputStream input = new FileInputStream(src);
					FileOutputStream output = new FileOutputStream(targetFilePath + "/" + filename)) {
				// The whole file goes through one buffer sized by available(); an existing target
				// file is overwritten.
				byte[] b = new byte[input.available()];
				input.read(b);
				output.write(b);
				output.flush();
			}

		} catch (Exception e) {
			exitFlag = -1; // 程序退出标志 0表示正常 -1表示异常
			e.printStackTrace();
		}
	}

	/**
	 * 获取所有模型信息
	 */
	public static void traverseModelCfg(ModelCfg parentModel, List<String[]> allModelList, String bizUrl, boolean bSrc) {

		// Parent, includes and uses are appended before this model, so every dependency precedes
		// its dependents.
		if (parentModel.getParentModelCfg() != null) {
			traverseModelCfg(parentModel.getParentModelCfg(), allModelList, bizUrl, bSrc);
		}

		List<ModelCfg> includes = parentModel.getIncludeList();
		if (includes != null) {
			for (ModelCfg d : includes) {
				traverseModelCfg(d, allModelList, bizUrl, bSrc);
			}
		}

		List<ModelCfg> useList = parentModel.getUseList();
		if (useList != null) {
			for (ModelCfg d : useList) {
				traverseModelCfg(d, allModelList, bizUrl, bSrc);
			}
		}

		String modelName = parentModel.getModelName();
		String modelPath;
		if (!modelName.startsWith("/")) {
			modelPath = bizUrl + "/" + modelName;
		} else {
			modelPath = bizUrl + modelName;
		}

		// 获取模型lib目录下的jar
		String lib = getLib(modelPath + "/lib");
		// A model with lib jars gets a {null, classpath} entry so later entries inherit those
		// jars.
		if (lib != null && !"".equals(lib)) {
			// 获取当前的CP路径
			// 默认当前的CP路径等于传入的CP路径
			String currentClassPath = "";
			// 获取上一个节点的classPath和源码目录
			if (allModelList.size() > 0) {
				String upperClassPath = allModelList.get(allModelList.size() - 1)[1]; // 上个的classpath
				String upperSrcPath = allModelList.get(allModelList.size() - 1)[0]; // 上个的实际目录

				// 先将上一个类库添加到CP上,如果上一个类库不为空，则直接添加到CP
				if (upperSrcPath != null) {
					// Example: a previous entry {"/p/src", "X"} yields bizUrl + "/p/classes"
					// followed by cutSign and "X".
					String model = upperSrcPath.substring(0, upperSrcPath.length() - 3);
					String classes = bizUrl + model + "classes";
					currentClassPath = classes;
				}

				// 然后将上一个CP添加到CP上
				if (upperClassPath == null || !upperClassPath.equals("")) {
					currentClassPath = currentClassPath.equals("") ? "" : (currentClassPath + cutSign);
					currentClassPath = currentClassPath + upperClassPath;
				}
			}
			// 将引用的类库加到后面
			// 引用的库文件以jar;jar2这种形式拼接
			currentClassPath = currentClassPath + cutSign + lib;
			// 记录模型实际目录
			String[] models = { null, currentClassPath };
			allModelList.add(models);
		}

		// 获取当前的CP路径
		// 默认当前的CP路径等于传入的CP路径
		String currentClassPath = "";
		// 获取上一个节点的classPath和源码目录
		if (allModelList.size() > 0) {
			String upperClassPath = allModelList.get(allModelList.size() - 1)[1]; // 上个的classpath
			String upperSrcPath = allModelList.get(allModelList.size() - 1)[0]; // 上个的实际目录

			// 先将上一个类库添加到CP上,如果上一个类库不为空，则直接添加到CP
			if (upperSrcPath != null) {
				// Same chaining as above, but now from whichever entry is last, which may be the
				// lib entry just added.
				String model = upperSrcPath.substring(0, upperSrcPath.length() - 3);
				String classes = bizUrl + model + "classes";
				currentClassPath = classes;
			}

			// 然后将上一个CP添加到CP上
			if (upperClassPath == null || !upperClassPath.equals("")) {
				currentClassPath = currentClassPath.equals("") ? "" : (currentClassPath + cutSign);
				currentClassPath = currentClassPath + upperClassPath;
			}
		}

		String srcName = "src";
		// 存在源码包
		File file = new File(modelPath + "/" + srcName);
		// 如果当前目录有src源码包就记录下来
		if (file.isDirectory()) {
			// 记录模型实际目录
			String[] pModel = { modelName + "/" + srcName, currentClassPath };
			allModelList.add(pModel);
		}

		// absUrl为true时不处理dsrc目录
		if (!bSrc) {
			String dName = "dsrc";
			file = new File(modelPath + "/" + dName);
			// 如果当前目录有dsrc源码包就记录下来
			if (file.isDirectory()) {
				// 获取当前的CP路径
				// 默认当前的CP路径等于传入的CP路径
				currentClassPath = "";
				// 获取上一个节点的classPath和源码目录
				if (allModelList.size() > 0) {
					String upperClassPath = allModelList.get(allModelList.size() - 1)[1]; // 上个的classpath
					String upperSrcPath = allModelList.get(allModelList.size() - 1)[0]; // 上个的实际目录

					// 先将上一个类库添加到CP上,如果上一个类库不为空，则直接添加到CP
					if (upperSrcPath != null) {
						String model = upperSrcPath.substring(0, upperSrcPath.length() - 3);
						String classes = bizUrl + model + "classes";
						currentClassPath = classes;
					}

					// 然后将上一个CP添加到CP上
					if (upperClassPath == null || !upperClassPath.equals("")) {
						currentClassPath = currentClassPath.equals("") ? "" : (currentClassPath + cutSign);
						currentClassPath = currentClassPath + upperClassPath;
					}
				}
				// 记录模型实际目录
				String[] dModel = { modelName + "/" + dName, currentClassPath };
				allModelList.add(dModel);
			}
		}
	}

	/**
	 * 遍历xx/src目录下所有的文件，java文件放入result，其他文件放入otherPath
	 * 
	 * @param f
	 */
	public static void getJavaFilePathList(File f, List<String> result, List<String> otherPath) {

		// Depth-first via removeLast; Subversion metadata directories are skipped.
		LinkedList<File> list = new LinkedList<File>();
		list.add(f);
		while (!list.isEmpty()) {
			File tmp = list.removeLast();
			if (tmp.isFile()) {
				try {
					if (tmp.getName().endsWith(".java")) {
						result.add(tmp.getCanonicalPath());
					} else {
						// Non-Java paths use forward slashes because compiler maps them by
						// replacing the forward-slash source prefix.
						otherPath.add(tmp.getCanonicalPath().replace("\\", "/"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (tmp.isDirectory()) {
				if (tmp.getName().equals(".svn")) {
					continue;
				}

				for (File child : tmp.listFiles()) {
					list.add(child);
				}
			}
		}
	}

	private static String getLib(String libPath) {

		// 如果lib目录不存在，就返回空串
		File file = new File(libPath);
		if (!file.exists()) {
			// A model without a lib directory contributes nothing, which traverseModelCfg treats
			// as no jars.
			return "";
		}

		String libStr = "";
		File[] files = file.listFiles();// 遍历文件夹下所有的文件和文件夹
		for (int j = 0; j < files.length; j++) {
			String name = files[j].getName();
			if (name.endsWith(".jar")) {
				// Example result: ":/biz/m/lib/a.jar:/biz/m/lib/b.jar" on Linux.
				libStr = libStr + cutSign + libPath.replace("\\", "/") + "/" + name;
			}
		}

		return libStr;
	}

	private static String getClassPath() {
		StringBuffer path = new StringBuffer();
		// Only .jar files directly in the directory are taken; subdirectories are not searched.
		for (File f : new File(bizLibUrl).listFiles()) {
			String fileName = f.getName();
			if (fileName.endsWith(".jar")) {
				path.append(cutSign + f.getAbsolutePath());
			}
		}
		return path.toString();
	}

	private static String getTomcatClasspath() {
		StringBuffer path = new StringBuffer();
		for (File f : new File(tomcatLibUrl).listFiles()) {
			String fileName = f.getName();
			if (fileName.endsWith(".jar")) {
				path.append(cutSign + f.getAbsolutePath());
			}
		}
		return path.toString();
	}

	public static void compilerThrowError(String[] cmdArray) throws IOException {
		StringWriter writer = new StringWriter();
		// Runs javac in-process and captures its diagnostics in writer; a nonzero exit code means
		// compilation failed.
		int exCode = Main.compile(cmdArray, new PrintWriter(writer, true));
		if (exCode != 0) {
			// The diagnostics become the exception message, which compiler prints.
			throw new RuntimeException("编译错误 :" + System.getProperty("line.separator") + writer.getBuffer().toString());
		}
	}

	/**
	 * 清空指定文件夹下所有文件
	 * 
	 * @param file
	 */
	public static void deleteDirectFiles(File file) {
		// Recursive delete: files go first, then each directory once emptied, including the one
		// passed in.
		if (file.isFile()) {
			file.delete();
			return;
		}
		File[] files = file.listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				deleteDirectFiles(files[i]);
			}
		}
		file.delete();
	}

}
