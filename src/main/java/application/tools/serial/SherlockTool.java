package application.tools.serial;

import application.tools.FolderPair;
import application.util.Options;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a call to Sherlock.
 * All languages use the same command.
 */
public class SherlockTool extends SerialTool {

	/**
	 * Location of the Sherlock tool.
	 */
	private File Sherlock;

	/**
	 * Execute Sherlock and then collect its output. Executor Service is given a
	 * tool to run, and when it's finished, retrieves the similarity value and
	 * corresponding folder pair.
	 * 
	 * @param o The Options specified by the user
	 * @param toolPath Absolute path of the tool. Absolute includes the tool name.
	 * @return Comparison details mapped to their corresponding folder pairs as well
	 *         as a string conversion of the results.
	 */
	@Override
	public SherlockResults execute(Options o, File toolPath) {
		this.Sherlock = toolPath;

		String[] cmd = constructCommand();
		List<String> results = processing(o.getFile(), cmd);

		return postProcessing( results );
	}

	/**
	 * Post-processes the values that Sherlock outputs.
	 * 
	 * @param results Output result of Sherlock.
	 * @return The outputs mapped to their appropriate folder pair.
	 */
	private SherlockResults postProcessing(List<String> results) {
		HashMap<FolderPair, String> comparisons = new HashMap<>();

		// Group 2 and group 6 are the folder names and group 8 is the score. "C:\s\a\summary.txt
		// and C:\s\b\summary.txt: 37" gives "a", "b" and "37". Names containing a dot do not
		// match.
		Pattern comparisonPattern = Pattern
				.compile("(.*[\\\\/])([^\\\\/?:|\"<>\\.]+)([\\\\/]summary\\.txt)( and )(.*[\\\\/])([^\\\\/?%*:|\"<>\\.]+)([\\\\/]summary\\.txt: )(\\d+)");

		for (String s : results) {
			Matcher m = comparisonPattern.matcher(s);

			// Output that doesn't match is dropped. No historic check is needed here because
			// `SerialTool` already skipped pairs where both are historic.
			if (m.find()) {
				String f1 = m.group(2);
				String f2 = m.group(6);
				String sim = m.group(8);

				comparisons.put(new FolderPair(f1, f2), sim);
			}
		}

		return new SherlockResults(comparisons);
	}

	/**
	 * Method to construct the command for executing Sherlock. Always the same
	 * command.
	 * 
	 * @return The command used to run Sherlock, one argument each.
	 */
	private String[] constructCommand() {
		// Every language uses the same options. `SerialTool` appends the two summary paths. The
		// tool's path is an argument of its own, so a space in it survives.
		return new String[] { Sherlock.getAbsolutePath(), "-t", "0", "-n", "1" };
	}
}
