package com.callavel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Builds the small folder trees that the tests run the tools on, and runs a tool in a child JVM.
 */
class Trees {

	static File write(File dir, String path, String text) throws IOException {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Each path names a file under dir; the tool's output is shown for one that is missing. */
	static void assertFiles(File dir, String out, String... paths) {
		for (String path : paths) {
			assertTrue(path + "\n" + out, new File(dir, path).isFile());
		}
	}

	/** A jar holding the one class compiled from source, which is kept in a folder beside it. */
	static void jar(File jar, String className, String source) throws IOException {
		File dir = new File(jar.getPath() + ".src");
		String entry = className.replace('.', '/');
		File src = write(dir, entry + ".java", source);
		assertEquals(0, com.sun.tools.javac.Main.compile(new String[] { "-d", dir.getPath(), src.getPath() }));
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			out.putNextEntry(new JarEntry(entry + ".class"));
			out.write(Files.readAllBytes(new File(dir, entry + ".class").toPath()));
		}
	}

	/** Runs mainClass in a child JVM in folder dir; gives its exit status, then its output. */
	static String run(File dir, String mainClass, String... args) throws Exception {
		String[] command = new String[args.length + 5];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "-Dfile.encoding=UTF-8";
		command[2] = "-cp";
		command[3] = System.getProperty("java.class.path");
		command[4] = mainClass;
		System.arraycopy(args, 0, command, 5, args.length);
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return "exit " + process.waitFor() + "\n" + output;
	}
}
