/*
 * Builds model directories under a base path. Java sources in each model's src and dsrc folders
 * are compiled with javac into sibling classes and dclasses folders, and non-Java files are copied
 * next to them. W files are handed to StudioWindowCompiler. Settings come from system properties
 * or environment variables: main turns positional arguments into properties, and executeCompile
 * reads them, fills the static cutSign, basePath, modelPath and dependLib, then runs the Java
 * phase before the W phase. ModelParser.UI_DIR is static state that is set to the target's root
 * segment before each target is processed.
 */
package com.callavel.tools;

import com.callavel.common.SystemUtils;
import com.callavel.design.model.ModelCfg;
import com.callavel.design.model.ModelParser;
import com.callavel.ui.StudioWindowCompiler;
import com.sun.tools.javac.Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class CompileUI {
	/**
	 * Classpath separator: ";" on Windows and ":" elsewhere. Every classpath fragment built below
	 * begins with it, so fragments can be concatenated directly.
	 */
	static String cutSign;    //支持不同平台的切割符
	static String basePath; //环境基础路径
	static String MODEL_DIR_NAME = "model";	//模型目录名称,固定是model
	static boolean isFirst = true;
	/**
	 * Absolute model directory, basePath + "/model". Relative source-directory names from the
	 * config lists are appended to it.
	 */
	static String modelPath;
	/**
	 * Jar classpath fragments grouped under the keys studio, UIServer, ReportServer and common. It
	 * is filled by getDependLib and read when choosing a classpath, so it must be set before
	 * compileJava runs.
	 */
	static Map<String, String> dependLib;
	
	/**
	 * 获取参数的值,先取系统属性,再取环境变量
	 */
	public static String getenv(String name) {
		// Because the property is checked first, values set by main or Test take effect even when
		// the environment also defines the name.
		String value = System.getProperty(name);
		if(value != null) {
			return value;
		} else {
			return System.getenv().get(name);
		}
	}
	
	public static void executeCompile() {
		cutSign = System.getProperty("os.name").contains("Windows") ? ";"	:":";
		basePath = getenv("BASEPATH");
		if(basePath == null||basePath.trim().equals("")){
			File dir = new File(System.getProperty("user.dir"));
			// With no BASEPATH, the grandparent of the working directory is used; for example,
			// user.dir "/opt/x/studio/bin" gives "/opt/x".
			basePath = dir.getParentFile().getParent();
		}
		//编译目标路径
		String target = getenv("COMPILE_TARGET_PATH");
		String fileType = getenv("COMPILE_TARGET_FILE_TYPE");
		
		modelPath=basePath+"/"+MODEL_DIR_NAME;
		// The type string is matched with contains, so "java", "w" or the default "java;w" select
		// which phases run.
		if(fileType == null || fileType.equals("")) {
			fileType = "java;w";
		}
		
		if(target != null && !target.equals("")) {
			// Backslashes are normalised so the ";"-separated targets can be appended to
			// "/"-joined model paths.
			target = target.replace("\\", "/");
			System.out.println("BASEPATH:" + basePath);
			System.out.println("COMPILE_TARGET_PATH:" + target);
			System.out.println("COMPILE_TARGET_FILE_TYPE:" + fileType);
			
			if(fileType.contains("java")) {
				//初始化
				SystemUtils.setAppHome(basePath + "/runtime/UIServer" + "/WEB-INF");
				dependLib = getDependLib(); 
				System.out.println("COMPILE_JAVA_DEPEND_LIB:" + getenv("COMPILE_JAVA_DEPEND_LIB"));
				System.out.println("=======================================================================");
				Long startTime = System.currentTimeMillis();
				System.out.println("开始编译java文件......");
				compileJava(basePath,target); 				//编译Java文件
				Long endTime = System.currentTimeMillis();
				System.out.println("\njava文件编译结束,总耗时：" + (endTime-startTime)/1000.0 + "秒");
			}
			if(fileType.contains("w")) {
				System.out.println("=======================================================================");
				System.out.println("开始编译W文件......");
				Long startTime = System.currentTimeMillis();
				// The UIServer runtime directory is passed as the root for W compilation.
				compileW(basePath,basePath + "/runtime/UIServer",target);
				Long endTime = System.currentTimeMillis();
				System.out.println("\n[W文件编译结束,总耗时]：" + (endTime-startTime)/1000.0 + "秒");
			}
		} else {
			System.out.println("没有设置编译目标路径COMPILE_TARGET_PATH");
		}
	}
	
	
	public static void main(String args[]) {
		// When any arguments are given, at least three are expected: base path, target path(s) and
		// file types. A fourth argument sets the dependency list.
		if(args.length > 0) {
			System.setProperty("BASEPATH", args[0]);
			System.setProperty("COMPILE_TARGET_PATH", args[1]);
			System.setProperty("COMPILE_TARGET_FILE_TYPE", args[2]);
			if (args.length>3){
				System.setProperty("COMPILE_JAVA_DEPEND_LIB", args[3]);
			}
		}
		executeCompile();
	}
  
	public static void compileW(String basePath,String rootpath ,String target){
		
		//获取UIServer的context
		String contextPath = null;
        try {
            SAXReader sax = new SAXReader();
            sax.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sax.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document document = sax.read(new File(basePath+"/apache-tomcat/conf/server.xml"));  
            Element  root = document.getRootElement();
            // The context path comes from the Tomcat Context whose docBase points at the runtime
            // UIServer. It stays null if server.xml is missing, unreadable or has no such Context.
            Element element = (Element)root.selectSingleNode("//Context[@docBase='../../runtime/UIServer']");
            if(element!=null)contextPath =element.attributeValue("path");
        }catch (Exception e) {
            e.printStackTrace();
        }
		
		//编译目标路径为多个路径,则使用分号分隔
		String targetArray[] = target.split(";");
		for(String targetStr : targetArray) {
			List messagesFinal = new ArrayList();
			// ModelParser.UI_DIR is set to the target's root segment, for example "UI2" for
			// "/UI2/system", before each target is compiled.
			ModelParser.UI_DIR = getRootName(targetStr);
			try {
				System.out.println("uiserverPath:" + rootpath);
				// Only the context path, the UIServer root and the single target are filled in,
				// and messages go to a fresh list per target.
				StudioWindowCompiler.compile(new String[] {null,null,null,null,contextPath, rootpath, targetStr}, messagesFinal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static void compileJava(String basepath,String target) { 
		Map<String, ModelCfg> modelCfgs = new HashMap<String,ModelCfg>();
		Map<String,String> compiledDirs = new HashMap<String,String>();
		//编译目标路径为多个路径,则使用分号分隔
		String targetArray[] = target.split(";");
		// The first pass collects only src folders (bSrc true). The shared compiledDirs map makes
		// the second pass skip those, so it adds the dsrc folders and any src not yet reached.
		for(String targetStr : targetArray) {
			ModelParser.UI_DIR = getRootName(targetStr);
			StringBuffer sb = new StringBuffer();
			sb.append(basepath);
			sb.append("/");
			sb.append(MODEL_DIR_NAME);
			// Targets start with "/", so "/UI2/system" yields basePath/model/UI2/system.
			sb.append(targetStr);
			File dir = new File(sb.toString());
			compileJava(dir,modelCfgs ,compiledDirs, true);
		}
		for(String targetStr : targetArray) {
			ModelParser.UI_DIR = getRootName(targetStr);
			StringBuffer sb = new StringBuffer();
			sb.append(basepath);
			sb.append("/");
			sb.append(MODEL_DIR_NAME);
			sb.append(targetStr);
			File dir = new File(sb.toString());
			compileJava(dir,modelCfgs ,compiledDirs, false);
		}
	}
	
	private static void compileJava(File dir,Map<String, ModelCfg> modelCfgs, Map<String,String> compiledDirs, boolean bSrc) {
		try {
			LinkedList<File> filelist = new LinkedList<File>();
			filelist.add(dir);
			// Depth-first walk with the list used as a stack; every directory reached, starting
			// with the target itself, is compiled as a model.
			while (!filelist.isEmpty()) {
				File modelDir = filelist.removeLast();
				String modelName = getModelName(modelDir.getCanonicalPath());
				compileJava(modelName, modelCfgs, compiledDirs, bSrc);
				// A sibling model whose third path segment carries "_X" is compiled too when that
				// directory exists.
				String exModelName=getExModelName(modelPath,modelName);
				if (exModelName!=null)
					compileJava(exModelName, modelCfgs, compiledDirs, bSrc);
				
				File[] files = modelDir.listFiles();
				if (files != null) {
					for (File file : files) {
						// Only directories that isModelFile accepts are descended into, so build
						// and library folders are never treated as models.
						if (isModelFile(file)) {
							filelist.add(file);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private static String getRootName(String target){
		// Returns the first segment after the leading slash: both "/UI2/system" and "/UI2" give
		// "UI2".
		int index = target.indexOf("/", 1);
		if(index != -1) {
			return target.substring(1, index);
		} else {
			return target.substring(1);
		}
	}
	private static String getModelName(String path) {
		path = path.replace("\\", "/");
		int pos = path.indexOf("/" + MODEL_DIR_NAME + "/");
		if (pos != -1) {
			// Keeps the leading slash, so ".../model/UI2/x" gives "/UI2/x"; paths without a
			// "/model/" segment throw.
			return path.substring(pos + MODEL_DIR_NAME.length() + 1);
		}
		throw new RuntimeException("编译的路径必须在" + MODEL_DIR_NAME + "下！");
	}
	
	private static String getModelNameNoPrefix(String path) {
		path = path.replace("\\", "/");
		int pos = path.indexOf("/" + MODEL_DIR_NAME + "/");
		if (pos != -1) {
			// Skips "/model/" and then the root segment, so ".../model/UI2/x/src" gives "/x/src".
			String extName= path.substring(pos + MODEL_DIR_NAME.length() + 2);
			//去掉根目录
			int pos1=extName.indexOf("/");
			
			return extName.substring(pos1);
		}
		throw new RuntimeException("编译的路径必须在" + MODEL_DIR_NAME + "下！");
	}
	/**
	 * The empty first element also gets a slash, so "/UI2/system/comp" becomes
	 * "//UI2/system_X/comp". That directory is looked up under basepath, the model folder, and names
	 * with fewer than two segments give null.
	 */
	private static String getExModelName(String basepath, String modelName) {
			 
			
			String[] paths=modelName.split("/");
			if (paths.length<3)
				return null;
			StringBuffer nModelName=new StringBuffer();
			for (int i=0; i<paths.length; i++)
				if (i!=2){
					nModelName.append("/"+paths[i]);
				}
				else{
					nModelName.append("/"+paths[i]+"_X");
				}
			String newModelName=nModelName.toString();
			File file = new File(basepath +newModelName);
			if (file.isDirectory() && file.exists()) {
				return newModelName;
			} else {
				return null;
			}
		
	}
	public static boolean isModelFile(File file) {
		// Accepts only directories, excluding hidden ones and a model's src, dsrc, classes,
		// dclasses, lib and bin folders.
		if (file.isDirectory())
			if (file.getName().startsWith("."))
				return false;
			else if (file.getName().equals("src"))
				return false;
			else if (file.getName().equals("dsrc"))
				return false;
			else if (file.getName().equals("classes"))
				return false;	
			else if (file.getName().equals("dclasses"))
				return false;	
			else if (file.getName().equals("lib"))
				return false;
			else if (file.getName().equals("bin"))
				return false;	
			else
				return true;
		else
			return false;
	}
	
	private static void compileJava(String modelName, Map<String, ModelCfg> modelCfgs, Map<String,String> compiledDirs, boolean bSrc) {
		// The model's configuration is flattened into [source dir, classpath] pairs with
		// dependencies ahead of the models that use them, so dependencies compile first.
		ModelCfg modelCfg = ModelParser.parseUIModelCfg(modelPath, modelName, modelCfgs);
		List<String[]> srcDirList = new ArrayList<String[]>();
		traverseModelCfg(modelCfg, srcDirList, modelPath, bSrc);
		
		for (String[] srcDirIcp : srcDirList) {
			long startTime = System.currentTimeMillis();
			// Lib-only entries have no source dir, and a source dir already compiled in either
			// pass is skipped.
			if (srcDirIcp[0] == null || compiledDirs.containsKey(srcDirIcp[0])) {
				continue;
			}
						
			String modelDir = modelPath + srcDirIcp[0];
			List<String> javaFilePathList = new ArrayList<String>();
			List<String> resourceFilePathList = new ArrayList<String>();
			CompileUI.getJavaFilePathList(new File(modelDir), javaFilePathList, resourceFilePathList);
			
			System.out.println("编译Java源文件目录: " + srcDirIcp[0]);
			String base= getRootName(modelName);
			//是否是去掉定制标志的文件夹
			boolean isModify= false;
			// A name changed by ModelParser.getOrgFileName marks a modified directory, and its
			// existing classes are kept. When the returned name starts with "/", modelDir is
			// rebuilt from it under basePath/model/root, so output lands in that directory's
			// classes folder.
			String modelDirName= getModelNameNoPrefix(modelDir);
			//去掉定制标志后的模型名
			String orgModelDirName= ModelParser.getOrgFileName(modelDirName);
			if (!orgModelDirName.equals(modelDirName))
				isModify= true;
			if (orgModelDirName.startsWith("/"))
			{
				modelDir=basePath+"/"+MODEL_DIR_NAME+"/"+base+orgModelDirName; 
			}
			//classes目录不存在则创建,非定制目录则清空后重建
			String destDir= modelDir.substring(0, modelDir.length() - 3) + "classes";
			File fileDir= new File(destDir);
			if(!fileDir.exists())fileDir.mkdirs();
			else if (!isModify )
			{ 
				//直接清空classes目录
				deleteDirectFiles(fileDir);
				fileDir.mkdirs();
			}
			
	
			//如果没有java文件，则只是复制资源文件
			if (javaFilePathList.size()>0){
				// srcDirIcp[1] is the classpath chain traverseModelCfg built from earlier entries,
				// and dependLib fragments are placed before it.
				String classes = cutSign + srcDirIcp[1];
				try {
					String javaTmpPath = modelDir.replace("\\","/");
					String classes2;
					// Designer directories other than designerCommon/grid compile against the
					// studio jars, all others against the UIServer jars; both also get the
					// ReportServer and common jars.
					if (!javaTmpPath.contains("/designerCommon/grid/") && (javaTmpPath.contains("/designerCommon")||javaTmpPath.contains("/designer/"))){
						classes2=dependLib.get("studio")+dependLib.get("ReportServer")+dependLib.get("common") + classes;
					}else{
						if (javaTmpPath.contains("/templates/"))
							classes=dependLib.get("studio") +classes ; 
						//一般设计态的目录
						classes2=dependLib.get("UIServer")+dependLib.get("ReportServer")+dependLib.get("common") + classes;
					}
					javaTmpPath = javaTmpPath.replace("\\","/");
					// The model directory serves as sourcepath. A javac failure arrives as a
					// RuntimeException and is only printed, so resources are still copied and the
					// directory is still marked compiled.
					compileJava(javaTmpPath, destDir,classes2,javaFilePathList);
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println(e.getMessage());
				}
				
			}
			String sourceDirIcpPath = (modelPath + srcDirIcp[0]).replace("\\","/");
			for(String path : resourceFilePathList) {
				// Resources go to the matching output folder; for example, ".../x/src/a/b.xml" is
				// copied into ".../x/classes/a".
				String toPath = path.replace("\\","/").replace("/src/","/classes/").replace("/dsrc/","/dclasses/");
				if (toPath.startsWith("/")){
					// Absolute paths are mapped through getOrgFileName relative to
					// basePath/model/root, which matches the redirected output of modified
					// directories.
					toPath=getSourceCompileTarget(toPath,basePath+"/model/",base);
				}
				toPath = toPath.substring(0,toPath.lastIndexOf("/"));
				copyfile(path, toPath);
			}
			// Recording the relative source dir prevents it from being compiled again by later
			// models or by the second pass.
			compiledDirs.put(srcDirIcp[0], sourceDirIcpPath);
		}		
	}
	
	private static Map<String, String> getDependLib() {
		String depends = getenv("COMPILE_JAVA_DEPEND_LIB");
		String[] arrDepend = new String[0];
		if (depends != null) {
			arrDepend = depends.split(";");
		}
	
		Map<String, String> result = new HashMap<String, String>();
		// Each key starts as "", so lookups while building a classpath never give null.
		result.put("studio", "");
		result.put("UIServer", "");
		result.put("ReportServer", "");
		result.put("common", "");
		Map<String, Set<String>> jarNameMap = new HashMap<String, Set<String>>();
		for (String depend : arrDepend) {
			String key = "common";
			// Entries are classified by path: studio dropins/plugins, then UIServer, then
			// ReportServer, otherwise common. For example, "/runtime/UIServer/WEB-INF/lib" goes to
			// UIServer.
			if (depend.contains("/studio") && (depend.contains("/dropins/") || depend.contains("/plugins/"))) {
				key = "studio";
			} else if (depend.contains("/UIServer/")) {
				key = "UIServer";
			}else if (depend.contains("/ReportServer/")) {
				key = "ReportServer";
			}
				
			Set<String> jarNameSet = jarNameMap.get(key);
			if (jarNameSet == null) {
				jarNameSet = new HashSet<String>();
				jarNameMap.put(key, jarNameSet);
			}
			
			StringBuffer sb = new StringBuffer();
			String path = basePath + depend;
			// Entries are relative to basePath. A .jar entry is added by its canonical path, and
			// anything else is scanned as a folder of jars.
			if(path.endsWith(".jar")) {
				try {
					sb.append(cutSign + new File(path).getCanonicalPath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// The per-key name set drops any jar whose file name was already added under
					// the same key from an earlier folder.
					String libStr = getLib(new File(path).getCanonicalPath(), jarNameSet);
					if(libStr != null && !libStr.trim().equals("")) {
						sb.append(libStr);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			String temp = result.get(key);
			if (temp == null) result.put(key,  sb.toString()); else result.put(key,  temp + sb.toString());
		}
		
		return result;
	}


	private static String getSourceCompileTarget(String path,String basePath,String root){
		// Strips basePath+root, maps the remainder through getOrgFileName and puts the prefix
		// back.
		String orgPath =path.replace(basePath+root, "");
		String toPath=ModelParser.getOrgFileName(orgPath);
		toPath = basePath+root+toPath;
		return toPath;
	}
	
	private static void traverseModelCfg(ModelCfg cfg, List<String[]> list, String modelPath, boolean bSrc) {
		// Include- and use-list children are added first, so the list ends in dependency order and
		// each entry's classpath can chain on the one before it.
		List<ModelCfg> includeList = cfg.getIncludeList();
		if(includeList != null) {
			for(ModelCfg childCfg : includeList) {
				traverseModelCfg(childCfg, list, modelPath, bSrc);
			}
		}
		
		List<ModelCfg> useList = cfg.getUseList();
		if(useList != null) {
			for(ModelCfg childCfg : useList) {
				traverseModelCfg(childCfg, list, modelPath, bSrc);
			}
		}
		String modelName = cfg.getModelName();
		
		String concateModelPath;//相对路径和绝对路径的处理规则是不同的  
		// Relative model names get a "/" inserted, while absolute ones are appended directly.
		if (!modelName.startsWith("/")){

			concateModelPath = modelPath + "/" + modelName ;
		}
		else{
			concateModelPath = modelPath + modelName; 
		}

		
		// A lib folder with jars adds an entry with no source dir. Its classpath is the previous
		// entry's classes folder and classpath, followed by these jars.
		String lib = getLib(concateModelPath + "/lib", null);
		if((lib!=null)&&(!"".equals(lib))){
			String classes = "";
			if(list.size() > 0) {
				String childrenClasses = list.get(list.size()-1)[1];
				String srcDir = list.get(list.size()-1)[0];
				if(srcDir != null)classes = modelPath + srcDir.substring(0, srcDir.length() -3) + "classes";
				// Chaining example with ":" as separator: previous entry ["/UI2/a/src", ":/j.jar"]
				// gives modelPath + "/UI2/a/classes" + ":" + ":/j.jar".
				if(childrenClasses == null || !childrenClasses.equals("")) {
					classes = classes.equals("")?"":classes + cutSign;
					classes = classes + childrenClasses;
				}
			}
			list.add(new String[]{null, classes+cutSign+lib});
		}
		
		String src = "src";
		File jsrcFile= new File(concateModelPath + "/" + src);
		if(jsrcFile.isDirectory()) {
			String classes = "";
			if(list.size() > 0) {
				String childrenClasses = list.get(list.size()-1)[1];
				String srcDir = list.get(list.size()-1)[0];
				if(srcDir != null)classes = modelPath + srcDir.substring(0, srcDir.length() -3) + "classes";
				if(childrenClasses == null || !childrenClasses.equals("")) {
					classes = classes.equals("")?"":classes + cutSign;
					classes = classes + childrenClasses;
				}
			} 
			// The source entry names the folder relative to modelPath, for example "/UI2/a/src",
			// and carries the chained classpath.
			list.add(new String[]{modelName + "/" + src, classes});
		}
		
		// dsrc is added only in the second pass. Its chain starts from the preceding entry, which
		// is this model's src entry when it has one, so dsrc sees src's classes folder.
		if(!bSrc) {
			String dsrc = "dsrc";
			File dsrcFile= new File(concateModelPath + "/" + dsrc);
			if(dsrcFile.isDirectory())
			{
				String dclasses = "";
				if(list.size() > 0) {
					String childrenClasses = list.get(list.size()-1)[1];
					String srcDir = list.get(list.size()-1)[0];
					if(srcDir != null)dclasses = modelPath + srcDir.substring(0, srcDir.length() -3) + "classes";
					if(childrenClasses == null || !childrenClasses.equals("")){
						dclasses = dclasses.equals("")?"":dclasses + cutSign;
						dclasses = dclasses + childrenClasses;
					}
				}
				list.add(new String[]{modelName + "/" + dsrc, dclasses});
			}
		}
	}	
	/**
	 * 递归获取所有java文件及资源文件
	 */
	public static void getJavaFilePathList(File file, List<String> javaFilePathList, List<String> resourceFilePathList) {
		// Stack-based walk that skips .svn folders. Java files are kept as canonical paths, and
		// every other file as a "/"-normalised canonical path for later copying.
		LinkedList<File> filelist = new LinkedList<File>();
		filelist.add(file);
		while (!filelist.isEmpty()) {
			File workFile = filelist.removeLast();
			if (workFile.isFile()) {
				try {
					if (workFile.getName().endsWith(".java")) {
						javaFilePathList.add(workFile.getCanonicalPath());
					} else {
						resourceFilePathList.add(workFile.getCanonicalPath().replace("\\", "/"));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (workFile.isDirectory()) {
				if (!workFile.getName().equals(".svn")) {
					File[] files = workFile.listFiles();
					for (File child : files) {
						filelist.add(child);
					}
				}
			}
		}
	}
	/**
	 * 文件 file 复制到 tofile 路径下   
	 */
	public static void copyfile(String file, String tofile) {
		File sourceFile = new File(file);
		// Missing sources and directories are ignored, and the copy keeps the source's file name.
		if(sourceFile.exists() && !sourceFile.isDirectory())
		copyfile(file,tofile, sourceFile.getName());
	}
	/**
	 *                        复制文件 
	 */
	public static void copyfile(String file, String tofile, String filename) {
		try {
			File sourceFile = new File(file);
			if (!sourceFile.exists())  { //文件不存在时  
				return;
			}
			File targetFile = new File(tofile);
			if (!targetFile.exists()) {//尝试建立新的路径
				// The target directory is created first. The whole file is then read into one
				// buffer sized by available() and written to tofile/filename.
				targetFile.mkdirs();
			}		
			if(sourceFile.isDirectory())return;
			try (FileInputStream input = new FileInputStream(sourceFile);   
					FileOutputStream output = new FileOutputStream(tofile+"/"+filename)) {
				byte[] b = new byte[input.available()];
				input.read(b);
				output.write(b);
				output.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	/**
	 * Returns null when the file cannot be parsed; the external-entity settings are applied when
	 * the parser supports them.
	 */
	public static Document getDocumentByPath(File file) {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ex) {

		}
		Document document = null;
		try {
			document = reader.read(file);
		} catch (DocumentException ex) {

		}
		return document;
	}
	
	public static String getLib(String libPath, Set<String> jarNameSet) {
		// The trailing slash is removed so entries read like cutSign + "/x/lib/a.jar". A missing
		// folder gives "".
		if(libPath.endsWith("/")) {
			libPath = libPath.substring(0, libPath.length() -1);
		}
		StringBuffer sb = new StringBuffer();
		File file = new File(libPath);
		if(file.exists()) {
			File[] files = file.listFiles();
			if(files != null) {
				for(int i =0; i<files.length; i++) {
					String fileName = files[i].getName();
					if(fileName.endsWith(".jar")) {
						// With no name set, every jar is added; with one, only names not yet in
						// the set are added, and each is then recorded.
						if (jarNameSet==null||(!jarNameSet.contains(fileName))){
							sb.append(cutSign + libPath + "/" + fileName);
							if (jarNameSet!=null)jarNameSet.add(fileName);
						}else if (jarNameSet==null)
							sb.append(cutSign + libPath + "/" + fileName);
					}
				}
			}
		}
		return sb.toString();
	}
	
	public static void compileJava(String source, String destDir, String cp, List<String> srcFileList) throws IOException {
		List<String> compileParam = new ArrayList<String>();
		compileParam.add("-encoding");
		compileParam.add("utf-8");
		compileParam.add("-sourcepath");
		compileParam.add(source);
		compileParam.add("-d");
		compileParam.add(destDir);
		compileParam.add("-cp");
		compileParam.add(cp);
		// javac runs in process with UTF-8 source encoding. Its output is captured and, on a
		// nonzero status, thrown inside a RuntimeException.
		compileParam.addAll(srcFileList);


		StringWriter writer = new StringWriter();
		int status = Main.compile(compileParam.toArray(new String[compileParam.size()]), new PrintWriter(writer, true));
		if (status != 0) {
			throw new RuntimeException("编译错误 :" + System.getProperty("line.separator") + writer.getBuffer().toString());
		}

	}
	public static void deleteDirectFiles(File file){
		// Deletes files and subfolders depth first, then the given directory itself.
		if(file.isFile()) file.delete();
		else {
			File[] files = file.listFiles();
			if(files != null && files.length > 0 ) {
				for(int i=0 ;i < files.length ;i ++) {
					deleteDirectFiles(files[i]);
				}
			} 
			file.delete();
			
		}
	}
	
}
