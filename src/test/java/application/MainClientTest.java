/*
 * Launches the application through Fx with the historical-data preference pointed at a new
 * temporary folder, then reads the main window's language choice box and title.
 */
package application;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import javafx.scene.control.ChoiceBox;
import javafx.stage.Stage;

class MainClientTest {

	@Test
	void startOpensTheMainWindowWithItsLanguages() throws Exception {
		File historical = Files.createTempDirectory("historical").toFile();
		MainClient.getPreferences().put(MainClient.HISTORICAL_KEY, historical.getAbsolutePath());

		Fx.run(() -> new MainClient().start(new Stage()));

		// The lookup runs inside Fx.call so the scene graph is touched only on the JavaFX thread.
		ChoiceBox<?> languages = Fx.call(() -> (ChoiceBox<?>) MainClient.primaryStage.getScene().lookup("#languageChoice"));
		assertEquals(List.of("Java", "C", "C++"), languages.getItems());
		assertEquals("Plagiarism Detector", MainClient.primaryStage.getTitle());
	}
}
