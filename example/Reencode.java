/*
 * Reads the whole input file, decodes it with the named charset, and writes the text back as UTF-8
 * to the output path. InputProcessor.process drives it, and setFilesInfo must run before process
 * because process only reads the three paths it stored.
 */
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import com.telrerel.inputprocessor.IFileProcessor;
import com.telrerel.inputprocessor.InputProcessor;

/**
 * Plays the library's caller: re-encodes the input file from the given encoding to UTF-8.
 */
public class Reencode implements IFileProcessor {
    private String mInputFilePath;
    private String mInputFileEncoding;
    private String mOutputFilePath;

    public void setFilesInfo(String input, String inputEncoding, String output){
    	mInputFilePath = input;
    	mInputFileEncoding = inputEncoding;
    	mOutputFilePath = output;
    }

    public boolean process(){
    	try{
    		byte[] bytes = Files.readAllBytes(Path.of(mInputFilePath));
    		String text = new String(bytes, Charset.forName(mInputFileEncoding));
    		Files.write(Path.of(mOutputFilePath), text.getBytes(StandardCharsets.UTF_8));
    		return true;
    	}
    	catch(Exception e){
    		// Any failure, such as an unknown charset name or a missing file, is reported as false
    		// rather than thrown.
    		return false;
    	}
    }

    public static void main(String[] args){
    	InputProcessor.process(args, new Reencode());
    }
}
