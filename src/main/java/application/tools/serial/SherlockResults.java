package application.tools.serial;

import application.tools.FolderPair;
import application.tools.ToolResults;

import java.util.HashMap;

/**
 * This class implements the ToolResults interface and holds onto all of the
 * results Sherlock computed.
 * 
 * @see ToolResults
 */
public class SherlockResults implements ToolResults {

	/**
	 * All comparisons done by the Sherlock tool.
	 */
	private final HashMap<FolderPair, String> comparisons;

	/**
	 * The map is stored as given, without copying.
	 */
	public SherlockResults(HashMap<FolderPair, String> comparisons) {
		this.comparisons = comparisons;
	}

	@Override
	public HashMap<FolderPair, String> getComparisons() {
		return comparisons;
	}

	/**
	 * A string representation of the SherlockResults.
	 * 
	 * @return A string representation of the SherlockResults
	 */
	@Override
	public String toString() {

		// Success means at least one comparison. The wording is "1 comparison." or "n
		// comparisons.".
		return "Sherlock " + ((comparisons.size() > 0) ? "ran successfully. Made " + comparisons.size() + ((comparisons.size() != 1) ? " comparisons.\n" : " comparison.\n")
				: "was not successful.\n");
	}

}
