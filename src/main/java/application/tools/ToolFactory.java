package application.tools;

import application.tools.parallel.JPlagTool;
import application.tools.serial.SIMTool;
import application.tools.serial.SherlockTool;

/**
 * Creates the plagiarism tools that ToolManager runs. There is a single factory.
 */
public class ToolFactory {
	private static final ToolFactory instance = new ToolFactory();

	private ToolFactory() {
	}

	public static ToolFactory getInstance() {
		return instance;
	}

	public JPlagTool getJPlagTool() {
		return new JPlagTool();
	}

	public SherlockTool getSherlockTool() {
		return new SherlockTool();
	}

	public SIMTool getSIMTool() {
		return new SIMTool();
	}
}
