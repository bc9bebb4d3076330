package com.callavel.design.model;

import java.io.File;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the platform library's ModelParser. A model's dependencies come from the optional
 * model.xml in its folder: &lt;model&gt;&lt;include path="..."/&gt;&lt;use path="..."/&gt;&lt;/model&gt;.
 * Every parse goes through the caller's map, keyed by model name, so each model is read once.
 */
public class ModelParser {
	/**
	 * The UI root folder name, e.g. "UI2". A relative path in a UI model's model.xml is taken under it.
	 */
	public static String UI_DIR;

	/**
	 * The UI model in folder modelPath + modelName, with its includes and uses.
	 */
	public static ModelCfg parseUIModelCfg(String modelPath, String modelName, Map<String, ModelCfg> map) {
		return parse(modelPath, modelName, map, "/" + UI_DIR + "/", false, true, true);
	}

	/**
	 * The BIZ model in folder root + modelName. The flags say whether the parent, the includes and
	 * the uses are resolved; the last one is not used.
	 */
	public static ModelCfg parseModelCfg(String root, String modelName, Map<String, ModelCfg> map, boolean parent,
			boolean include, boolean use, boolean other) {
		return parse(root, modelName, map, "/", parent, include, use);
	}

	/**
	 * The parent of a customised model "/a_X/b" is "/a/b"; of any other model, its enclosing folder's
	 * ("/a" gives "", the root itself, which has none).
	 */
	private static ModelCfg parse(String root, String modelName, Map<String, ModelCfg> map, String relativeDir,
			boolean parent, boolean include, boolean use) {
		ModelCfg cfg = map.get(modelName);
		if (cfg != null) {
			return cfg;
		}
		cfg = new ModelCfg(modelName);
		map.put(modelName, cfg);
		if (parent && !modelName.equals("")) {
			String orgName = getOrgFileName(modelName);
			String parentName = orgName.equals(modelName) ? modelName.substring(0, modelName.lastIndexOf("/")) : orgName;
			cfg.parentModelCfg = parse(root, parentName, map, relativeDir, parent, include, use);
		}
		File file = new File(root + modelName + "/model.xml");
		if (!file.isFile()) {
			return cfg;
		}
		Document document;
		try {
			document = new SAXReader().read(file);
		} catch (DocumentException e) {
			throw new RuntimeException(file.getPath() + ": " + e.getMessage(), e);
		}
		for (Element element : document.getRootElement().elements()) {
			String path = element.attributeValue("path");
			String name = path.startsWith("/") ? path : relativeDir + path;
			if (include && element.getName().equals("include")) {
				cfg.includeList.add(parse(root, name, map, relativeDir, parent, include, use));
			} else if (use && element.getName().equals("use")) {
				cfg.useList.add(parse(root, name, map, relativeDir, parent, include, use));
			}
		}
		return cfg;
	}

	/**
	 * Takes the customisation mark "_X" off the end of each folder name: "/a_X/b/src" gives "/a/b/src".
	 */
	public static String getOrgFileName(String path) {
		return path.replaceAll("_X(/|$)", "$1");
	}

	public static String rewriteFilePath(String path) {
		return path.replace("\\", "/");
	}
}
