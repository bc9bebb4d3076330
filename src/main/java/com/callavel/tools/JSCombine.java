/*
 * Reads an XML configuration whose combine elements each name a target file, a base directory and
 * child file elements, and merges each group with FileMerger. execute parses the file with
 * external entity and DTD loading switched off. It converts slashes in every name to the platform
 * separator and runs one merger per combine element, in document order. Configuration errors raise
 * RuntimeException through assert_true and leave execute. Parse and I/O errors are printed and end
 * the loop, after which the summary line is still logged.
 */
package com.callavel.tools;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 合并jsCombine.xml中配置的文件。
 */
public class JSCombine {

	private static String CONFIG_ELEMENT_COMBINE = "combine";
	private static String CONFIG_ATTR_TARGET = "target";
	private static String CONFIG_ATTR_BASEDIR = "basedir";
	private static String CONFIG_ELEMENT_FILE = "file";
	private static String CONFIG_ATTR_NAME = "name";
	/**
	 * Written before each merged input, with %s replaced by that input's basedir-prefixed path, so
	 * every section of the output starts with a block comment naming its source.
	 */
	private static String CONFIG_SEPARATOR = "/*\r\n * file from \"%s\"\r\n */\r\n\r\n";

	public static boolean execute(String configFileName) {
		long begin = System.currentTimeMillis();
		int file_count = 0;
		try {
			File configFile = new File(configFileName);
			assert_true(configFile.exists(), "没有找到配置文件“" + configFileName + "”");

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体与外部DTD
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// setFeature throws ParserConfigurationException when the parser does not support a
			// feature; the catch below prints it, and execute ends before any merge.
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder;

			builder = factory.newDocumentBuilder();
			Document doc = builder.parse(configFile);

			//遍历<combine>标签
			NodeList combines = doc.getElementsByTagName(CONFIG_ELEMENT_COMBINE);
			for (int i = 0; i < combines.getLength(); i++) {
				Node combine = combines.item(i);
				NamedNodeMap combine_attrs = combine.getAttributes();
				
				//生成target文件配置
				Node targetNode = combine_attrs.getNamedItem(CONFIG_ATTR_TARGET);
				assert_true(targetNode!=null,"不能没有target属性");
				String target = combine_attrs.getNamedItem(CONFIG_ATTR_TARGET).getNodeValue();
				assert_true(notNull(target),"target属性不能为空");
				target = regulate_file_name(target);
				
				// The basedir attribute is dereferenced directly, so each combine element needs
				// it. An empty value stays empty, and the inputs then resolve against the working
				// directory.
				String basedir = combine_attrs.getNamedItem(CONFIG_ATTR_BASEDIR).getNodeValue();
				if (notNull(basedir)) {
					// For example, on Windows "web/js" becomes "web\js\", so basedir + target has
					// one separator between them.
					basedir = regulate_path(basedir);
				}

				//遍历要合并的<file>标签
				NodeList fileNodes = combine.getChildNodes();
				ArrayList<String> files = new ArrayList<String>();
				for (int j = 0; j < fileNodes.getLength(); j++) {
					Node fileNode = fileNodes.item(j);
					// Other node kinds, such as CDATA, reach the check below and fail it. The
					// element name is compared in lower case, so FILE also passes.
					if (fileNode.getNodeType() == Node.TEXT_NODE || fileNode.getNodeType() == Node.COMMENT_NODE) {
						//处理当前节点为文本节点的情况，一般是文件与文件间的注释 or 换行空格
						continue;
					}
					assert_true(fileNode.getNodeName().toLowerCase().equals(CONFIG_ELEMENT_FILE), "combine标签只能包含file标签");
					Node name_attr = fileNode.getAttributes().getNamedItem(CONFIG_ATTR_NAME);
					assert_true(name_attr != null, "不能没有name属性");
					String name = name_attr.getNodeValue();
					assert_true(notNull(name), "name属性不能为空");

					name = regulate_file_name(name);
					files.add(name);
				}
				FileMerger merger = new FileMerger(basedir, files, target, CONFIG_SEPARATOR);
				merger.run();
				// Counts combine targets, not input files.
				file_count++;
				log("合并生成文件 " + basedir + target);
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		log("成功合并" + file_count + "个文件，共用" + (System.currentTimeMillis() - begin) + "ms");

		// Whenever execute returns, it returns true.
		return true;
	}
	
	private static boolean notNull(String value){
		if(value!=null && !value.equals("")){
			return true;
		}
		return false;
	}

	/**
	 * Example on Windows: "/js/a.js" becomes "\js\a.js" and then "js\a.js", so the separator is
	 * not doubled after basedir.
	 */
	private static String regulate_file_name(String name) {
		name = name.replace("/", File.separator);
		if (name.startsWith(File.separator)) {
			return name.substring(File.separator.length(), name.length());
		}
		return name;
	}

	private static String regulate_path(String path) {
		path = path.replace("/", File.separator);
		if (!path.endsWith(File.separator)) {
			return (path + File.separator);
		}
		return path;
	}

	private static void assert_true(boolean condition, String message) {
		if (!condition) {
			throw new RuntimeException(message);
		}
	}

	private static void log(String message) {
		System.out.println("combine log : " + message);
	}

	public static void main(String[] args) {
		String configFileName = "./jsCombine.xml";
		if (args.length > 0) {
			configFileName = args[0];
		}
		execute(configFileName);
	}
}
