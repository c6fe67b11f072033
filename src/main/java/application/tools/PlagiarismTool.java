package application.tools;

import application.util.Options;

import java.io.File;

/**
 * This is interface that is to be implemented by the various plagiarism tools used 
 * and is used to execute the tool.
 */
public interface PlagiarismTool {
	
	/**
	 * This method runs the plagiarism tool on the directory containing 
	 * the source files.
	 * 
	 * @param opts: The options specifying various details from the user
	 * @param toolPath: jarLocation for JPlag, exeLocation for SIM/Sherlock
	 * @return the results associated with this plagiarism tool execution
	 */
	public ToolResults execute(Options opts, File toolPath);
}
