/*
 * Holds the result of comparing two folders: their names, a historical flag, JPlag, Sherlock and
 * SIM scores, a weighted score and SIM's comparison text, each in a JavaFX property so table views
 * can bind to them. Integer scores start at 0, so setWeighted must run only after setJplag, setSim
 * and setSherlock, which is the order ToolManager.populateResults uses.
 */
package application.Model;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * This class is used as a bean to store the plagiarism results and relavant information for two particular folders.
 * It stores its values in JavaFX properties.
 *
 */
public class FolderComparison {
	private final StringProperty folder1;
	private final StringProperty folder2;
	private final BooleanProperty historical;
	/**
	 * A score of -1 means that tool gave no result for this pair; setWeighted treats any negative
	 * score as missing.
	 */
	private final IntegerProperty jplag;
	private final IntegerProperty sherlock;
	private final IntegerProperty sim;
	private final IntegerProperty weighted;
	private final StringProperty simComparison;

	public FolderComparison(String f1, String f2, boolean historical) {
		folder1 = new SimpleStringProperty(f1);
		folder2 = new SimpleStringProperty(f2);
		this.historical = new SimpleBooleanProperty(historical);
		jplag = new SimpleIntegerProperty();
		sherlock = new SimpleIntegerProperty();
		sim = new SimpleIntegerProperty();
		weighted = new SimpleIntegerProperty();
		// Starts as null; populateResults sets it to an empty string when SIM produced no text for
		// the pair.
		simComparison = new SimpleStringProperty();
	}

	public final StringProperty folder1Property() {return this.folder1;}
	public final String getFolder1() {return this.folder1Property().get();}
	public final void setFolder1(String folder1) {this.folder1Property().set(folder1);}

	public final StringProperty folder2Property() {return this.folder2;}
	public final String getFolder2() {return this.folder2Property().get();}
	public final void setFolder2(String folder2) {this.folder2Property().set(folder2);}

	public final BooleanProperty historicalProperty() {return this.historical;}
	public final boolean isHistorical() {return this.historicalProperty().get();}
	public final void setHistorical(boolean historical) {this.historicalProperty().set(historical);}

	public final IntegerProperty jplagProperty() {return this.jplag;}
	public final int getJplag() {return this.jplagProperty().get();}
	public final void setJplag(int jplag) {this.jplagProperty().set(jplag);}

	public final IntegerProperty sherlockProperty() {return this.sherlock;}
	public final int getSherlock() {return this.sherlockProperty().get();}
	public final void setSherlock(int sherlock) {this.sherlockProperty().set(sherlock);}

	public final IntegerProperty simProperty() {return this.sim;}
	public final int getSim() {return this.simProperty().get();}
	public final void setSim(int sim) {this.simProperty().set(sim);}

	public final IntegerProperty weightedProperty() {return this.weighted;}
	public final int getWeighted() {return this.weightedProperty().get();}

	/**
	 * Calculates the weighted measure using values from JPlag, SIM and Sherlock respectively
	 */
	public final void setWeighted() {
		double jplagVal = this.getJplag();
		double simVal = this.getSim();
		double sherlockVal = this.getSherlock();
		double weighted = 0;
		// With all three scores present, JPlag 80, SIM 60 and Sherlock 40 give 36 + 21 + 8 = 65.
		if (jplagVal >= 0 && sherlockVal >= 0 && simVal >= 0) {
			weighted = (jplagVal * 0.45) + (simVal * 0.35) + (sherlockVal * 0.2);
		} else if (sherlockVal >= 0 && simVal >= 0) {
			weighted = (simVal * 0.80) + (sherlockVal * 0.2);
		} else {
			weighted = -1;
		}
		// The cast truncates, so 70, 55 and 33 give 57.35, stored as 57.
		this.weightedProperty().setValue((int) weighted);
	}

	public final StringProperty simComparisonProperty() {return this.simComparison;}
	public final String getSimComparison() {return this.simComparisonProperty().get();}
	public final void setSimComparison(String com) {this.simComparisonProperty().setValue(com);}

	@Override
	public String toString()
	{
		// Only the JPlag score appears, after a leading space.
		return " " + this.getJplag();
	}
}
