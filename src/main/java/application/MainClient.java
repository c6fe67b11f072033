package application;

import application.Model.FolderComparison;
import application.view.PlagiarismCheckerController;
import application.view.SIMViewController;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.prefs.Preferences;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class MainClient extends Application {
	/**
	 * Assigned in start before any window opens; showComparison uses it as the owner of every
	 * comparison window.
	 */
	public static Stage primaryStage;
	
	//key to retrieve historical data
	public static final String HISTORICAL_KEY = "KEY_DATA";
	
	//the location to store preferences
	private static final String PREFERENCES_NODE = "plag";
	
	public static void main(String[] args) {
		launch(args);
	}

	/**
	 * Creates a window to show comparison between two particular files. 
	 * 
	 * @param comparison information about the two files being compared.
	 */
	public static void showComparison(FolderComparison comparison) {
		try {
			//create window
			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(MainClient.class.getResource("view/ViewComparison.fxml"));
			AnchorPane anchor = loader.load();
			Stage stage = new Stage();
			stage.setTitle("SIM Text Comparison");
			stage.initModality(Modality.WINDOW_MODAL);
			stage.initOwner(primaryStage);
			Scene scene = new Scene(anchor);
			stage.setScene(scene);

			//setup controller 
			SIMViewController controller = loader.getController();
			controller.setStage(stage);
			controller.showComparison(comparison);
			// Blocks the caller until the comparison window closes. As a window-modal child of the
			// main stage, it also blocks input to the main window meanwhile.
			stage.showAndWait();
		}
		catch (IOException e) {e.printStackTrace();}
	}

	@Override
	public void start(Stage primaryStage) {
		//set main stage
		MainClient.primaryStage = primaryStage;
		MainClient.primaryStage.setTitle("Plagiarism Detector");
		MainClient.primaryStage.setMinHeight(771);
		MainClient.primaryStage.setMinWidth(1254);
		showMainWindow();
	}

	/**
	 * Sets up the main window for this application in which the results of the 
	 * various tools are shown
	 */
	public void showMainWindow(){
		try {
			//create window
			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(MainClient.class.getResource("view/PlagiarismChecker.fxml"));
			AnchorPane anchor = loader.load();	
			Scene scene = new Scene(anchor);
			primaryStage.setScene(scene);
			primaryStage.show();

			//setup controller
			PlagiarismCheckerController controller = loader.getController();
			// getController returns the controller only after load has run, so setup comes after
			// loading.
			controller.setupHistoricalData();
		} catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Retrieves persistent data from user. Currently is used for historical data
	 * @return Preferences instance instance
	 */
	public static Preferences getPreferences(){
		// The node sits under the current user's root and is created if it does not exist yet.
		return Preferences.userRoot().node(PREFERENCES_NODE);

	}

	/**
	 * @return today's year and short month name as a string e.g. 2015Mar
	 */
	public static String getDateString(){
		Calendar now = Calendar.getInstance();
		// The month name follows the default locale, so the same month gives different strings
		// under different locales, e.g. 2015Mar in English.
		return now.get(Calendar.YEAR) + new SimpleDateFormat("MMM").format(now.getTime());
	}
}
