package application.tools.parallel;

import application.tools.FolderPair;
import application.tools.ToolResults;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class implements the ToolResults interface and holds onto all of the
 * results Jplag computed. Also holds onto the output for the UI to build a
 * console
 * of JPlag output if need be.
 * 
 * @see ToolResults
 */
public class JPlagResults implements ToolResults {
	/**
	 * 
	 * Whether or not JPlag ran successfully.
	 */
	public boolean successful;

	/**
	 * Result of comparisons. Value of map represents how similar they were.
	 */
	public HashMap<FolderPair, String> comparisons;

	/**
	 * Outputs JPlag produced if necessary.
	 */
	public ArrayList<String> parseErrors, emptySubmissions, tooShort;
	/**
	 * These are the counts parsed from JPlag's output. Each stays 0 if its line never appeared.
	 */
	public int success, fail, total;

	/**
	 * Argument order is total, then the parsed-success count, then fail. The map and lists are
	 * copied, so later caller changes don't show here.
	 */
	public JPlagResults(boolean successful, int total, int success, int fail, HashMap<FolderPair, String> comps,
			ArrayList<String> empty, ArrayList<String> error, ArrayList<String> tooShort) {
		this.successful = successful;
		this.comparisons = new HashMap<>(comps);
		this.emptySubmissions = new ArrayList<>(empty);
		this.parseErrors = new ArrayList<>(error);
		this.tooShort = new ArrayList<>(tooShort);
		this.total = total;
		this.success = success;
		this.fail = fail;
	}

	@Override
	public HashMap<FolderPair, String> getComparisons() {
		return comparisons;
	}

	@Override
	public String toString() {
		StringBuilder output = new StringBuilder();

		output.append("JPlag ").append(isSuccessful() ? "ran successfully!\n" : "was not successful\n");
		output.append("\t").append(total).append(" submissions\n");
		output.append("\t").append(success).append(" parsed successfully\n");
		// Pluralises, so 1 gives "1 parser error" while 0 or 2 gives "errors".
		output.append("\t").append(fail).append(" parser error").append( fail != 1 ? "s\n" : "\n");
		output.append("\t").append(comparisons.size()).append(" comparisons performed\n");

		// Each of these sections is left out entirely when its list is empty.
		if (!parseErrors.isEmpty()) {
			output.append("Encountered following parse errors:\n");
			for (String error : parseErrors) {
				output.append("\t").append( error ).append( "\n" );
			}
		}

		if (!tooShort.isEmpty()) {
			output.append("The following submissions were too short to compare:\n");
			for (String shortSub : tooShort) {
				output.append("\t").append(shortSub).append("\n");
			}
		}

		if (!emptySubmissions.isEmpty()) {
			output.append("The following submissions could not be parsed (empty/wrong language):\n");
			for (String emptySub : emptySubmissions) {
				output.append("\t").append(emptySub).append("\n");
			}
		}
		output.append("\n");

		return output.toString();
	}

	/**
	 * Was Jplag successful in running? Other methods should be checked if false.
	 * 
	 * @return true if Jplag ran successfully, false otherwise.
	 */
	public boolean isSuccessful() {
		return this.successful;
	}

}
