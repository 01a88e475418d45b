/*
 * Tests InputProcessor.process by swapping standard input and output, then checking what it prints
 * and which calls a recording IFileProcessor receives. Each request must arrive as setFilesInfo
 * with absolute paths, then one process call, and its result prints as OK or KO. The cases cover
 * one conversion from arguments, malformed argument lists, the shell form that reads path,
 * encoding and output lines from standard input, and the optional pid flag file.
 */
package com.telrerel.inputprocessor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class InputProcessorTest {
	/** Records each call and answers process() from mResults in turn. */
	private static class RecordingProcessor implements IFileProcessor {
		private final List<String> mCalls = new ArrayList<>();
		private final List<Boolean> mResults;
		/**
		 * Runs inside process, so a test can inspect the file system while a request is being
		 * served.
		 */
		private Runnable mOnProcess = () -> {};

		RecordingProcessor(Boolean... results){
			mResults = new ArrayList<>(List.of(results));
		}

		public void setFilesInfo(String input, String inputEncoding, String output){
			mCalls.add(input + "|" + inputEncoding + "|" + output);
		}

		public boolean process(){
			mCalls.add("process");
			mOnProcess.run();
			// Each call consumes the next queued result; a call beyond those supplied makes
			// remove(0) throw IndexOutOfBoundsException.
			return mResults.remove(0);
		}
	}

	private static String abs(String path){
		return new File(path).getAbsolutePath();
	}

	/** Calls InputProcessor.process with the given standard input and returns what it printed. */
	private static List<String> run(String stdin, IFileProcessor processor, String... args){
		InputStream oldIn = System.in;
		PrintStream oldOut = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try{
			System.setIn(new ByteArrayInputStream(stdin.getBytes()));
			System.setOut(new PrintStream(out, true));
			InputProcessor.process(args, processor);
		}
		finally{
			// Restoring in finally keeps a failed run from leaving later tests with the captured
			// streams.
			System.setIn(oldIn);
			System.setOut(oldOut);
		}
		return out.toString().lines().toList();
	}

	@Test
	public void oneConversionGetsAbsolutePathsAndPrintsTheResult(){
		RecordingProcessor processor = new RecordingProcessor(true, false);
		assertEquals(List.of("OK"), run("", processor, "in.txt", "ISO-8859-1", "out.txt"));
		assertEquals(List.of(abs("in.txt") + "|ISO-8859-1|" + abs("out.txt"), "process"), processor.mCalls);
		// The second run consumes the queued false, so the printed word follows process's return
		// value.
		assertEquals(List.of("KO"), run("", processor, "in.txt", "ISO-8859-1", "out.txt"));
	}

	@Test
	public void invalidArgumentsPrintKoAndNeverReachTheProcessor(){
		// Zero, one and two arguments, and shell with three more, are all rejected even though
		// standard input holds a valid request.
		String[][] cases = { {}, {"in.txt"}, {"in.txt", "shell"}, {"shell", "a", "b", "c"} };
		for(String[] args : cases){
			RecordingProcessor processor = new RecordingProcessor();
			assertEquals(List.of("KO"), run("in.txt\nUTF-8\nout.txt\n", processor, args), String.join(" ", args));
			assertEquals(List.of(), processor.mCalls);
		}
	}

	@Test
	public void shellServesRequestsUntilEndOrEndOfInput(){
		RecordingProcessor processor = new RecordingProcessor(true, false);
		// The end line stops the shell, so the request after it is never read; the second request
		// prints KO from the queued false.
		List<String> printed = run("a.txt\nUTF-8\nb.txt\nc.txt\nUTF-16\nd.txt\nend\ne.txt\nUTF-8\nf.txt\n", processor, "shell");
		assertEquals(List.of("OK", "KO"), printed);
		assertEquals(List.of(abs("a.txt") + "|UTF-8|" + abs("b.txt"), "process",
				abs("c.txt") + "|UTF-16|" + abs("d.txt"), "process"), processor.mCalls);

		processor = new RecordingProcessor(true);
		assertEquals(List.of("OK"), run("a.txt\nUTF-8\nb.txt\n", processor, "shell"));
		// Input ends without an end line, and the shell still stops after one setFilesInfo and
		// process pair.
		assertEquals(2, processor.mCalls.size());
	}

	@Test
	public void flagFileHoldsThePidOnlyWhileTheShellRuns(@TempDir Path dir){
		Path flag = dir.resolve("flag.pid");
		List<String> seen = new ArrayList<>();
		RecordingProcessor processor = new RecordingProcessor(true);
		processor.mOnProcess = () -> {
			try{
				seen.add(Files.readString(flag));
			}
			catch(Exception e){
				seen.add(e.toString());
			}
		};
		assertEquals(List.of("OK"), run("a.txt\nUTF-8\nb.txt\n", processor, "shell", flag.toString()));
		// While process ran, the flag file held exactly this JVM's pid, and it is gone once the
		// shell returns.
		assertEquals(List.of(String.valueOf(ProcessHandle.current().pid())), seen);
		assertFalse(Files.exists(flag));

		// With three arguments the shell runs with no flag file.
		processor = new RecordingProcessor(true);
		// The temp directory must stay empty during processing, showing neither extra argument
		// becomes a flag file.
		processor.mOnProcess = () -> assertEquals(0, dir.toFile().list().length);
		run("a.txt\nUTF-8\nb.txt\n", processor, "shell", dir.resolve("a").toString(), dir.resolve("b").toString());
		assertEquals(2, processor.mCalls.size());
	}
}
