package application.tools;

import application.Model.FolderComparison;
import application.tools.parallel.JPlagResults;
import application.tools.parallel.JPlagTool;
import application.tools.serial.SIMResults;
import application.tools.serial.SIMTool;
import application.tools.serial.SherlockResults;
import application.tools.serial.SherlockTool;
import application.util.Options;
import application.view.PlagiarismCheckerController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * This is class that manages all logic relating to executing the various tools
 * and then parsing the output from the tool.
 */
public class ToolManager {

	//generic controller to allow reporting messages of the progress back to client
	private PlagiarismCheckerController controller;

	//the factory od tools responsible for creating the correct tool
	private ToolFactory factory = ToolFactory.getInstance();

	//results of running JPlag
	public JPlagResults jr;

	//results of running Sherlock
	public SherlockResults sr;
	//results of running SIM
	public SIMResults sir;
	private File JPlagLocation;
	private File SIMLocation;
	private File SherlockLocation;

	private Options o;

	/**
	 * 
	 * @param controller : the generic controller
	 * @param options : the options representing the user's variables
	 */
	public ToolManager(PlagiarismCheckerController controller, Options options ){
		this.controller = controller;
		this.o = options;
	}

	/**
	 * Runs all the tools
	 */
	public void runTools(){
		System.out.println("OPD: About to run tools with options:" + o);
		extractTools();
		if (JPlagLocation != null) {
			executeJPlag();//execute JPlag
		}else {
			controller.summaryText.appendText("Could not extract JPlag's file from project.\n");
		}


		//copy into summary.txt for SIM & Sherlock
		prepareSerialTools();
		// Sherlock and SIM run only after prepareSerialTools has written the summary.txt files
		// they read.
		if (SherlockLocation != null) {
			executeSherlock();//execute Sherlock
		}else {
			controller.summaryText.appendText("Could not extract Sherlock's file from project.\n");
		}
		if (SIMLocation != null) {
			executeSIM();//execute SIM
		}else {
			controller.summaryText.appendText("Could not extract SIM's file from project.\n");
		}
	}

	/**
	 * Extracts the tools into temporary files from the JAR
	 */
	private void extractTools(){
		// extractFile returns null if the resource is absent or the copy fails. runTools checks
		// each location before using it.
		JPlagLocation  = extractFile("jplag", ".jar");
		//will update the SherlockLocation and SIMLocation variables
		SherlockLocation = extractFile("sherlock", ".exe");
		// Any language other than Java or C++ (case-insensitive) gets the C build of SIM.
		if (o.getLanguage().equalsIgnoreCase("Java"))
			SIMLocation = extractFile("sim_java", ".exe");
		else if (o.getLanguage().equalsIgnoreCase("C++"))
			SIMLocation = extractFile("sim_cpp", ".exe");
		else
			SIMLocation = extractFile("sim_c", ".exe");
	}

	/**
	 * Extracts the tool from the JAR into a temporary file
	 * 
	 */
	private File extractFile(String toolName, String suffix){
		try {
			//first get the input stream of the file from the JAR
			InputStream src = ToolManager.class.getResourceAsStream("resources/" + toolName + suffix);
			if (src == null) {
				return null;
			}

			//create the temp file in the system temp directory
			File temporaryToolFile = File.createTempFile(toolName, suffix);

			System.out.println("ODP::About to extract tool ["+ toolName + suffix 
					+ "], from source " +"[" + src + "//" + "resources/" + toolName + suffix+ "] to temporaryToolFile ["
					+ temporaryToolFile + "].");

			FileOutputStream out = new FileOutputStream(temporaryToolFile);//output stream to write temp file 
			int bytesRead;
	        byte[] buffer = new byte[1024 * 32];
			// read returns -1 at end of stream, which ends the loop.
			while ((bytesRead = src.read(buffer)) > 0){
				out.write(buffer, 0 ,bytesRead);
			}
			src.close();
			out.close();
			// The tools are started as programs, so the copy must be executable.
			temporaryToolFile.setExecutable(true);
			// The extracted tool is removed when the JVM exits.
			FileUtils.forceDeleteOnExit(temporaryToolFile);
			return temporaryToolFile;
		} catch (IOException e) {
			return null;
		} 
	}

	/**
	 * This method compiles all files in a directory into one file.
	 * It does this for each subfolder and writes the result as summary.txt
	 * into that subfolder. The file created is deleted when the program is exited.
	 */
	private void prepareSerialTools(){
		File f = o.getFile();
		// Up to four submission folders are summarised at once. The failure list is synchronized
		// because workers add to it concurrently.
		ExecutorService executor = Executors.newFixedThreadPool(4);
		// The options file must be a directory. Each entry in it is treated as one submission
		// folder.
		File[] submissions = f.listFiles();
		List<String> notSummarised = Collections.synchronizedList(new ArrayList<>());
		for (int i = 0; i < submissions.length; i++) {
			Runnable worker = new Summarizer(submissions[i],notSummarised);
			executor.execute(worker);
		}
		// shutdown accepts no new work. The loop after it spins until every summary is written, so
		// the tools never see half-built files.
		executor.shutdown();
		// Wait until all threads are finished
		while (!executor.isTerminated()) {
		}
		if (!notSummarised.isEmpty()) {
			controller.summaryText.appendText("The following folders could not be processed by SIM/Sherlock\n");
			for (String s :notSummarised)
				controller.summaryText.appendText("\t" + s + "\n");
		}
	}

