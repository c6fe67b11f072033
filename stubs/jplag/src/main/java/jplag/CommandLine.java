/*
 * Stand-in for JPlag's legacy command line, which no registry serves. It takes
 * `java -jar jplag.jar -l java17|c/c++ [-x FILE] ROOT`, hands the comparison of ROOT's submission
 * folders to the JPlag library, prints the lines that the program's JPlagTool reads and writes a
 * plain result/index.html under the working directory.
 */
package jplag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import de.jplag.JPlag;
import de.jplag.JPlagComparison;
import de.jplag.JPlagResult;
import de.jplag.Language;
import de.jplag.Submission;
import de.jplag.exceptions.ExitException;
import de.jplag.options.JPlagOptions;

public class CommandLine {

	public static void main(String[] args) throws Exception {
		Language language = new de.jplag.java.Language();
		String exclusionFile = null;
		File root = null;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			// Any language name other than c/c++ selects Java here, whereas JPlag's own command
			// line offers further languages, such as python3.
			case "-l" -> language = args[++i].equals("c/c++") ? new de.jplag.cpp.Language() : new de.jplag.java.Language();
			case "-x" -> exclusionFile = args[++i];
			default -> root = new File(args[i]);
			}
		}

		JPlagResult result;
		try {
			result = new JPlag(new JPlagOptions(language, Set.of(root), Set.of()).withExclusionFileName(exclusionFile)).run();
		} catch (ExitException e) {
			System.out.println("ERROR: " + e.getMessage());
			System.exit(1);
			return;
		}

		List<Submission> invalid = result.getSubmissions().getInvalidSubmissions();
		int valid = result.getSubmissions().numberOfSubmissions();
		System.out.println((valid + invalid.size()) + " submissions");
		for (Submission submission : invalid) {
			System.out.println(submission.getFiles().isEmpty()
					? "ERROR: nothing to parse for submission \"" + submission.getName() + "\""
					: "Submission \"" + submission.getName() + "\" is too short!");
		}
		System.out.println(valid + " submissions parsed successfully!");
		System.out.println(invalid.size() + " parser errors");

		StringBuilder page = new StringBuilder("<html><head><title>JPlag results</title></head><body>\n<h1>JPlag results</h1>\n<table>\n");
		for (JPlagComparison comparison : result.getAllComparisons()) {
			String pair = comparison.firstSubmission().getName() + "-" + comparison.secondSubmission().getName();
			String percent = String.format(Locale.ROOT, "%.1f", comparison.similarity() * 100);
			System.out.println("Comparing " + pair + ": " + percent);
			page.append("<tr><td>").append(pair).append("</td><td>").append(percent).append(" %</td></tr>\n");
		}
		Path index = Path.of("result", "index.html");
		Files.createDirectories(index.getParent());
		Files.writeString(index, page.append("</table>\n</body></html>\n"), StandardCharsets.UTF_8);
	}
}
