package application.view;

import application.MainClient;
import application.Model.FolderComparison;
import application.Model.TreeHistoricalItem;
import application.tools.ToolManager;
import application.util.Options;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBoxTreeItem;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableColumn.SortType;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.TreeView;
import javafx.scene.control.cell.CheckBoxTableCell;
import javafx.scene.control.cell.CheckBoxTreeCell;
import javafx.stage.DirectoryChooser;

import org.apache.commons.io.FileUtils;

public class PlagiarismCheckerController {

	@FXML
	public TextArea summaryText;
	@FXML
	private TableView<FolderComparison> results;
	@FXML
	private TableColumn<FolderComparison, String> f1Column;
	@FXML
	private TableColumn<FolderComparison, String> f2Column;
	@FXML
	private TableColumn<FolderComparison, Boolean> historicalColumn;
	@FXML
	private TableColumn<FolderComparison, Integer> jplagColumn;
	@FXML
	private TableColumn<FolderComparison, Integer> sherlockColumn;
	@FXML
	private TableColumn<FolderComparison, Integer> simColumn;
	@FXML
	private TableColumn<FolderComparison, Integer> weightedColumn;

	@FXML
	private TextField inputSourceText;
	@FXML
	private RadioButton ignoreHeaderButton;
	@FXML
	private ChoiceBox<String> languageChoice;
	@FXML
	private TreeView<TreeHistoricalItem> historicalDataTree;

	@FXML
	private Button jplagResultsButton;
	@FXML
	private Button analyseComparisonButton;
	@FXML
	private Button saveDataButton;

	private File input;
	private String language;
	private boolean ignoreHeader;

	private ObservableSet<File> checkedItems;

	/**
	 * Checks whether submission is marked as historic
	 * 
	 * @param submission name of submission
	 * @return True if historic, false otherwise.
	 */
	public static boolean isHistorical(String submission) {
		// String.matches must match the whole name, so this is true for any name starting with
		// "historic", such as the "historic_" prefix added by renameFiles.
		return submission.matches("^historic.*");
	}

	@FXML
	public void initialize() {
		languageChoice.getItems().add("Java");
		languageChoice.getItems().add("C");
		languageChoice.getItems().add("C++");

		languageChoice.valueProperty().addListener(new ChangeListener<String>() {
			@Override
			public void changed(ObservableValue ov, String oldLanguage, String selectedLanguage) {
				// The ignore-header option is only enabled while C++ is selected.
				ignoreHeaderButton.setDisable(!(selectedLanguage.equals("C++")));
			}
		});
		languageChoice.setItems(FXCollections.observableArrayList("Java", "C", "C++"));

		f1Column.setCellValueFactory(cellData -> cellData.getValue().folder1Property());
		f2Column.setCellValueFactory(cellData -> cellData.getValue().folder2Property());
		historicalColumn.setCellFactory(column -> new CheckBoxTableCell<>());
		historicalColumn.setCellValueFactory(cellData -> cellData.getValue().historicalProperty());
		// asObject turns the IntegerProperty into the ObservableValue<Integer> that an Integer
		// column needs.
		jplagColumn.setCellValueFactory(cellData -> cellData.getValue().jplagProperty().asObject());
		sherlockColumn.setCellValueFactory(cellData -> cellData.getValue().sherlockProperty().asObject());
		simColumn.setCellValueFactory(cellData -> cellData.getValue().simProperty().asObject());
		weightedColumn.setCellValueFactory(cellData -> cellData.getValue().weightedProperty().asObject());
	}

	/**
	 * Checks to make sure that the <code>data</code> folder is set and appears in
	 * the tree view. The user may select a folder on whether this application was
	 * just installed on the computer.
	 * 
	 * Should be run before showing the primary stage.
	 */
	public void setupHistoricalData() {
		File folder = getHistoricalFolder();
		boolean valid = false;

		// No historical folder found
		if (folder == null || !folder.exists()) {
			Alert alert = new Alert(AlertType.INFORMATION);
			alert.initOwner(MainClient.primaryStage);
			alert.setTitle("Historical Data Location");
			alert.setHeaderText("No historical data folder set!");
			alert.setContentText("Please select a folder in which to store historical data.");

			alert.showAndWait();

			// Cancelling the chooser shows an error and reopens it, so this method only returns
			// once a folder has been chosen.
			do {
				folder = chooseFolder("Historical Folder Selection", null);
				if (folder != null) {
					valid = true;
				} else {
					alert = new Alert(AlertType.ERROR);
					alert.initOwner(MainClient.primaryStage);
					alert.setTitle("Invalid input!");
					alert.setContentText("Please select a folder.");

					alert.showAndWait();
				}
			} while (!valid);

			// Stored in preferences so the folder is found again on the next start; a stored
			// folder that no longer exists brings back this prompt.
			saveHistoricalFolder(folder.getAbsolutePath());
		}
		createHistoricalTree(folder);
	}

