/*
 * Holds one parsed model's name, parent, includes and uses, which ModelParser fills in.
 */
package com.callavel.design.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform library's ModelCfg: one model parsed by ModelParser.
 */
public class ModelCfg {
	private String modelName;
	ModelCfg parentModelCfg;
	List<ModelCfg> includeList = new ArrayList<ModelCfg>();
	List<ModelCfg> useList = new ArrayList<ModelCfg>();

	ModelCfg(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return modelName;
	}

	public ModelCfg getParentModelCfg() {
		return parentModelCfg;
	}

	public List<ModelCfg> getIncludeList() {
		return includeList;
	}

	public List<ModelCfg> getUseList() {
		return useList;
	}
}
