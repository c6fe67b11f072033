package application.tools.serial;

import application.tools.FolderPair;
import application.util.Options;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a call to SIM.
 */
public class SIMTool extends SerialTool {

	/**
	 * Location of the SIM tool.
	 */
	private File SIM;

	/**
	 * Execute SIM and then collect its output. Executor Service is given a tool to
	 * run, and when it's finished, retrieves the similarity value and corresponding
	 * folder pair. Computes both the text comparisons and the percentage values.
	 * 
	 * @param o          The Options specified by the user
	 * @param toolPath   Absolute path of the tool. Absolute includes the tool name.
	 * @return Similarity Map of folder pairs and the similarity reported by SIM.
	 */
	@Override
	public SIMResults execute(Options o, File toolPath) {
		// SIM runs twice for every pair: once for the text view and once for the percentages.
		SIM = toolPath;
		
		// Get text comparisons output by SIM
		List<String> textComparisons = processing(o.getFile(), constructTextViewCommand());
		HashMap<FolderPair, String> textMap = postProcessingTexts(textComparisons);

		// Get value output by SIM
		List<String> comparisons = processing(o.getFile(), constructValueCommand());
		HashMap<FolderPair, String> valueMap = postProcessingValues(comparisons);

		return new SIMResults(textMap, valueMap);
	}

	/**
	 * Constructs the command to make SIM output text comparisons.
	 * 
	 * @return The command, one argument each.
	 */
	private String[] constructTextViewCommand() {
		// No options are set here. `SerialTool` appends the two summary paths. The tool's path is
		// an argument of its own, so a space in it survives.
		return new String[] { SIM.getAbsolutePath() };
	}

	/**
	 * Post-processes the text that SIM outputs.
	 * 
	 * @param results List of SIM comparisons.
	 * @return Map of SIM comparisons.
	 */
	private HashMap<FolderPair, String> postProcessingTexts(List<String> results) {
		HashMap<FolderPair, String> comparisonMap = new HashMap<>();

		Pattern comparisonPattern = Pattern.compile("(.*\\s?\\|.*)");
		Pattern lineInfoPattern = Pattern.compile("^(.* line \\d+-\\d+\\[\\d+\\])");
		// Group 3 is the folder directly above summary.txt. For example, "File
		// C:\s\alice\summary.txt: 120 tokens, 30 lines" gives "alice". Names containing a dot do
		// not match.
		Pattern fileNamePattern = Pattern
				.compile("(File )(.*[\\\\/])([^\\\\/?%:|\"<>\\.]+)([\\\\/]summary\\.txt: )(\\d+)( tokens, )(\\d+)( lines)");

		for (String comparison : results) {
			String f2 = "", f1 = "";
			StringBuilder view = new StringBuilder();

			// The first two lines must be the two file headers. Everything after them is the
			// comparison body.
			String[] lines = comparison.split("\\n");
			// Output of fewer than two lines, such as none from a tool that failed, names no pair.
			if (lines.length < 2) {
				continue;
			}

			Matcher m = fileNamePattern.matcher(lines[0]);
			if (m.find()) {
				f1 = m.group(3);
			}

			m = fileNamePattern.matcher(lines[1]);
			if (m.find()) {
				f2 = m.group(3);
			}

			for (int i = 2; i < lines.length; i++) {

				String line = lines[i];
				m = lineInfoPattern.matcher(line);

				// Each "line a-b[n]" header becomes a blank separator. Other lines containing "|"
				// are kept, and the rest are dropped.
				if (m.find()) {
					view.append("\n");
				} else if (m.reset().usePattern(comparisonPattern).find()) {
					view.append(m.group(1) + "\n");
				}

			}

			// Output whose two header lines did not both match is discarded.
			if (!f1.isEmpty() && !f2.isEmpty()) {
				comparisonMap.put(new FolderPair(f1, f2), view.toString());
			}

		}

		return comparisonMap;
	}

	/**
	 * Constructs the command to get percentage value outputs from SIM.
	 * 
	 * @return The command, one argument each
	 */
	private String[] constructValueCommand() {
		// -a makes SIM report both directions of every pair, which postProcessingValues reads.
		return new String[] { SIM.getAbsolutePath(), "-p", "-a" };
	}

	/**
	 * Post-processes the percentage values that SIM outputs.
	 * 
	 * @param results List of SIM comparisons.
	 * @return Map of SIM comparisons.
	 */
	private HashMap<FolderPair, String> postProcessingValues(List<String> results) {
		HashMap<FolderPair, String> comparisons = new HashMap<>();
		// Group 4 is the percentage. "C:\s\a\summary.txt consists for 40 % of C:\s\b\summary.txt
		// material" gives "40".
		Pattern comparisonPattern = Pattern.compile(
				"(.*[\\\\/])([^\\\\/?%:|\"<>\\.]+)([\\\\/]summary\\.txt consists for )(\\d+)( % of )(.*[\\\\/])([^\\\\/?:|\"<>\\.]+)([\\\\/]summary\\.txt material)");

		Pattern fileNames = Pattern.compile("^(File )(.*[\\\\/])([^\\\\/?%:|\"<>\\.]+)([\\\\/]summary\\.txt: )(.*)$");

		for (String s : results) {
			String f2 = "", f1 = "";
			int val = 0;

			String[] lines = s.split("\\n");
			// Output of fewer than two lines, such as none from a tool that failed, names no pair.
			if (lines.length < 2) {
				continue;
			}

			Matcher m = fileNames.matcher(lines[0]);
			if (m.find()) {
				f1 = m.group(3);
			}

			m = fileNames.matcher(lines[1]);
			if (m.find()) {
				f2 = m.group(3);
			}

			for (int i = 2; i < lines.length; i++) {
				String line = lines[i];

				m = comparisonPattern.matcher(line);

				// Percentage lines come in pairs, one per direction. The second line is consumed
				// here, and the larger value is kept: 40 and 65 give 65. SIM leaves out a
				// direction below its threshold, so a line may stand alone; its value is kept.
				if (m.find()) {
					String r1 = m.group(4);
					m = comparisonPattern.matcher(i + 1 < lines.length ? lines[++i] : "");
					String r2 = m.find() ? m.group(4) : r1;

					// `val` is overwritten on every line, and a non-matching line resets it to 0.
					// The stored value therefore comes from the last line processed.
					val = Math.max(Integer.parseInt(r1), Integer.parseInt(r2));

				} else {
					// Not able to parse for comparison
					val = 0;
				}
			}

			if (!f1.isEmpty() && !f2.isEmpty()) {
				comparisons.put(new FolderPair(f1, f2), String.valueOf(val));
			}
		}

		return comparisons;
	}

}
