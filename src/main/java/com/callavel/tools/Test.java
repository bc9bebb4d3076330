/*
 * Runs only the Java phase of CompileUI for one designerCommon target by setting the properties it
 * reads. BASEPATH is left unset, so the base path falls back to the working directory's
 * grandparent.
 */
package com.callavel.tools;

/**
 * 测试基础类
 */
public class Test {

	public static void main(String[] args) {
		// Entries are ";"-separated and relative to the base path: folder entries contribute their
		// jars, and .jar entries are used directly.
		String cp = "/studio/dropins/studio-app2/plugin/lib;/runtime/UIServer/WEB-INF/lib;/apache-tomcat/lib/servlet-api.jar;/studio/plugins/org.eclipse.jface_3.6.1.M20100825-0800.jar;/studio/plugins/org.eclipse.swt.win32.win32.x86_3.6.1.v3655c.jar;/studio/dropins/gef-3.6.1/plugins/org.eclipse.gef_3.6.1.v20100712-1224.jar;/studio/plugins/org.eclipse.ui.workbench_3.6.1.M20100826-1330.jar;/studio/plugins/org.eclipse.core.commands_3.6.0.I20100512-1500.jar;/studio/plugins/org.eclipse.core.runtime_3.6.0.v20100505.jar;/studio/plugins/org.eclipse.equinox.common_3.6.0.v20100503.jar;/studio/plugins/org.eclipse.ui.ide_3.6.1.M20100825-0800.jar;/studio/plugins/org.eclipse.core.resources_3.6.0.R36x_v20100825-0600.jar;/studio/plugins/org.eclipse.core.jobs_3.5.1.R36x_v20100824.jar;/studio/plugins/org.eclipse.ui.forms_3.5.2.r36_v20100702.jar";
		String filetype = "java";
		String target = "/UI2/system/components/designerCommon";
		System.setProperty("COMPILE_JAVA_DEPEND_LIB", cp);
		System.setProperty("COMPILE_TARGET_FILE_TYPE", filetype);
		System.setProperty("COMPILE_TARGET_PATH", target);
		CompileUI.executeCompile();
	}
}
