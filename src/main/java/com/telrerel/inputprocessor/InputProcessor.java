/*
 * Drives an IFileProcessor from command-line arguments, either once or as a loop over standard
 * input, printing OK or KO after each request. In shell mode each request is three lines: input
 * path, encoding and output path. The loop ends on "end" or at end of input. An optional flag file
 * holding the process id exists while the loop runs. The same processor instance is reused, with
 * setFilesInfo called right before every process call.
 */
package com.telrerel.inputprocessor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;

public class InputProcessor {
    private static final String OK_STR = "OK";
    private static final String ERROR_STR = "KO";
    
    /**
     * Bad arguments print KO without touching the processor; in single-run mode the paths are
     * already absolute from ProgramArguments.
     */
    public static void process(String[] args, IFileProcessor processor){
    	ProgramArguments arguments = new ProgramArguments(args);
    	
    	if(arguments.isError()){
    		writeResult(false);
    		return;
    	}
    	
    	if(arguments.isBatch()){
    		launchShell(arguments.getShellFlagFile(), processor); 
    	}
		else{
			processor.setFilesInfo(arguments.getInputFilePath(), arguments.getInputFileEncoding(), arguments.getOutputFilePath());
			writeResult(processor.process());
		}
    }
    
    /**
     * The flag file is deleted only after shell returns, so it marks that the loop is running.
     */
    private static void launchShell(File shellFlagFile, IFileProcessor processor){
		InputStreamReader inputStreamReader = new InputStreamReader(System.in);
		BufferedReader in = new BufferedReader(inputStreamReader);
		boolean hasShellFlag = shellFlagFile != null;
		
		if(hasShellFlag)
			createFlagFile(shellFlagFile);

		shell(in, processor);
		
		if(hasShellFlag)
			shellFlagFile.delete();
    }
    
    private static void createFlagFile(File file){
		// The JVM runtime name typically has the form pid@hostname, so the text before the first
		// '@' is written as the process id.
		final String name = ManagementFactory.getRuntimeMXBean().getName();
		final String pid = name.split("@")[0];
		
		try{
			BufferedWriter out = new BufferedWriter(new FileWriter(file));
			out.write(pid);
			out.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
    }
    
    private static void shell(BufferedReader in, IFileProcessor processor ){
    	boolean continueShell = true;
    	
    	// Read errors are reported and the shell keeps reading
    	while (continueShell) {
    	    try{
    	        String firstLine = in.readLine();
    	        
                // The match is exact, so "End" or "end " is read as an input path.
                if(firstLine == null || firstLine.equals("end"))
                	break;
    	            
    	        String secondInputLine = in.readLine();
    	        String thirdInputLine = in.readLine();
    	        // A request cut off by the end of input prints KO and stops the shell.
    	        if(secondInputLine == null || thirdInputLine == null){
    	            writeResult(false);
    	            break;
    	        }
    	        // Relative paths resolve against the working directory; the encoding line is
    	        // passed on as typed.
    	        String inputFile = new File(firstLine).getAbsolutePath();
    	        String inputFileEncoding = secondInputLine;
    	        String outputFile = new File(thirdInputLine).getAbsolutePath();
    	        processor.setFilesInfo(inputFile, inputFileEncoding, outputFile);
    	        writeResult(processor.process());
    	    }
    	    catch(IOException e){
    		    e.printStackTrace();
    	    }
        }
    }
    
    private static void writeResult(boolean result){
    	if(result)
    		System.out.println(OK_STR);
    	else
    		System.out.println(ERROR_STR);
    }
}