	/**
	 * Retrieves folder storing historical data from application preferences.
	 * 
	 * @return folder containing historical data
	 */
	private File getHistoricalFolder() {
		Preferences preferences = MainClient.getPreferences();
		String hist = preferences.get(MainClient.HISTORICAL_KEY, "");
		// An empty stored value means no folder is set; clearHistoricalFolder relies on this by
		// writing "" rather than removing the key.
		if (!hist.isEmpty()) {
			return new File(hist);

		}
		return null;
	}

	/**
	 * Saves given path to application preferences.
	 * 
	 * @param path The absolute path of the selected folder.
	 */
	private void saveHistoricalFolder(String path) {
		Preferences preferences = MainClient.getPreferences();
		preferences.put(MainClient.HISTORICAL_KEY, path);
	}

	/**
	 * Generates tree of historical data under <code>dataFolder</code>.
	 * 
	 * @param dataFolder the folder containing historical data
	 */
	private void createHistoricalTree(File dataFolder) {
		// Recreated on every rebuild, so submissions checked before a rebuild are no longer
		// tracked.
		checkedItems = FXCollections.observableSet();

		final CheckBoxTreeItem<TreeHistoricalItem> rootItem = new CheckBoxTreeItem<>(
				new TreeHistoricalItem(dataFolder, 3));
		historicalDataTree.setShowRoot(false);
		historicalDataTree.setCellFactory(CheckBoxTreeCell.forTreeView());

		// dataFolder must be a readable directory; listFiles gives null otherwise and this loop
		// would throw.
		for (File file : dataFolder.listFiles()) {
			populateHistoricalTree(file, rootItem, 2);
		}
		historicalDataTree.setRoot(rootItem);
	}

	/**
	 * When provided a file the list containing subfolders, creates an object
	 * which represents that file.
	 * 
	 * @param file   The file to create as object.
	 * @param parent The parent of file.
	 * @param level  The historical depth level which corresponds to the directory
	 *               type of file. (e.g. Historical assignment directory would have
	 *               a depth level of 2)
	 */
	private void populateHistoricalTree(File file, CheckBoxTreeItem<TreeHistoricalItem> parent, int level) {
		// Plain files are skipped; only directories become tree nodes.
		if (file.isDirectory()) {
			CheckBoxTreeItem<TreeHistoricalItem> treeItem = new CheckBoxTreeItem<>(
					new TreeHistoricalItem(file, level));
			// Only submissions (level 0) are tracked. Checking a module or assignment still
			// counts, because a dependent CheckBoxTreeItem passes its check state down to its
			// children.
			treeItem.selectedProperty().addListener((obs, oldCheckValue, newCheckValue) -> {
				// Submission is selected for historical comparison
				if (treeItem.getValue().getLevel() == 0) {
					if (newCheckValue)
						checkedItems.add(treeItem.getValue().getFile());
					else
						checkedItems.remove(treeItem.getValue().getFile());
				}
			});
			parent.getChildren().add(treeItem);
			// Level 0 folders are not descended into, so the files inside a submission never
			// appear in the tree.
			if (level > 0) {
				// Do not get sub-folders of submissions
				for (File f : file.listFiles()) {
					populateHistoricalTree(f, treeItem, level - 1);
				}
			}
		}
	}

	/**
	 * Allows user to change the historical data folder.
	 */
	@FXML
	private void changeHistoricalClicked() {
		// Clearing first makes setupHistoricalData treat the folder as unset and ask for a new
		// one.
		clearHistoricalFolder();
		setupHistoricalData();
	}

	/**
	 * Removes historical folder from application memory.
	 * 
	 * No historical folder will be set afterwards.
	 */
	private void clearHistoricalFolder() {
		Preferences preferences = MainClient.getPreferences();
		preferences.put(MainClient.HISTORICAL_KEY, "");
	}

