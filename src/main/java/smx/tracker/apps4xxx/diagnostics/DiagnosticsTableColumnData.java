package smx.tracker.apps4xxx.diagnostics;

/**
 * Title, width and alignment of one column of a diagnostics results table.
 */
public class DiagnosticsTableColumnData
{
	public String title;
	public int width;
	/**
	 * Expected to be one of the JLabel alignment constants; the value is stored as given and not
	 * checked.
	 */
	public int alignment;

	/**
	 * @param pTitle		Column heading, also written as the header of saved data.
	 * @param pWidth		Preferred column width in pixels.
	 * @param pAlignment	JLabel.LEFT or JLabel.RIGHT.
	 */
	public DiagnosticsTableColumnData(String pTitle, int pWidth, int pAlignment)
	{
		title = pTitle;
		width = pWidth;
		alignment = pAlignment;
	}
}
