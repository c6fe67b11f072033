package application.tools.serial;

import application.tools.FolderPair;
import application.tools.ToolResults;

import java.util.HashMap;

/**
 * This class implements the ToolResults interface and holds onto all of the
 * results SIM computed and the text comparisons.
 * 
 * @see ToolResults
 */
public class SIMResults implements ToolResults {

	/**
	 * Text Comparison details.
	 */
	private HashMap<FolderPair, String> textView;

	/**
	 * Result of comparisons. Value of map represents how similar they were.
	 */
	private HashMap<FolderPair, String> comparisons;

	/**
	 * Both maps are stored as given, not copied, so changes the caller makes afterwards are
	 * visible here.
	 */
	public SIMResults(HashMap<FolderPair, String> textView, HashMap<FolderPair, String> results) {

		this.textView = textView;
		this.comparisons = results;

	}

	@Override
	public HashMap<FolderPair, String> getComparisons() {
		return comparisons;
	}

	public HashMap<FolderPair, String> getTextComparisons() {
		return textView;
	}

	@Override
	public String toString() {

		// Success depends only on the percentage map being non-empty. The text-view map is not
		// considered.
		return "SIM " + (comparisons.size() > 0
				? "ran successfully. Made " + comparisons.size()
						+ ((comparisons.size() != 1) ? " comparisons\n" : " comparison.\n")
				: "was not successful.\n");
	}
}