	/**
	 * A runnable class that does the work of building a summary.txt in 
	 * each submission folder.
	 */
	private class Summarizer implements Runnable {

		private File submission;
		private List<String> failures;

		public Summarizer(File file, List<String> failures) {
			this.submission = file;
			this.failures = failures;
		}

		@Override
		public void run() {
			File[] texts;
			// A plain file, which lists nothing, or a folder with no entries is reported as not
			// summarised.
			if ((texts = submission.listFiles()) != null && texts.length > 0){

				try {	
					// The path is joined with the platform's separator.
					File summary = new File(submission.getAbsolutePath() + File.separator + "summary.txt");
					// The file listing was taken before summary.txt was created, so it is never
					// appended to itself. An existing summary.txt is reused and the folder
					// skipped.
					if (!summary.exists()) {
						summary.createNewFile();
						summary.deleteOnExit();
					}
					else return;

					for (File file: texts) {
						//if o says ignore the header files then ignore the header file
						if (o.ignoreHeader() && FilenameUtils.isExtension(file.getName(), "h"))
							continue;
						//first read in file
						String file1Str = FileUtils.readFileToString(file, Charset.forName("utf-8"));
						//now write at end of temp file
						FileUtils.write(summary, file1Str, Charset.forName("utf-8"), true);
					}

				} catch(IOException e)  {		
					// On failure any partly written summary.txt is left in place and the folder is
					// reported.
					failures.add(submission.getName());
				}
			}
			else
				failures.add(submission.getName());
		}
	}

	/**
	 * Executes the JPlag tool and stores the results
	 */
	private void executeJPlag(){
		System.out.println("OPD: About to run JPlag");
		controller.summaryText.appendText("Running JPlag..\n");
		JPlagTool jplag = factory.getJPlagTool();
		jr = jplag.execute(o,JPlagLocation);
		controller.summaryText.appendText(jr.toString());
		System.out.println("OPD: Finish running JPlag");
	}

	/**
	 * Executes the Sherlock tool. and stores the results
	 */
	private void executeSherlock(){
		System.out.println("OPD: About to run Sherlock");
		controller.summaryText.appendText("Running Sherlock..\n");
		SherlockTool sherlock = factory.getSherlockTool();
		sr = sherlock.execute(o,SherlockLocation);
		controller.summaryText.appendText(sr.toString() + "\n");
		System.out.println("OPD: Finish running Sherlock");
	}

	/**
	 * Executes the SIM tool and stores the results
	 */
	private void executeSIM(){
		System.out.println("OPD: About to run SIM");
		controller.summaryText.appendText("Running SIM..\n");
		SIMTool sim = factory.getSIMTool();
		sir = sim.execute(o, SIMLocation);
		controller.summaryText.appendText(sir.toString() + "\n");
		System.out.println("OPD: Finish running SIM");
	}

	/**
	 * Updates the FolderComparisons objects inside the validComparisons with 
	 * the results of the analysed plagiarism tools
	 * 
	 * @param validComparisons the results of the previously comparison
	 * @return the results of the previously comparison with the plagiarism information populated
	 */
	public List<FolderComparison> populateResults(List<FolderComparison> validComparisons) {
		for (int i = 0; i < validComparisons.size(); i++) {
			int jplagvalue;
			FolderComparison comparison = validComparisons.get(i);
			String f1 = comparison.getFolder1();
			String f2 = comparison.getFolder2();
			// Needs jr, sr and sir set by runTools. A pair a tool did not report gets -1, which
			// setWeighted treats as missing.
			if (jr.getComparisons().get(new FolderPair(f1,f2)) != null) {
				// Stored values must be whole numbers, otherwise parseInt throws
				// NumberFormatException.
				jplagvalue = Integer.parseInt(jr.getComparisons().get(new FolderPair(f1,f2)));
			}
			else {
				jplagvalue = -1;
			}
			int sherlockVal;
			if (sr.getComparisons().get(new FolderPair(f1,f2)) != null) {
				sherlockVal = Integer.parseInt(sr.getComparisons().get(new FolderPair(f1,f2)));
			}
			else {
				sherlockVal = -1;
			}
			int simVal;
			if (sir.getComparisons().get(new FolderPair(f1,f2)) != null) {
				simVal = Integer.parseInt(sir.getComparisons().get(new FolderPair(f1,f2)));
			}
			else {
				simVal = -1;
			}
			if (sir.getTextComparisons().get(new FolderPair(f1,f2)) != null) {
				String simText = sir.getTextComparisons().get(new FolderPair(f1,f2));
				comparison.setSimComparison(simText);
			}
			else {
				// An empty string rather than null when SIM has no text for this pair.
				comparison.setSimComparison("");
			}
			comparison.setJplag(jplagvalue);
			comparison.setSherlock(sherlockVal);
			comparison.setSim(simVal);
			// Must come after the three scores are set, because it reads them.
			comparison.setWeighted();
		}
		return validComparisons;
	}
}
