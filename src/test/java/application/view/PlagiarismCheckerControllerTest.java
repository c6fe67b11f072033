/*
 * Each test opens the main window, then drives it from the test thread. Button presses and checks
 * run on the JavaFX thread through Fx, and dialogs are found and answered by polling with waitFor.
 * Results are read from the table, the tree, the summary area and files on disk. Each test gets
 * its own temporary folder and points the historical-data preference into it, and every window is
 * hidden after the test.
 */
package application.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Desktop;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import application.Fx;
import application.MainClient;
import application.Model.FolderComparison;
import application.Model.TreeHistoricalItem;
import application.tools.ToolManagerTest;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Drives the main window as a user does. The desktop's folder chooser, which no test can drive,
 * answers with {@link #chosen}.
 */
class PlagiarismCheckerControllerTest {

	@TempDir
	Path dir;
	/**
	 * Null stands for a cancelled chooser, which the first invalid-settings case relies on.
	 */
	File chosen;
	Path historical;
	Scene scene;

	/** Opens the main window as MainClient.showMainWindow does, over a historical folder in dir. */
	void open() throws Exception {
		historical = Files.createDirectories(dir.resolve("historical"));
		MainClient.getPreferences().put(MainClient.HISTORICAL_KEY, historical.toString());
		scene = Fx.call(() -> {
			// The FXML is loaded on the JavaFX thread, and every controller the loader asks for is
			// the subclass with the overridden chooser.
			FXMLLoader loader = new FXMLLoader(MainClient.class.getResource("view/PlagiarismChecker.fxml"));
			loader.setControllerFactory(type -> new PlagiarismCheckerController() {
				@Override
				File chooseFolder(String title, File initialDirectory) {
					return chosen;
				}
			});
			MainClient.primaryStage = new Stage();
			MainClient.primaryStage.setScene(new Scene(loader.load()));
			MainClient.primaryStage.show();
			((PlagiarismCheckerController) loader.getController()).setupHistoricalData();
			return MainClient.primaryStage.getScene();
		});
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Hiding a window removes it from Window.getWindows(), so the list is copied before
		// iterating.
		Fx.run(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
	}

	@SuppressWarnings("unchecked")
	<T> T node(String id) {
		return (T) scene.lookup("#" + id);
	}

	/** Presses a button without waiting, since it may open a dialog that waits for an answer. */
	void click(String id) {
		// The press happens later on the JavaFX thread; the test then reaches any dialog it opens
		// through answer.
		javafx.application.Platform.runLater(() -> ((Button) node(id)).fire());
	}

	static <T> T waitFor(Callable<T> find) throws Exception {
		// 600 probes 100 ms apart wait about a minute; null and Boolean.FALSE both mean not yet,
		// so a probe may return a found object or a condition.
		for (int i = 0; i < 600; i++) {
			T found = Fx.call(find);
			if (found != null && !Boolean.FALSE.equals(found)) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Waits for the program's dialog, types text into its field unless text is null and presses the
	 * named button. Returns the dialog's title and header.
	 */
	static String answer(String text, String button) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				// A showing window counts as the dialog when its root holds a .dialog-pane node.
				if (window.isShowing() && window.getScene().getRoot().lookup(".dialog-pane") instanceof DialogPane pane) {
					if (text != null) {
						((TextField) pane.lookup(".text-field")).setText(text);
					}
					// If no button has that text this throws, and waitFor lets the failure through
					// instead of retrying.
					ButtonType type = pane.getButtonTypes().stream().filter(b -> b.getText().equals(button)).findFirst().orElseThrow();
					((Button) pane.lookupButton(type)).fire();
					// Read after the press, giving for example Invalid settings!: Empty Folder for
					// the first case of executeStopsOnInvalidSettings.
					return ((Stage) window).getTitle() + ": " + pane.getHeaderText();
				}
			}
			// No dialog is showing yet, so waitFor polls again.
			return null;
		});
	}

	Path submissions() throws Exception {
		ToolManagerTest.writeSubmissions(dir.resolve("submissions"), "alice", "bob", "carol");
		return dir.resolve("submissions");
	}

	/** Chooses the submissions folder and Java, presses Execute and waits for the table. */
	TableView<FolderComparison> execute(Path submissions) throws Exception {
		// Set before Browse fires, so the overriding chooser hands this folder back.
		chosen = submissions.toFile();
		// Browse, the language choice and Execute run as one JavaFX task, so no other event comes
		// between them.
		Fx.run(() -> {
			((Button) node("browseButton")).fire();
			this.<ChoiceBox<String>>node("languageChoice").setValue("Java");
			((Button) node("executeButton")).fire();
		});
		TableView<FolderComparison> results = node("results");
		// The table may fill after Execute's handler returns, so it is polled until it has rows.
		waitFor(() -> results.getItems() != null && !results.getItems().isEmpty());
		return results;
	}

	@Test
	void analyseShowsSimTextOfTheSelectedPair() throws Exception {
		open();
		TableView<FolderComparison> results = execute(submissions());
		click("analyseComparisonButton");
		assertTrue(answer(null, "OK").startsWith("No comparison selected!"));

		// Selecting the first row makes the same button open the SIM text window for that pair.
		FolderComparison top = Fx.call(() -> results.getItems().get(0));
		Fx.run(() -> results.getSelectionModel().select(top));
		click("analyseComparisonButton");
		Scene comparison = waitFor(() -> Window.getWindows().stream()
				.filter(w -> w.isShowing() && "SIM Text Comparison".equals(((Stage) w).getTitle())).map(Window::getScene)
				.findFirst().orElse(null));
		// The names are sorted because the window may show the pair in either order.
		assertEquals(List.of("alice", "bob"), Stream.of("#f1Field", "#f2Field")
				.map(id -> ((TextField) comparison.lookup(id)).getText()).sorted().toList());
		assertTrue(top.getSimComparison().contains("|"));
		assertEquals(top.getSimComparison(), ((TextArea) comparison.lookup("#comparisonField")).getText());
	}

	@Test
	void jplagResultsOpenInTheBrowserOrTellWhyNot() throws Exception {
		open();
		// The test is skipped where a browser can open, because pressing the button would then
		// open the browser instead of a dialog.
		assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE),
				"a browser would open the results");
		execute(submissions());
		// JPlag leaves result/index.html under the working directory, not under the temporary
		// folder.
		assertTrue(new File("result/index.html").isFile());
		click("jplagResultsButton");
		assertTrue(answer(null, "OK").startsWith("JPlag Results"));
	}

	@Test
	void saveAsHistoricalCopiesEachSubmissionUnderModuleAndAssignment() throws Exception {
		open();
		execute(submissions());
		// The save dialogs come in order: a choice answered New Module, the module name COMP1, the
		// assignment A1, then year-1, which is refused as an invalid name.
		click("saveDataButton");
		answer(null, "New Module");
		answer("COMP1", "OK");
		answer("A1", "OK");
		answer("year-1", "OK");
		assertTrue(answer(null, "OK").startsWith("Invalid name"));
		// OK is pressed here without typing, and the files below are then found under
		// MainClient.getDateString().
		answer(null, "OK");
		assertTrue(answer(null, "OK").endsWith("Success!"));

		String name = MainClient.getDateString();
		for (String submission : List.of("alice", "bob", "carol")) {
			// Each submission is copied as historic_<date>_<name> under module, assignment and
			// date.
			assertTrue(Files.isRegularFile(historical.resolve("COMP1/A1/" + name + "/historic_" + name + "_" + submission + "/Main.java")));
		}
		TreeView<TreeHistoricalItem> tree = node("historicalDataTree");
		assertEquals("COMP1", Fx.call(() -> tree.getRoot().getChildren().get(0).getValue().toString()));
	}

	@Test
	void executeComparesAgainstCheckedHistoricalData() throws Exception {
		// Historical data is laid out as module, assignment, set and historic_ submission folders;
		// dan repeats alice's code and eve repeats carol's.
		ToolManagerTest.write(dir.resolve("historical/COMP1/A1/old/historic_old_dan"), ToolManagerTest.SUM);
		ToolManagerTest.write(dir.resolve("historical/COMP1/A1/old/historic_old_eve"), ToolManagerTest.ACCOUNT);
		ToolManagerTest.write(dir.resolve("current/alice"), ToolManagerTest.SUM);
		ToolManagerTest.write(dir.resolve("current/carol"), ToolManagerTest.ACCOUNT);
		open();
		// With nothing checked, only the current pair alice-carol is compared.
		assertEquals(1, execute(dir.resolve("current")).getItems().size());

		TreeView<TreeHistoricalItem> tree = node("historicalDataTree");
		Fx.run(() -> {
			// The path runs root, COMP1, A1, old; checking the set adds its submissions to the
			// next run.
			TreeItem<TreeHistoricalItem> old = tree.getRoot().getChildren().get(0).getChildren().get(0).getChildren().get(0);
			((CheckBoxTreeItem<TreeHistoricalItem>) old).setSelected(true);
		});
		TableView<FolderComparison> results = execute(dir.resolve("current"));
		List<FolderComparison> rows = results.getItems();

		// alice-carol plus each of alice and carol against dan and eve make 5; dan-eve is left out
		// because both are historic.
		assertEquals(5, rows.size());
		// Cell text can be rendered after the items are set, so the test waits until a historic
		// name appears in the table.
		waitFor(() -> results.lookupAll(".table-cell").stream().anyMatch(cell -> String.valueOf(((TableCell<?, ?>) cell).getText()).startsWith("historic")));
		for (FolderComparison row : rows) {
			boolean historic1 = row.getFolder1().startsWith("historic"), historic2 = row.getFolder2().startsWith("historic");
			assertFalse(historic1 && historic2);
			assertEquals(historic1 || historic2, row.isHistorical());
			// dan holds the same code as alice, so that pair must score above 50 with both JPlag
			// and SIM.
			if (row.getFolder1().contains("dan") && row.getFolder2().equals("alice") || row.getFolder2().contains("dan") && row.getFolder1().equals("alice")) {
				assertTrue(row.getJplag() > 50 && row.getSim() > 50, row.toString());
			}
		}
	}

	@Test
	void executeStopsOnInvalidSettings() throws Exception {
		open();
		Files.createDirectories(dir.resolve("plain"));
		Files.writeString(dir.resolve("plain/notes.txt"), "notes");
		ToolManagerTest.write(dir.resolve("hyphen/al-ice"), ToolManagerTest.SUM);
		Path valid = submissions();

		// No language is chosen in this window, so the valid folder fails on that check.
		String[][] cases = { { null, "Empty Folder" }, { "plain", "Non-directory inside folder" },
				{ "hyphen", "Hyphens in submission name" }, { valid.toString(), "No language chosen!" } };
		for (String[] settings : cases) {
			// dir.resolve of the absolute valid path returns that path unchanged.
			chosen = settings[0] == null ? null : dir.resolve(settings[0]).toFile();
			Fx.run(() -> ((Button) node("browseButton")).fire());
			click("executeButton");
			assertEquals("Invalid settings!: " + settings[1], answer(null, "OK"));
		}
		TableView<FolderComparison> results = node("results");
		// None of the cases may start a run, so the table and the summary stay empty.
		assertTrue(Fx.call(() -> results.getItems().isEmpty() && this.<TextArea>node("summaryText").getText().isEmpty()));
	}

	@Test
	void changeHistoricalAsksForANewFolderAndShowsItsTree() throws Exception {
		open();
		// chosen is other, the parent of NEWMOD, so NEWMOD appears as a module in the new tree.
		chosen = Files.createDirectories(dir.resolve("other/NEWMOD")).getParent().toFile();
		click("changeHistoricalButton");
		assertTrue(answer(null, "OK").endsWith("No historical data folder set!"));

		TreeView<TreeHistoricalItem> tree = node("historicalDataTree");
		// The tree may rebuild after the dialog closes, so it is polled until the root has a
		// child.
		assertEquals("NEWMOD", waitFor(() -> tree.getRoot().getChildren().isEmpty() ? null
				: tree.getRoot().getChildren().get(0).getValue().toString()));
		assertEquals(chosen.getAbsolutePath(), MainClient.getPreferences().get(MainClient.HISTORICAL_KEY, ""));
	}
}
