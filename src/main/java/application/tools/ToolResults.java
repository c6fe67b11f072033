package application.tools;

import java.util.HashMap;

/**
 * The method that the interface must implement in order that the result can be used
 */
public interface ToolResults {
	/**
	 * Keys match regardless of folder order. ToolManager parses each value as an integer score.
	 */
	public HashMap<FolderPair, String> getComparisons();
}
