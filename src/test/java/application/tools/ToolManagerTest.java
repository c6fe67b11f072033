/*
 * Writes small Java submissions to temporary folders and runs JPlag, Sherlock and SIM, either
 * through ToolManager or one tool at a time. The tests then check that the alike pair outscores
 * the others, that a pair of two historic_ submissions is left out, and that each tool's summary
 * line appears. The controller tests reuse writeSubmissions and write. FolderPair equality and the
 * weighted score are checked without running any tool.
 */
package application.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import application.Fx;
import application.Model.FolderComparison;
import application.tools.serial.SIMResults;
import application.tools.serial.SIMTool;
import application.tools.serial.SherlockTool;
import application.util.Options;
import application.view.PlagiarismCheckerController;
import javafx.scene.control.TextArea;

public class ToolManagerTest {

	/**
	 * Base program: the first alike submission uses it as is, and the second renames its
	 * identifiers.
	 */
	public static final String SUM = """
			import java.util.ArrayList;
			import java.util.List;

			public class Main {
			    public static int sum(List<Integer> values) {
			        int total = 0;
			        for (int value : values) {
			            if (value > 0) {
			                total += value;
			            }
			        }
			        return total;
			    }

			    public static void main(String[] args) {
			        List<Integer> values = new ArrayList<>();
			        for (int i = 0; i < 10; i++) {
			            values.add(i * 3 - 7);
			        }
			        System.out.println("Sum: " + sum(values));
			    }
			}
			""";

	/**
	 * Shares little structure with SUM, so it serves as the unlike submission.
	 */
	public static final String ACCOUNT = """
			public class Main {
			    private String name;
			    private double balance;

			    public Main(String name) { this.name = name; }

			    public void deposit(double amount) {
			        try {
			            if (amount <= 0) throw new IllegalArgumentException("bad amount");
			            balance = balance + amount;
			        } catch (IllegalArgumentException e) {
			            System.err.println(e.getMessage());
			        }
			    }

			    public static void main(String[] args) {
			        Main account = new Main("x");
			        account.deposit(4);
			        System.out.println(account.name + " has " + account.balance);
			    }
			}
			""";

	/** Writes three submissions into root: the first two alike, the third unlike them. */
	public static void writeSubmissions(Path root, String alike1, String alike2, String unlike) throws IOException {
		write(root.resolve(alike1), SUM);
		// Renaming keeps the token structure but changes the text; replacing value also turns
		// values into numbers, so List<Integer> values becomes List<Integer> numbers.
		write(root.resolve(alike2), SUM.replace("total", "acc").replace("value", "number"));
		write(root.resolve(unlike), ACCOUNT);
	}

	public static void write(Path submission, String source) throws IOException {
		// Creates the submission folder and any missing parents, so root need not exist yet.
		Files.createDirectories(submission);
		Files.writeString(submission.resolve("Main.java"), source);
	}

	static ToolManager runTools(File folder, PlagiarismCheckerController controller) throws Exception {
		// The summary area is a JavaFX control, so it is built on the toolkit thread, and it must
		// be set before the run because the tool summaries are read from it afterwards.
		controller.summaryText = Fx.call(TextArea::new);
		ToolManager manager = new ToolManager(controller, new Options(folder, "Java", false));
		// The tests read jr, sr and sir and the summary right after this returns, so they rely on
		// runTools having finished every tool by then.
		manager.runTools();
		return manager;
	}

	@Test
	void executeScoresTheAlikePairAboveTheOthers(@TempDir Path root) throws Exception {
		writeSubmissions(root, "alice", "bob", "carol");
		PlagiarismCheckerController controller = new PlagiarismCheckerController();
		ToolManager manager = runTools(root.toFile(), controller);

		// The alike pair is passed first, and the loop below takes row 0 as that pair and compares
		// it with rows 1 and 2.
		List<FolderComparison> rows = manager.populateResults(List.of(new FolderComparison("alice", "bob", false),
				new FolderComparison("alice", "carol", false), new FolderComparison("bob", "carol", false)));

		FolderComparison alike = rows.get(0);
		for (FolderComparison unlike : rows.subList(1, 3)) {
			assertTrue(alike.getJplag() > unlike.getJplag(), "JPlag");
			assertTrue(alike.getSherlock() > unlike.getSherlock(), "Sherlock");
			assertTrue(alike.getSim() > unlike.getSim(), "SIM");
			assertTrue(alike.getWeighted() > unlike.getWeighted(), "weighted");
		}
		// A bar in the text is taken as the sign that SIM's comparison text for the pair reached
		// the row.
		assertTrue(alike.getSimComparison().contains("|"));
		String summary = controller.summaryText.getText();
		for (String tool : List.of("JPlag ran successfully", "Sherlock ran successfully", "SIM ran successfully")) {
			assertTrue(summary.contains(tool), summary);
		}
	}

