/*
 * Runs CompileUI, and the Test entry point, in a child JVM over UI model trees built in a
 * temporary folder. Each test then checks the class and resource files produced or the messages
 * printed. CompileUI takes the base path, the target model and the job ("java" or "w"). The java
 * job also takes the runtime jar folder, given as a path under base with a leading slash.
 */
package com.callavel.tools;

import static com.callavel.tools.Trees.assertFiles;
import static com.callavel.tools.Trees.jar;
import static com.callavel.tools.Trees.run;
import static com.callavel.tools.Trees.write;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CompileUITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void javaJobCompilesIncludedModelsSrcThenDsrcAndCopiesResources() throws Exception {
		File base = tmp.getRoot().getCanonicalFile();
		write(base, "model/UI2/base/src/b/Base.java", "package b; public class Base { public static String hi() { return \"hi\"; } }");
		// The relative include path "base" resolves to /UI2/base. App needs the model's own lib
		// jar, the runtime jar and Base, and Design in dsrc needs App, so dsrc compiles after src.
		write(base, "model/UI2/app/model.xml", "<model><include path=\"base\"/></model>");
		jar(new File(base, "model/UI2/app/lib/own.jar"), "o.Own", "package o; public class Own {}");
		jar(new File(base, "runtime/UIServer/WEB-INF/lib/ui.jar"), "u.Ui", "package u; public class Ui {}");
		write(base, "model/UI2/app/src/a/App.java", "package a; public class App { o.Own o; u.Ui u; public static String hi() { return b.Base.hi(); } }");
		write(base, "model/UI2/app/src/a/app.properties", "k=v");
		write(base, "model/UI2/app/dsrc/a/Design.java", "package a; public class Design { String s = App.hi(); }");

		String out = run(base, "com.callavel.tools.CompileUI", base.getPath(), "/UI2/app", "java", "/runtime/UIServer/WEB-INF/lib");

		assertFiles(new File(base, "model/UI2"), out, "base/classes/b/Base.class", "app/classes/a/App.class", "app/classes/a/app.properties", "app/dclasses/a/Design.class");
	}

	@Test
	public void wJobHandsServerXmlContextPathToTheWindowCompiler() throws Exception {
		File base = tmp.getRoot().getCanonicalFile();
		// The window compiler prints its args[4] beside each .w path, so "context: /x5" shows that
		// CompileUI read the Context path from server.xml and passed it on.
		write(base, "apache-tomcat/conf/server.xml", "<Server><Service><Engine><Host><Context path=\"/x5\" docBase=\"../../runtime/UIServer\"/></Host></Engine></Service></Server>");
		write(base, "model/UI2/app/main.w", "<window/>");

		String out = run(base, "com.callavel.tools.CompileUI", base.getPath(), "/UI2/app", "w");

		assertTrue(out, out.contains("W: /UI2/app/main.w context: /x5"));
	}

	@Test
	public void customisationFolderIsCompiledIntoTheModelsClassesWithoutClearingThem() throws Exception {
		File base = tmp.getRoot().getCanonicalFile();
		write(base, "model/UI2/sys/app/src/p/A.java", "package p; public class A {}");
		write(base, "model/UI2/sys/app/src/p/a.txt", "a");
		// sys_X customises sys, so B, which extends A, is compiled into sys/app/classes next to
		// A's output, which must still be there afterwards.
		write(base, "model/UI2/sys_X/app/src/p/B.java", "package p; public class B extends A {}");
		write(base, "model/UI2/sys_X/app/src/p/b.txt", "b");

		String out = run(base, "com.callavel.tools.CompileUI", base.getPath(), "/UI2/sys", "java", "/runtime/UIServer/WEB-INF/lib");

		assertFiles(new File(base, "model/UI2/sys/app/classes/p"), out, "A.class", "a.txt", "B.class", "b.txt");
	}

	/** Test, started two folders below the base, builds designerCommon against the studio jars. */
	@Test
	public void testJobBuildsDesignerFolderAgainstStudioJars() throws Exception {
		File base = tmp.getRoot().getCanonicalFile();
		// Designer compiles only if the studio plugin lib folder is on the class path.
		jar(new File(base, "studio/dropins/studio-app2/plugin/lib/studio.jar"), "s.Studio", "package s; public class Studio {}");
		jar(new File(base, "runtime/UIServer/WEB-INF/lib/ui.jar"), "u.Ui", "package u; public class Ui {}");
		write(base, "model/UI2/system/components/designerCommon/src/d/Designer.java", "package d; public class Designer { s.Studio s; }");
		File workDir = new File(base, "tools/bin");
		workDir.mkdirs();

		String out = run(workDir, "com.callavel.tools.Test");

		// No exit status is checked here; only the class file counts.
		assertFiles(base, out, "model/UI2/system/components/designerCommon/classes/d/Designer.class");
	}
}
