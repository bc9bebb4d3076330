/*
 * Tests three merging tools: JSCombine and FileMerger are called in this JVM, while FileMergeTest
 * runs in a child JVM because it reads paths relative to its working folder. Each test writes
 * input files into a temporary folder and compares the merged output exactly, with every joined
 * file followed by CRLF.
 */
package com.callavel.tools;

import static com.callavel.tools.Trees.read;
import static com.callavel.tools.Trees.run;
import static com.callavel.tools.Trees.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileMergerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The banner JSCombine puts before each file, holding the file's path as the test wrote it.
	 * For example, basedir dir + "/js" with name "lib/a.js" must give dir/js/lib/a.js, and
	 * "/lib/b.js" must give the same form.
	 */
	private static String header(File file) {
		return "/*\r\n * file from \"" + file.getPath() + "\"\r\n */\r\n\r\n";
	}

	@Test
	public void jsCombineMergesEachCombinesFilesWithHeaders() throws Exception {
		File dir = tmp.getRoot();
		File a = write(dir, "js/lib/a.js", "var a;");
		File b = write(dir, "js/lib/b.js", "var b;\n");
		File c = write(dir, "css/c.js", "var c;");
		File config = write(dir, "jsCombine.xml", "<config>\n"
				+ "<combine target=\"ab.js\" basedir=\"" + dir + "/js\"><file name=\"lib/a.js\"/><!-- b --><file name=\"/lib/b.js\"/></combine>\n"
				+ "<combine target=\"c-all.js\" basedir=\"" + dir + "/css/\"><file name=\"c.js\"/></combine>\n</config>");

		JSCombine.main(new String[] { config.getPath() });

		// b already ends in a newline yet still gets CRLF after it. The XML comment between file
		// elements adds nothing, and each target is written under its own basedir, including
		// "css/" with its trailing slash.
		assertEquals(header(a) + "var a;\r\n" + header(b) + "var b;\n\r\n", read(new File(dir, "js/ab.js")));
		assertEquals(header(c) + "var c;\r\n", read(new File(dir, "css/c-all.js")));
	}

	@Test
	public void jsCombineStopsOnAnElementOtherThanFile() throws Exception {
		File config = write(tmp.getRoot(), "jsCombine.xml", "<config><combine target=\"t.js\" basedir=\"js\"><script name=\"a.js\"/></combine></config>");

		RuntimeException e = assertThrows(RuntimeException.class, () -> JSCombine.main(new String[] { config.getPath() }));

		assertEquals("combine标签只能包含file标签", e.getMessage());
	}

	@Test
	public void fileMergerJoinsTheListedFilesInOrder() throws Exception {
		File dir = tmp.getRoot();
		write(dir, "one.js", "1");
		write(dir, "sub/two.js", "2");

		// The second argument is a space-separated list, and its order, not the folder's, sets the
		// output: two before one.
		FileMerger.main(new String[] { dir + "/", "sub/two.js one.js", "all.js" });

		assertEquals("2\r\n1\r\n", read(new File(dir, "all.js")));
	}

	/** FileMergeTest's Windows paths are plain file names where the separator is "/". */
	@Test
	public void fileMergeTestMergesItsFourBundlesUnderTest() throws Exception {
		File dir = tmp.getRoot();
		String[][] bundles = { FileMergeTest.BASE_FILES, FileMergeTest.FORM_FILES, FileMergeTest.ATTA_FILES, FileMergeTest.FLOW_FILES };
		String[] names = { "base", "form", "atta", "flow" };
		String[] expected = new String[bundles.length];
		for (int i = 0; i < bundles.length; i++) {
			expected[i] = "";
			for (String name : bundles[i]) {
				// Each file holds its own name, so the merged text shows both content and order.
				// The first bundle's prefix ends in a backslash and the others' does not.
				write(dir, (i == 0 ? ".\\test\\" : ".\\test") + name, name);
				expected[i] += name + "\r\n";
			}
		}

		String out = run(dir, "com.callavel.tools.FileMergeTest");

		for (int i = 0; i < bundles.length; i++) {
			assertEquals(out, expected[i], read(new File(dir, ".\\test\\merged\\" + names[i] + ".js")));
		}
	}
}