	@Test
	void toolsLeaveOutPairsOfTwoHistoricSubmissions(@TempDir Path root) throws Exception {
		// Both alike submissions are historic here, so their pair must be missing from every
		// tool's results while the pairs with carol stay.
		writeSubmissions(root, "historic_a", "historic_b", "carol");
		ToolManager manager = runTools(root.toFile(), new PlagiarismCheckerController());

		for (ToolResults results : List.<ToolResults>of(manager.jr, manager.sr, manager.sir)) {
			assertFalse(results.getComparisons().containsKey(new FolderPair("historic_a", "historic_b")));
			assertTrue(results.getComparisons().containsKey(new FolderPair("historic_a", "carol")));
		}
		// Asked in reverse order, which FolderPair treats as the same pair.
		assertFalse(manager.sir.getTextComparisons().containsKey(new FolderPair("historic_b", "historic_a")));
	}

	@Test
	void serialToolsRunFromAFolderWithASpaceAndReadShortOutput(@TempDir Path root) throws Exception {
		// alice is copied into a much larger bob, so SIM prints only alice's share of bob.
		StringBuilder larger = new StringBuilder(SUM);
		// 1500 extra one-line classes make bob far larger than alice, so alice's share of bob and
		// bob's share of alice differ widely.
		for (int i = 0; i < 1500; i++) {
			larger.append("class Part" + i + " { int f(int a) { return a * " + i + " + b" + i + "; } }\n");
		}
		write(root.resolve("alice"), SUM);
		write(root.resolve("bob"), larger.toString());
		for (String submission : List.of("alice", "bob")) {
			Files.copy(root.resolve(submission + "/Main.java"), root.resolve(submission + "/summary.txt"));
		}
		// The space in the tool folder's path checks that the serial tools can still start
		// executables from there.
		Path tools = Files.createDirectories(root.resolve("tool folder"));
		for (String tool : List.of("sherlock.exe", "sim_java.exe")) {
			// COPY_ATTRIBUTES keeps the stub executables' file attributes, which on POSIX systems
			// include the permission to run them.
			Files.copy(Path.of("stubs", tool), tools.resolve(tool), StandardCopyOption.COPY_ATTRIBUTES);
		}
		Options options = new Options(root.toFile(), "Java", false);
		FolderPair pair = new FolderPair("alice", "bob");

		assertTrue(new SherlockTool().execute(options, tools.resolve("sherlock.exe").toFile()).getComparisons().containsKey(pair));
		SIMResults sim = new SIMTool().execute(options, tools.resolve("sim_java.exe").toFile());
		// SIM scores are strings; alice lies wholly inside bob, so the score must be above 90.
		assertTrue(Integer.parseInt(sim.getComparisons().get(pair)) > 90, sim.getComparisons().toString());
		assertTrue(sim.getTextComparisons().containsKey(pair));
		// A tool that prints nothing gives no pairs.
		assertTrue(new SIMTool().execute(options, new File("/bin/true")).getComparisons().isEmpty());
	}

	@Test
	void folderPairsMatchInEitherOrder() {
		// Equality and hashCode ignore the order of the two names, so map lookups work with either
		// order.
		FolderPair pair = new FolderPair("alice", "bob");
		assertEquals(pair, new FolderPair("bob", "alice"));
		assertEquals(pair.hashCode(), new FolderPair("bob", "alice").hashCode());
		assertNotEquals(pair, new FolderPair("alice", "carol"));
	}

	@Test
	void weightedScoreUsesTheToolsThatGaveOne() {
		// Scores 80, 40 and 60 for JPlag, Sherlock and SIM give 65.
		FolderComparison all = scored(80, 40, 60);
		assertEquals(65, all.getWeighted());
		// With JPlag at -1, meaning no score, Sherlock 40 and SIM 60 give 56.
		FolderComparison noJplag = scored(-1, 40, 60);
		assertEquals(56, noJplag.getWeighted());
		// A missing SIM score makes the whole weighted score -1 even though the other two tools
		// scored.
		FolderComparison noSim = scored(80, 40, -1);
		assertEquals(-1, noSim.getWeighted());
	}

	static FolderComparison scored(int jplag, int sherlock, int sim) {
		FolderComparison comparison = new FolderComparison("a", "b", false);
		comparison.setJplag(jplag);
		comparison.setSherlock(sherlock);
		comparison.setSim(sim);
		// setWeighted takes no argument, so it is called only after the three scores are set.
		comparison.setWeighted();
		return comparison;
	}
}
