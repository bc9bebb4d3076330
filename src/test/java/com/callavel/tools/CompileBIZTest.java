/*
 * Runs CompileBIZ in a child JVM over model trees built in a fresh temporary folder. It then
 * checks the exit status, which Trees.run puts first in the output, and the files the compile
 * leaves behind. Each test writes its own sources and jars, and no state passes between tests.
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

public class CompileBIZTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates both jar folders even when a test puts no jar in them, and passes every path
	 * relative to base, which run makes the child's working folder.
	 */
	private String compile(File base) throws Exception {
		new File(base, "lib").mkdirs();
		new File(base, "apache-tomcat/lib").mkdirs();
		return run(base, "com.callavel.tools.CompileBIZ", "model/BIZ", "lib", "apache-tomcat/lib");
	}

	@Test
	public void compilesParentAndUsedModelsSrcThenDsrcAgainstTheJarFolders() throws Exception {
		File base = tmp.getRoot().getCanonicalFile();
		File biz = new File(base, "model/BIZ");
		// A's fields need both jars on the class path. a/b is the child of a and uses c through
		// its model.xml. D in dsrc extends B, so dsrc must compile after src.
		jar(new File(base, "lib/biz.jar"), "l.Biz", "package l; public class Biz {}");
		jar(new File(base, "apache-tomcat/lib/tomcat.jar"), "t.Tomcat", "package t; public class Tomcat {}");
		write(biz, "a/src/p/A.java", "package p; public class A { l.Biz b; t.Tomcat t; }");
		write(biz, "c/src/c/C.java", "package c; public class C {}");
		write(biz, "a/b/model.xml", "<model><use path=\"c\"/></model>");
		write(biz, "a/b/src/q/B.java", "package q; public class B extends p.A { c.C c; }");
		write(biz, "a/b/src/q/r.txt", "r");
		write(biz, "a/b/dsrc/q/D.java", "package q; public class D extends B {}");

		String out = compile(base);

		assertTrue(out, out.startsWith("exit 0\n"));
		assertFiles(biz, out, "a/classes/p/A.class", "c/classes/c/C.class", "a/b/classes/q/B.class", "a/b/classes/q/r.txt", "a/b/dclasses/q/D.class");
	}

	@Test
	public void customisationIsCompiledIntoTheModelsClassesWithoutClearingThem() throws Exception {
		File base = tmp.getRoot().getCanonicalFile();
		File biz = new File(base, "model/BIZ");
		write(biz, "a/b/src/p/A.java", "package p; public class A {}");
		write(biz, "a/b/src/p/a.txt", "a");
		// a_X/b customises a/b, and X extends A, so A must be on the class path while X compiles.
		write(biz, "a_X/b/src/p/X.java", "package p; public class X extends A {}");
		write(biz, "a_X/b/src/p/x.txt", "x");

		String out = compile(base);

		assertTrue(out, out.startsWith("exit 0\n"));
		// A.class and a.txt still being present shows that the customisation's output was added to
		// a/b's classes rather than replacing them.
		assertFiles(biz, out, "a/b/classes/p/A.class", "a/b/classes/p/a.txt", "a/b/classes/p/X.class", "a/b/classes/p/x.txt");
	}

	@Test
	public void compileErrorEndsWithStatus255AndTheCompilerMessage() throws Exception {
		File base = tmp.getRoot().getCanonicalFile();
		// "int x = ;" fails to parse, and "A.java:1:" is the compiler's file-and-line prefix for
		// that line.
		write(base, "model/BIZ/a/src/p/A.java", "package p; public class A { int x = ; }");

		String out = compile(base);

		assertTrue(out, out.startsWith("exit 255\n"));
		assertTrue(out, out.contains("编译错误") && out.contains("A.java:1:"));
	}
}
