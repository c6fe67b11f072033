package application.tools.parallel;

import application.tools.FolderPair;
import application.util.Options;
import application.view.PlagiarismCheckerController;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Runs JPlag once over the whole submissions folder and parses its console output line by line.
 * Only the `cmd` shell is used to launch it.
 */
public class JPlagTool extends ParallelTool {

	/**
	 * Location of the jplag jar file.
	 */
	private File JPlag;

	/**
	 * Method to execute JPlag. Calls a command and waits for the jplag output,
	 * then parses the output for similarity scores for all the folder pairs.
	 * Pairs in which both submissions are historic are left out. Return will be
	 * empty if JPlag doesn't list any comparisons between folder pairs.
	 * 
	 * @param o          The options specified by the user.
	 * @param toolPath   Absolute path of the tool. Absolute includes the tool name.
	 * @return Similarity Map of folder pairs and the JPlag reported similarity.
	 */
	@Override
	public JPlagResults execute(Options o, File toolPath) {
		JPlag = toolPath;
		// Call JPlag and get the output
		String cmd = constructCommand(o);
		String[] output = processing(cmd);

		// The hyphen count comes from the folder name first returned by `listFiles`. The
		// comparison regex uses it to find the hyphen that separates the two submission names.
		return postProcessing(output, countHyphens(o));
	}

	/**
	 * Constructs the command to execute JPlag given the language and file location.
	 * 
	 * @param o The options specified by the user.
	 * @return Command to output JPlag comparisons for a given language.
	 */
	private String constructCommand(Options o) {

		// The command goes through the Windows `cmd` shell. The jar and folder paths are quoted so
		// that spaces in them survive.
		String base = "cmd /c java -jar ";
		StringBuilder command = new StringBuilder( base ).append( "\"" ).append( JPlag.getAbsolutePath() ).append( "\"" );

		switch (o.getLanguage()) {

		// C and C++ share JPlag's c/c++ mode. Java and any unrecognised language fall through to
		// java17.
		case "C":
			command.append(" -l c/c++ ");
			break;

		case "C++":
			command.append(" -l c/c++ ");
			break;

		case "Java":
		default:
			command.append(" -l java17 ");
		}

		File exclude = null;
		if (o.ignoreHeader()) {
			exclude = createExclusionFile();

		}

		// `exclude` is null when headers are not ignored or the temp file could not be written. In
		// both cases no -x option is added.
		if (exclude != null) {
			command.append("-x \"").append(exclude.getAbsolutePath()).append("\" ");
		}

		command.append("\"").append(o.getFile().toString()).append("\"");

		return command.toString();
	}

	/**
	 * Computes the number of hyphens in the first student's folder.
	 * 
	 * @param o Options specified by the user.
	 * @return Number of hyphens in the name of the first submission folder.
	 */
	private int countHyphens(Options o) {
		File submission = o.getFile();
		// This needs at least one entry in the folder. Every submission name is taken to have as
		// many hyphens as this one.
		return StringUtils.countMatches(submission.listFiles()[0].getName(), "-");
	}

	/**
	 * Parses JPlag output to compute similarity values.
	 * 
	 * @param output       JPlag output.
	 * @param hyphenCount  Number of hyphens in the first student's folder.
	 * @return             JPlag results.
	 */
	private JPlagResults postProcessing(String[] output, int hyphenCount) {

		//Will add data from JPlag to these lists
		ArrayList<String> tooShort = new ArrayList<>();
		ArrayList<String> nothing = new ArrayList<>();
		ArrayList<String> parseErrors = new ArrayList<>();
		HashMap<FolderPair, String> comparisons = new HashMap<>();

		int totalCount = 0, successCount = 0, failCount = 0;

		//Patterns to Regex for JPlag data
		Pattern submissionCountPattern = Pattern.compile("(\\d+)( submissions)$");
		Pattern shortSubmissionPattern = Pattern.compile("(Submission \")(.*)(\" is too short!)$");
		Pattern emptySubmissionPattern = Pattern.compile("(ERROR: nothing to parse for submission \")(.*)(\")$");
		Pattern parserErrorPattern = Pattern.compile("(Scanning Error in ')(.*)(':)$");
		Pattern successCountPattern = Pattern.compile("(\\d+)( submissions parsed successfully!)$");
		Pattern failCountPattern = Pattern.compile("(\\d+)( parser error)");

		// With hyphenCount 1, "Comparing ab-1-cd-2: 45.6" gives group 2 "ab-1", group 4 "cd-2" and
		// group 6 "45.6".
		String pattern = String.format("(Comparing )((?:.*-){%d}.*)(-)((?:.*-){%d}.*)(: )(\\d+\\.\\d+)", hyphenCount,
				hyphenCount);

		Pattern comparisonPattern = Pattern.compile(pattern);

		for (int i = 0; i < output.length; i++) {

			String line = output[i];
			Matcher m = submissionCountPattern.matcher(line);

			if (!line.isEmpty()) {
				// Only the first matching pattern applies, so each line counts once. The $ anchor
				// keeps "N submissions parsed successfully!" from matching the total-count
				// pattern.
				if (m.find()) {
					totalCount = Integer.parseInt(m.group(1));

				}

				else if (m.reset().usePattern(shortSubmissionPattern).find()) {

					tooShort.add(m.group(2));
				}

				else if (m.reset().usePattern(emptySubmissionPattern).find()) {
					nothing.add(m.group(2));
				}

				else if (m.reset().usePattern(parserErrorPattern).find()) {
					parseErrors.add(output[i]);
					// A scanning-error line is followed by its detail line. Both are stored, and
					// `i` is advanced so the loop skips the detail line.
					parseErrors.add(output[++i]);
				}

				else if (m.reset().usePattern(successCountPattern).find()) {
					successCount = Integer.parseInt(m.group(1));
				}

				else if (m.reset().usePattern(failCountPattern).find()) {
					failCount = Integer.parseInt(m.group(1));
				}

				else if (m.reset().usePattern(comparisonPattern).find()) {

					String f1 = m.group(2);
					String f2 = m.group(4);
					double result = Double.parseDouble(m.group(6));
					// Truncates toward zero, so 45.9 is stored as "45".
					int sim = (int) result;

					// A pair is dropped only when both submissions are historic.
					if (!isHistoric(f1) || !isHistoric(f2)) {
						comparisons.put(new FolderPair(f1, f2), String.valueOf(sim));
					}

				}
			}

		}

		// Success means at least one comparison was kept, not what JPlag's counts say. If every
		// pair is historic, the run is reported as unsuccessful.
		return new JPlagResults(!(comparisons.isEmpty()), totalCount, successCount, failCount, comparisons, nothing,
				parseErrors, tooShort);
	}

	/**
	 * Temporary file that must be created in order to ignore all .h files during
	 * comparison. If any of the BufferedWriter operations throw an IOException, the
	 * returned value will be null. Marked to be deleted on exit.
	 * 
	 * @return File necessary to exclude headers.
	 */
	private File createExclusionFile() {
		try {
			File temp = File.createTempFile("tempfile", ".txt");
			// The file is removed only when the JVM exits, so it is still there while JPlag runs.
			temp.deleteOnExit();

			BufferedWriter bw = new BufferedWriter(new FileWriter(temp));
			// The exclusion file holds the single suffix ".h".
			bw.write(".h");
			bw.close();
			return temp;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Determines if a submissions is historic.
	 * 
	 * @param submission the submission to consider
	 * @return true if the submission was marked historic by the user, false otherwise.
	 */
	private boolean isHistoric(String submission) {
		return PlagiarismCheckerController.isHistorical(submission);
	}
	
}
