package Graphing;

// Copies the plot to the clipboard, then resets the status label and restores the tool.
final class CopyPlotCompletionTask implements Runnable {
	
	private PlotControl plot;
	private int tool;
	
	/**
	 * The tool is saved so run can restore it after the clipboard copy finishes.
	 */
	CopyPlotCompletionTask (final PlotControl pc, int tool) {
		plot = pc;
		this.tool = tool;
	}
	
	public final void run () {
		plot.transferPlotToClipBoard();
		// The label is reset only after the clipboard transfer returns, so it stays current until
		// then.
		plot.plotManager.updateLabelText(PlotControl.graphingBundle.getString("ready"));
		plot.plotManager.getParent().repaint();
		// The tool is restored last, after the label reset and the repaint, using the value saved
		// at construction.
		plot.plotViewState.SetCurrentTool(tool);
	}
	
}
