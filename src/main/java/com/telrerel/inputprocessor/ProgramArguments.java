/*
 * Classifies program arguments as an error, shell mode with an optional flag file, or a single run
 * with input path, encoding and output path. Validation runs first, and on error every other field
 * stays unset. Paths for a single run are made absolute here.
 */
package com.telrerel.inputprocessor;

import java.io.File;

public class ProgramArguments {
    private boolean bIsBatch = false;
    private boolean bIsError = false;
    
    private File mShellFlagFile;
    private String mInputFilePath;
    private String mInputFileEncoding;
    private String mOutputFilePath;

    public File getShellFlagFile() {
   		return mShellFlagFile;
   	}
    
    public String getInputFilePath() {
   		return mInputFilePath;
   	}
    
    public String getInputFileEncoding() {
   		return mInputFileEncoding;
   	}
    
    public String getOutputFilePath() {
   		return mOutputFilePath;
   	}
    
    public boolean isBatch(){
    	return bIsBatch;
    }

    
    public boolean isError(){
    	return bIsError;
    }
    
    /**
     * Returning early on error leaves isBatch false and every getter null.
     */
    public ProgramArguments(String[] args){
    	if(!AreValidParameters(args)){
    		bIsError = true;
    		return;
    	}
    	
    	if(CheckBatch(args[0])){
    		getFlagFileParameter(args);	
    		bIsBatch = true;
    	}
    	else
    		getFileParameters(args);
    }

    private boolean AreValidParameters(String[] args){
    	// Accepted: "shell", "shell flag" or any three arguments; for example "in.txt UTF-8" fails
    	// because two non-shell arguments are too few.
    	if(args.length == 0 || (args.length > 3) || ((args.length < 3) && !CheckBatch(args[0])))
			return false;
		
		return true;
    }
    
	private boolean CheckBatch(String argument){
		// Case-sensitive, so "Shell a b" is treated as an input path.
		return argument.equals("shell");
	}
	
	/**
	 * "shell a b" passes validation as shell mode but sets no flag file, since only two arguments
	 * take one.
	 */
	private void getFlagFileParameter(String[] args){
		if(args.length == 2)
			mShellFlagFile = new File(args[1]);
	}
	
	private void getFileParameters(String[] args){
		File inputFile = new File(args[0]);
        File outputFile = new File(args[2]);
        mInputFilePath = inputFile.getAbsolutePath();
        // The encoding name is kept verbatim and never checked here.
        mInputFileEncoding = args[1];
        mOutputFilePath = outputFile.getAbsolutePath();
	}
	
}
