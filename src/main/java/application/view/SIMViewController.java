/*
 * Shows one folder comparison in a window, putting the two folder names into text fields and the
 * SIM comparison text into a text area.
 */
package application.view;

import application.Model.FolderComparison;

import javafx.fxml.FXML;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

public class SIMViewController {
	@FXML
	private TextField f1Field;
	@FXML
	private TextField f2Field;
	@FXML
	private TextArea comparisonField;

	private Stage stage;
	private FolderComparison comparison;

	@FXML
	private void initialize() {

	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	@FXML
	public void showComparison(FolderComparison comparison) {
		// A null comparison fails here, at the first getter call on the stored field.
		this.comparison = comparison;
		f1Field.setText(this.comparison.getFolder1());
		f2Field.setText(this.comparison.getFolder2());
		comparisonField.setText(this.comparison.getSimComparison());
	}
}
