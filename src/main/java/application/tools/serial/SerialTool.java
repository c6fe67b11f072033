package application.tools.serial;

import application.tools.PlagiarismTool;
import application.view.PlagiarismCheckerController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.ArrayUtils;

/**
 * This class represents a tool that is ran in serial
 */
abstract public class SerialTool implements PlagiarismTool
{

	/**
	 * Class that allows threads to run a tool on the submissions.
	 */
	private class ToolExecutor implements Runnable {

		private File summary1, summary2;
		private List<String> results;
		private String[] command;

		public ToolExecutor(String[] command, File s1, File s2, List<String> results) {
			this.summary1 = s1;
			this.summary2 = s2;
			this.results = results;
			this.command = command;
		}

		@Override
		public void run() {

			try {
				// The two summary paths are added as arguments of their own, so spaces in them
				// survive.
				Process p = Runtime.getRuntime()
						.exec( ArrayUtils.addAll( command, summary1.toString(), summary2.toString() ) );

				InputStream in = p.getInputStream();
				StringBuilder b = new StringBuilder();

				int c = 0;
				while ((c = in.read()) > -1) {
					b.append((char) c);
				}
				in.close();

				// Output is trimmed before it is stored. On `IOException` this pair contributes
				// nothing, and the error is printed.
				results.add(b.toString().trim());
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

	}

	/**
	 * Constructs and calls the tool to compare the submissions
	 * @param input     Directory containing all submissions
	 * @param command   The tool and its options, one argument each
	 * @return			List of the tool's output, one entry per compared pair
	 */
	protected List<String> processing(File input, String[] command) {

		// Synchronised because workers add to it concurrently. Entries appear in completion order,
		// not pair order.
		List<String> synchronizedList = Collections.synchronizedList(new ArrayList<>());
		// At most seven tool processes run at the same time.
		ExecutorService executor = Executors.newFixedThreadPool(7); 

		File[] submissions = input.listFiles();

		// Each unordered pair runs once with i < j, so n submissions give n(n-1)/2 runs. For
		// example, 4 submissions give 6.
		for (int i = 0; i < submissions.length - 1; i++) {
			File s1 = submissions[i];
			// Both folders need a summary.txt. Pairs where either file is missing are skipped.
			File summary1 = new File(s1.getAbsolutePath() + File.separator + "summary.txt");

			if (summary1.exists()) {
				for (int j = i + 1; j < submissions.length; j++) {
					File s2 = submissions[j];
					// Skip only pairs in which both submissions are historic
					if (!isHistoric(s1.getName()) || !isHistoric(s2.getName())) {
						File summary2 = new File(s2.getAbsolutePath() + File.separator + "summary.txt");
						if (summary2.exists()) {
							Runnable worker = new ToolExecutor(command, summary1, summary2, synchronizedList);
							executor.execute(worker);
						}
					}
				}
			}
		}

		executor.shutdown();

		// Busy-waits until every worker has finished, so the copy below contains all results.
		while (!executor.isTerminated()) {
		}

		return new ArrayList<String>(synchronizedList);

	}

	/**
	 * Determines if a submissions is historic.
	 * 
	 * @param submission The submission to consider
	 */
	private boolean isHistoric(String submission) {
		return PlagiarismCheckerController.isHistorical(submission);
	}
	
}