	/**
	 * Shows the desktop's folder chooser.
	 * 
	 * @param title            The chooser's title, or null for the desktop's own.
	 * @param initialDirectory The folder the chooser starts in, or null for the desktop's own.
	 * @return The chosen folder, or null if the chooser was cancelled.
	 */
	File chooseFolder(String title, File initialDirectory) {
		DirectoryChooser fileChooser = new DirectoryChooser();
		fileChooser.setTitle(title);
		fileChooser.setInitialDirectory(initialDirectory);
		return fileChooser.showDialog(MainClient.primaryStage);
	}

	/**
	 * Allows the user to select their submission folder.
	 */
	@FXML
	private void fileClicked() {
		try {
			// A cancelled chooser returns null, which leaves the earlier folder chosen, as the text
			// field still shows it.
			File chosen = chooseFolder(null, null);
			if (chosen != null) {
				this.input = chosen;
				inputSourceText.setText(input.getAbsolutePath());
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs necessary tools, prepares data and produces results table.
	 */
	@FXML
	private void executeClicked() {
		this.language = languageChoice.getValue();
		this.ignoreHeader = ignoreHeaderButton.isSelected();

		if (validSettings()) {
			// The previous table is cleared before the new run starts.
			results.getItems().clear();
			
			// Checked historical submissions are queued together with the current submission
			// folder, so they are copied into the same temporary folder.
			ArrayList<File> fileQueue = new ArrayList<File>(checkedItems);
			fileQueue.add(input);
			File temp = copyData(fileQueue);

			if (temp != null) {
				Options options = constructOptions(temp);

				summaryText.appendText("Running tools..\n");
				final ToolManager manager = new ToolManager(this, options);

				// The tools run off the JavaFX thread so the window stays responsive while they
				// work.
				new Thread() {
					public void run() {

						// Create combinations
						List<FolderComparison> valid = generateValidComparisons(temp);
						
						// Run tools
						manager.runTools();

						// Send data back
						valid = manager.populateResults(valid);

						final ObservableList<FolderComparison> comparisons = FXCollections.observableArrayList(valid);

						// JavaFX controls may only be changed on the application thread, so the
						// results are handed back through runLater.
						Platform.runLater(new Runnable() {
							@Override
							public void run() {
								System.out.println("OPD: About to print the results on the table. Comparisons:"
										+ comparisons.toArray());
								results.setItems(comparisons);

								saveDataButton.setDisable(false);
								// Rows are sorted by weighted score, highest first.
								weightedColumn.setSortType(SortType.DESCENDING);
								results.getSortOrder().addAll(weightedColumn);
								
								if (manager.jr.isSuccessful()) {
									jplagResultsButton.setDisable(false);
								}

								if (!manager.sir.getTextComparisons().isEmpty()) {
									analyseComparisonButton.setDisable(false);
								}
							}
						});
					}
				}.start();
			} else {
				summaryText.appendText("Failed to set up input.");
			}
		}
	}

	/**
	 * Makes sure user selected all required information is provided and appropriate
	 * output is displayed otherwise.
	 * 
	 * @return True if all input is valid, false otherwise.
	 */
	private boolean validSettings() {
		Alert alert = new Alert(AlertType.ERROR);
		alert.initOwner(MainClient.primaryStage);
		alert.setTitle("Invalid settings!");

		// The folder checks come first; the language is only checked once the folder passes.
		switch (checkInputValid(input)) {
		case 1:
			alert.setHeaderText("Empty Folder");
			alert.setContentText("The folder you selected is empty. Please select non-empty folder.");
			alert.showAndWait();
			return false;
		case 2:
			alert.setHeaderText("Non-directory inside folder");
			alert.setContentText(
					"The folder you selected contains non-directory files.\nFolder must only contain submission directories.");
			alert.showAndWait();
			return false;
		case 3:
			alert.setHeaderText("Hyphens in submission name");
			alert.setContentText("Submission name may not contain hyphens as JPlag uses hyphens to separate submission names.");
			alert.showAndWait();
			return false;
		default:
			if (languageChoice.getValue() == null) {
				alert.setHeaderText("No language chosen!");
				alert.setContentText("Please select a language from the drop-down menu.");
				alert.showAndWait();
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if the given file only contains directories for submissions.<br>
	 * <br>
	 * <code>1</code> - Given folder does not contain any files.<br>
	 * <code>2</code> - Given folder contains non-directory in it.<br>
	 * <code>3</code> - A submission directory has an invalid name.<br>
	 * <code>0</code> - All valid input.
	 * 
	 * @param input The collection of submissions
	 * @return error code corresponding to location submission tree invalid.
	 */
	private int checkInputValid(File input) {
		// Check folder is not empty
		if (input == null){
			// No selection is reported the same way as an empty folder.
			return 1;
		}
		File[] listSubmissions = input.listFiles();
		if (listSubmissions.length == 0) {
			return 1;
		}

		// Stops at the first bad entry, so only one problem is reported at a time.
		for (File submission : listSubmissions) {
			if (!(submission.isDirectory())) {
				return 2;
			}else if(!validDirectoryName(submission.getName())){
				return 3;
			}
		}
		// Everything is fine.
		return 0;
	}

	/**
	 * Checks whether directory name contains any characters which would make it
	 * invalid in DOS.
	 * 
	 * @param text Directory name
	 * @return True if name valid, false otherwise.
	 */
	private boolean validDirectoryName(String text) {
		// Rejects backslash, slash, < > : ? " | * and the hyphen. The hyphen is last in the class,
		// so it is taken literally. find() looks anywhere in the name.
		Pattern p = Pattern.compile("[\\\\/<>:?\"|*-]");
		return !p.matcher(text).find();
	}

	/**
	 * Creates temporary folder and copies the contents of each valid folder in
	 * <code>queue</code> inside it.
	 * 
	 * @param queue The folders to copy
	 * @return The temporary folder, or null if copying failed
	 */
	private File copyData(ArrayList<File> queue) {
		try {
			Path tempPath = Files.createTempDirectory("plag-data");
			File dataFolder = tempPath.toFile();
			for(File f: queue) {
				// Only folders that pass the same check as the input are copied. The contents of
				// each one are merged into the single temporary folder.
				if(checkInputValid(f) == 0){
					FileUtils.copyDirectory(f, dataFolder);
				}
			}
			// The copy is only removed when the JVM exits, so it stays available to the tools
			// during the session.
			FileUtils.forceDeleteOnExit(dataFolder);
			return dataFolder;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Options constructOptions(File temp) {
		return new Options(temp, language, ignoreHeader);
	}

	private List<FolderComparison> generateValidComparisons(File dataFolder) {
		List<FolderComparison> validComparisons = new ArrayList<FolderComparison>();

		File[] submissions = dataFolder.listFiles();

		// Each unordered pair is listed once (i < j), and pairs where both sides are historical
		// are skipped. For example, 3 current and 2 historical folders give 10 pairs minus 1, so 9
		// comparisons.
		for (int i = 0; i < submissions.length - 1; i++) {
			File f1 = submissions[i];
			for (int j = i + 1; j < submissions.length; j++) {
				File f2 = submissions[j];

				// Unique combination, not comparing historical with historical
				if (!(isHistorical(f1.getName()) && isHistorical(f2.getName()))) {
					// True when exactly one side is historical, since pairs with both sides
					// historical were excluded above.
					boolean historicalComparison = (isHistorical(f1.getName()) || isHistorical(f2.getName()));
					validComparisons.add(new FolderComparison(f1.getName(), f2.getName(), historicalComparison));
				}
			}
		}
		return validComparisons;
	}

	@FXML
	private void saveDataClicked() {
		// Data saved successfully
		if (saveData()) {
			Alert alert = new Alert(AlertType.INFORMATION);
			alert.setTitle("Historical Data");
			alert.setHeaderText("Success!");
			alert.setContentText("Data saved as historical!");
			alert.showAndWait();
			
			// Update historical tree
			createHistoricalTree(getHistoricalFolder());
		} else {
			Alert alert = new Alert(AlertType.ERROR);
			alert.setTitle("Failed to Save Data");
			alert.setHeaderText("Failure!");
			alert.setContentText("Data failed to save.");
			alert.showAndWait();
		}
	}

	/**
	 * Saves current data as historical data into the assignment folder selected by
	 * the user. If historical data was implicitly or explicitly selected, stores
	 * data under that folder. If no historical data was selected, user must specify
	 * folder to save data in.
	 * 
	 * @return True if data was saved successfully as historical, false otherwise.
	 */
	private boolean saveData() {
		List<File> assignmentDirectories;

		// With no historical submissions checked, the user must pick or create a destination.
		// Otherwise the data goes into every assignment the checked submissions came from.
		if (checkedItems.isEmpty()) {
			assignmentDirectories = getNewAssignmentFolder();
		} else {
			assignmentDirectories = getSelectedAssignmentFolders();
		}

		if (!(assignmentDirectories.isEmpty())) {
			// Check name entered by user is valid
			boolean valid = false;
			// Cancelling the name dialog counts as an invalid name, so the dialog reopens until a
			// valid name is given.
			do {
				TextInputDialog dialog = new TextInputDialog(MainClient.getDateString());
				dialog.setTitle("Save Historical Data");
				dialog.setHeaderText("Please enter directory name to save these submissions under (e.g. year or semester)\nName must not contain a -.");
				dialog.setContentText("Please enter directory name:");
				Optional<String> result = dialog.showAndWait();
				if (result.isPresent() && validDirectoryName(result.get())) {
					valid = true;
					// If renaming fails, valid is already true, so the loop ends and the method
					// returns false.
					File renamedData = renameFiles(result.get());
					// All found historical data folders to store current data under
					if (renamedData != null) {
						for (File assignmentFolder : assignmentDirectories) {
							File newFile = new File(assignmentFolder, result.get());
							newFile.mkdir();
							try {
								// Copying stops at the first assignment folder that fails; copies
								// already made to earlier folders remain.
								FileUtils.copyDirectory(renamedData, newFile);
							} catch (Exception e) {
								return false;
							}
						}
						return true;
					}
				} else {
					Alert alert = new Alert(AlertType.ERROR);
					alert.setTitle("Invalid name");
					alert.setHeaderText("The name must not contain any of the following characters:\n/ \\ \" < > * | : - ?");
					alert.setContentText("Please enter a valid name.");
					alert.showAndWait();
				}
			} while (!valid);
		}
		return false;
	}

	/**
	 * Retrieves parent folders of selected comparisons. Each file in
	 * <code>checkedItems</code> should be a submission folder, so the parent should
	 * be the assignment folder they were selected from. 
	 * 
	 * @return List of assignment folders corresponding to submission folders
	 *         selected in <code>checkedItems</code>
	 */
	private List<File> getSelectedAssignmentFolders() {
		// Use Set to remove duplication parents (e.g. two submissions selected from same assignment)
		HashSet<File> uniqueParents = new HashSet<File>();
		for (File file : checkedItems) {
			// Made absolute so that the same parent reached through different path forms compares
			// equal in the set.
			File parent = file.getParentFile().getAbsoluteFile();
			uniqueParents.add(parent);
		}
		return new ArrayList<File>(uniqueParents);
	}

	/**
	 * Allows user to select module folder or create a new module folder to save
	 * assignment to. Will then allow user to create a new assignment folder to save
	 * to data to inside the module folder.
	 * 
	 * @return List containing the created assignment folder, empty if none
	 * @see PlagiarismCheckerController#saveData()
	 */
	private List<File> getNewAssignmentFolder() {
		List<File> list = new ArrayList<File>();
		File moduleFolder = selectModuleFolder();
		if (moduleFolder != null) {
			File assignmentFolder = createAssignmentFolder(moduleFolder);
			if (assignmentFolder != null) {
				list.add(assignmentFolder);
			}
		}
		return list;
	}

	/**
	 * Asks user if to use existing module folder or create new one.
	 * 
	 * @return The module folder selected.
	 */
	private File selectModuleFolder() {
		File moduleFolder = null;
		Alert alert = new Alert(AlertType.CONFIRMATION);
		alert.setTitle("Select Assignment Module Code");
		alert.setHeaderText("Select whether to add assignment to existing module folder\nor to create a new module folder");
		alert.setContentText("New or existing module?");

		ButtonType existingModuleButton = new ButtonType("Existing Module");
		ButtonType newModuleButton = new ButtonType("New Module");

		alert.getButtonTypes().setAll(existingModuleButton, newModuleButton);
		Optional<ButtonType> choice = alert.showAndWait();
		// If the chooser is cancelled, this returns null and the save reports failure.
		if (choice.get() == existingModuleButton) {
			moduleFolder = chooseFolder("Please choose historical data module folder", getHistoricalFolder());
		} else if (choice.get() == newModuleButton) {
			boolean valid = false;
			do {
				TextInputDialog dialog = new TextInputDialog();
				dialog.setTitle("Setup New Module");
				dialog.setHeaderText("Please enter module directory name (e.g. COMP30720)");
				dialog.setContentText("Please enter directory name:");

				Optional<String> moduleNameChoice = dialog.showAndWait();
				if (moduleNameChoice.isPresent() && validDirectoryName(moduleNameChoice.get())) {
					// An existing folder with the same name is reused, since the result of mkdir
					// is not checked.
					moduleFolder = new File(getHistoricalFolder().getAbsolutePath() + "/" + moduleNameChoice.get());
					moduleFolder.mkdir();
					valid = true;
				} else {
					alert = new Alert(AlertType.ERROR);
					alert.setTitle("Invalid name");
					alert.setHeaderText("The name must not contain any of the following characters:\n/ \\ \" < > * | : - ?");
					alert.setContentText("Please enter a valid name.");
					alert.showAndWait();
				}
			} while (!valid);
		}

		return moduleFolder;
	}

	/**
	 * Prompts user to create a directory name for assignment data.
	 * 
	 * @return The selected assignment folder
	 */
	private File createAssignmentFolder(File moduleFolder) {
		File assignmentFolder = null;
		boolean valid = false;
		do {
			TextInputDialog dialog = new TextInputDialog();
			dialog.setTitle("Setup New Assignment");
			dialog.setHeaderText("Please enter an directory name for this assignment");
			dialog.setContentText("Please enter assignment name:");

			Optional<String> assignmentChoice = dialog.showAndWait();
			if (assignmentChoice.isPresent() && validDirectoryName(assignmentChoice.get())) {
				valid = true;
				// As with modules, an existing assignment folder of that name is reused.
				assignmentFolder = new File(moduleFolder + "/" + assignmentChoice.get());
				assignmentFolder.mkdir();
			} else {
				Alert alert = new Alert(AlertType.ERROR);
				alert.setTitle("Invalid name");
				alert.setHeaderText("The name must not contain any of the following characters:\n/ \\ \" < > * | : - ?");
				alert.setContentText("Please enter a valid name.");
				alert.showAndWait();
			}
		} while (!valid);
		return assignmentFolder;
	}

	/**
	 * Copies the submission folder and attaches prefix to be distinguished as
	 * historical data.
	 * 
	 * @param name prefix to attach
	 * @return the copied folder with attached prefixes
	 */
	private File renameFiles(String name) {
		try {
			Path tempPath = Files.createTempDirectory("new_historic");
			File dataFolder = tempPath.toFile();

			for (File currentSubmission : input.listFiles()) {
				// For example, name "sem1" and submission "s01" give "historic_sem1_s01". The
				// prefix makes isHistorical recognise the copy later, and the name check keeps
				// hyphens out because JPlag uses them as separators.
				File historicalSubmission = new File(
						dataFolder.getAbsoluteFile() + "/historic_" + name + "_" + currentSubmission.getName());
				historicalSubmission.mkdir();
				FileUtils.copyDirectory(currentSubmission, historicalSubmission);
			}

			FileUtils.forceDeleteOnExit(dataFolder);
			return dataFolder;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Opens JPlag results in browser when button is clicked. The browser is asked for on a
	 * thread of its own: on Linux, AWT's browse waits for the GDK lock that the JavaFX
	 * application thread holds while it handles the click.
	 */
	@FXML
	private void showJPlagResults() {
		new Thread() {
			public void run() {
				try {
					// The path is relative, so it is resolved against the process working directory.
					File htmlFile = new File("result/index.html");
					Desktop.getDesktop().browse(htmlFile.toURI());
				} catch (IOException | UnsupportedOperationException e) {
					// The alert is shown on the application thread, through runLater.
					Platform.runLater(new Runnable() {
						@Override
						public void run() {
							Alert alert = new Alert(AlertType.ERROR);
							alert.setTitle("JPlag Results");
							alert.setContentText("Failed to open JPlag extended results. Please check \"results\" folder.");
							alert.showAndWait();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Opens new window corresponding with number of programming plagiarism results
	 * stored in the given <code>comparison</code> when analyse button pressed.
	 */
	@FXML
	private void analyseClicked() {
		FolderComparison comparison = results.getSelectionModel().getSelectedItem();
		if (comparison != null) {
			MainClient.showComparison(comparison);
		} else {
			Alert alert = new Alert(AlertType.ERROR);
			alert.initOwner(MainClient.primaryStage);
			alert.setTitle("No comparison selected!");
			alert.setContentText("Please select a comparison from the results table to view.");

			alert.showAndWait();
		}
	}

}
